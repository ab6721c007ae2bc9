/*
 * Home-screen tile that reports beacon progress and opens the beacon list when a touch is
 * released. While enabled, the tile registers with the beacon service from view creation until
 * view destruction and refreshes its label on each count change. When beacons are disabled or the
 * device lacks Bluetooth LE, it skips registration, leaves the label untouched, and asks its host
 * to hide it once the view exists.
 */
package no.prinelor.libvaremesse.controllers.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.controllers.beacons.BeaconListActivity;
import no.prinelor.libvaremesse.controllers.fragments.BaseFragment;
import no.prinelor.libvaremesse.services.BeaconService;
import no.prinelor.libvaremesse.util.CapabilityUtil;
import no.prinelor.libvaremesse.util.Roboto;

public class BeaconFragment extends BaseFragment implements BeaconService.BeaconCountChangedListener {
	/**
	 * Pressed-state highlight, toggled by the touch listener.
	 */
	private FrameLayout overlayView;
	
	public BeaconFragment() {
		super();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Count updates are only registered when the tile will be shown, until its view is
		// destroyed.
		if (!shouldDisableMe())
			VaremesseApplication.getBeaconService().setBeaconCountListener(this);

		return initUi(inflater);
	}

	@Override
	public void beaconCountsChanged() {
		// The label is looked up through the activity, so this needs the view to be attached
		// there; a tile whose home screen is gone is not updated.
		if (getActivity() != null)
		setLabel((TextView)getActivity().findViewById(R.id.beaconNotFoundCount));
	}
	
	/**
	 * Checks three cases in order. A total of 0 shows the loading text. Otherwise, if all beacons
	 * are found, it shows the found-all text. Otherwise it shows the unfound count, e.g. 3 gives
	 * "3 " followed by the unfound label. When the tile is disabled, nothing is written.
	 */
	private void setLabel(TextView v) {
		if (!shouldDisableMe())
		if (VaremesseApplication.getBeaconService().totalBeaconCount(getActivity())==0) {
			String notFoundLabel = getActivity().getString(R.string.loading_beacons);
			v.setText(notFoundLabel);
		} else if (VaremesseApplication.getBeaconService().foundAll(getActivity())) {
			String notFoundLabel = getActivity().getString(R.string.found_all_beacons);
			v.setText(notFoundLabel);

		} else {
			String notFoundLabel = ""+(VaremesseApplication.getBeaconService().notFoundCount(getActivity()))+" "+getActivity().getString(R.string.unfound_beacons);
			v.setText(notFoundLabel);
		}
		
		
	}

	private View initUi(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.home_screen_fragment_beacons, null);
		if (v == null)
			v = null;
		else {
			setLabel((TextView) v.findViewById(R.id.beaconNotFoundCount));
			
			// This layout must contain the overlay, because it is used without a null check.
			overlayView = (FrameLayout) v.findViewById(R.id.frameLayoutColorOverlay);
			overlayView.setVisibility(View.GONE);
			
			// On DOWN the overlay is shown and the event is consumed, so the rest of the gesture
			// reaches this listener. CANCEL hides the overlay. UP hides it and opens the beacon
			// list. UP and every other action return false, so the view's own touch handling also
			// runs.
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
							Intent intent = new Intent(getActivity().getApplicationContext(), BeaconListActivity.class);
							getActivity().startActivity(intent);
						}
						consumed = false;
					}
					return consumed;
				}
			});
			
			TextView text = (TextView) v.findViewById(R.id.textView);
			text.setTypeface(Roboto.bold());
			
		}

		return v;
	}

	@Override
	public void onViewCreated(View view,
			Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Hiding goes through FragmentListener, so it only takes effect when the host activity
		// implements that interface.
		if (shouldDisableMe()) {
			hideMe();
		}
	}

	/**
	 * Re-evaluated on every call. Registration in onCreateView and removal in onDestroyView depend
	 * on it giving the same answer both times.
	 */
	private boolean shouldDisableMe() {
		return VaremesseApplication.beaconsDisabled() || !CapabilityUtil.supportsBluetoothLE(getActivity());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Uses the same condition as registration, so the listener is only removed if it was
		// added.
		if (!shouldDisableMe())
			VaremesseApplication.getBeaconService().removeBeaconCountListener(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
}
