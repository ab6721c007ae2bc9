/*
 * Turns an inflated layout into a tappable home-screen tile. The tile gets a selectable
 * background, a 52dp minimum height, and a click handler that starts the activity class given to
 * the constructor. A title passed at construction goes to that activity as the "title" extra;
 * without a title, no extra is sent.
 */
package no.prinelor.libvaremesse.controllers.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import no.prinelor.libvaremesse.R;

public class BaseButtonFragment extends BaseFragment {
	protected Class<?> activityClass;
	private boolean enabled;
	private FrameLayout overlayView;
	private String title;

	public BaseButtonFragment (int layoutId, Class<?> activityClass){
		super(layoutId);
		setActivityClass(activityClass);
		setEnabled(true);
	}
	public BaseButtonFragment (int layoutId, Class<?> activityClass, String title){
		super(layoutId);
		setActivityClass(activityClass);
		setEnabled(true);
		setTitle(title);
	}
	
	public Class<?> getActivityClass(){
		return activityClass;
	}
	
	private void setTitle(String title) {
		this.title = title;
		
	}
	private void setActivityClass(Class<?> activityClass){
		this.activityClass = activityClass;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View baseView = super.onCreateView(inflater, container, savedInstanceState);
		
		// The colour overlay is optional in the layout; when it is present, it starts hidden.
		overlayView = (FrameLayout) baseView.findViewById(R.id.frameLayoutColorOverlay);
		if (overlayView!=null)
			overlayView.setVisibility(View.GONE);
		
		baseView.setBackgroundResource(R.drawable.selectable_button_background);
		
		// minumum height of 52dp
		baseView.setMinimumHeight(dpToPx(52));
		// Subclasses that call setOnClickListener after this line replace this handler entirely.
		baseView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The intent is built with the application context but started from the current
				// activity; getActivity() is non-null only while the fragment is attached.
				Intent startNewActivityIntent = new Intent(getActivity().getApplicationContext(), getActivityClass());
				if (title!=null)
					startNewActivityIntent.putExtra("title", title);
				getActivity().startActivity(startNewActivityIntent);			
			}
			
		});

		
		return baseView;
	}


	public boolean isEnabled() {
		return enabled;
	}


	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	/**
	 * Uses the system display density and truncates the result. For example, 52dp at density 1.5
	 * gives 78px, and at 2.0 it gives 104px.
	 */
	public static int dpToPx(int dp) {
	    return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
	}
	
	public boolean onTouchListener(View v, MotionEvent event) {
		return false;
	}
	
}
