package no.prinelor.libvaremesse.controllers.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.controllers.directions.DirectionsAndOpeningHoursStartActivity;

/**
 * Home-screen tile whose touch handling opens the directions and opening hours screen. The tile
 * shows a colour overlay while pressed and hides it when the gesture ends or is cancelled. Like
 * BeaconFragment, it drives everything from a touch listener instead of a click listener. The
 * fragment keeps no other state.
 */
public class FilmGalleryFragment extends Fragment {
	private FrameLayout overlayView;
	
	public FilmGalleryFragment() {
		super();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v =inflater.inflate(R.layout.home_screen_fragment_film_gallery, null);

		if (v == null)
			v = null;
		else {
			// The overlay must exist in this layout, because it is hidden and shown without a null
			// check.
			overlayView = (FrameLayout) v.findViewById(R.id.frameLayoutColorOverlay);
			overlayView.setVisibility(View.GONE);
			
			// On DOWN the overlay is shown and the event is consumed, so later events of the
			// gesture arrive here. CANCEL hides the overlay. UP hides it and starts the directions
			// screen. UP and every other action return false, so the view's own touch handling
			// still runs.
			v.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					boolean consumed = true;
					if (event.getAction()==MotionEvent.ACTION_DOWN) {
						overlayView.setVisibility(View.VISIBLE);
					} else if (event.getAction()==MotionEvent.ACTION_CANCEL) {
						overlayView.setVisibility(View.GONE);				
					} else {
						if (event.getAction()==MotionEvent.ACTION_UP) {
							overlayView.setVisibility(View.GONE);
							// The intent is built with the application context but started from
							// the activity, which is non-null only while the fragment is attached.
							Intent startDirectionAndOpeningHoursActivityIntent = new Intent(getActivity().getApplicationContext(), DirectionsAndOpeningHoursStartActivity.class);
							getActivity().startActivity(startDirectionAndOpeningHoursActivityIntent);
						}
						consumed = false;
					}
					return consumed;
				}
			});
			
		}
		return v;

	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
}
