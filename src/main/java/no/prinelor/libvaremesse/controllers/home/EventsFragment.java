/*
 * Home-screen tile that opens the event list through the inherited click handler and styles its
 * label with Roboto regular.
 */
package no.prinelor.libvaremesse.controllers.home;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.controllers.events.EventListActivity;
import no.prinelor.libvaremesse.controllers.fragments.BaseButtonFragment;
import no.prinelor.libvaremesse.util.Roboto;

public class EventsFragment extends BaseButtonFragment {

	public EventsFragment() {
		// Built without a title, so the event list is started with no "title" extra.
		super(R.layout.home_screen_fragment_events, EventListActivity.class);
		setEnabled(true);
	}
	

	/**
	 * Delegates unchanged, so it returns false just as the base method does.
	 */
	@Override
	public boolean onTouchListener(View v, MotionEvent event) {
		return super.onTouchListener(v, event);
	}	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		TextView textEventFragmentConferencesAndActivities = (TextView) view.findViewById(R.id.textEventFragmentConferencesAndActivities);
		textEventFragmentConferencesAndActivities.setTypeface(Roboto.regular());

	}

}
