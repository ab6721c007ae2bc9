/*
 * Home-screen tile that shows how many stands the fair has and opens the exhibitor list when
 * tapped. Each onResume clears the data flag and requests the fair data, with this fragment as the
 * callback. onSuccess writes the stand count into the label and sets the flag; taps are ignored
 * until the flag is set. Errors are ignored, so after a failed load the tile stays untappable
 * until the next resume.
 */
package no.prinelor.libvaremesse.controllers.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.controllers.exhibitions.list.ExhibitorListActivity;
import no.prinelor.libvaremesse.models.data.Fair;
import no.prinelor.libvaremesse.services.events.DataCallback;
import no.prinelor.libvaremesse.util.Roboto;

public class ActualExhibitonsFragment extends Fragment implements DataCallback<Fair>{
	/**
	 * This refers to the same view as nActualExhibitorsTextView in onCreateView; it is kept so
	 * onSuccess can update it.
	 */
	private TextView nExhibitors;
	private boolean hasData;

	@Override
	public void onResume() {
		super.onResume();
		// Cleared before each request, so a tap during a reload does nothing until fresh data
		// arrives.
		setHasData(false);
		VaremesseApplication.getFairService().getStandsAndExhibitorsList(this);

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v =inflater.inflate(R.layout.home_screen_fragment_exhibitors, null);
		TextView completeList = (TextView) v.findViewById(R.id.completeListTextView);
		TextView nActualExhibitorsTextView = (TextView) v.findViewById(R.id.nActualExhibitorsTextView);
		TextView exhibitorsTextView = (TextView) v.findViewById(R.id.exhibitorsTextView);
		completeList.setTypeface(Roboto.regular());
		nActualExhibitorsTextView.setTypeface(Roboto.boldCondensed());
		exhibitorsTextView.setTypeface(Roboto.boldCondensed());
		nExhibitors = (TextView) v.findViewById(R.id.nActualExhibitorsTextView);
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// This guard is what blocks taps before the first successful load.
				if (ActualExhibitonsFragment.this.isHasData()) {
					Intent exhibitorList = new Intent(getActivity().getApplicationContext(), ExhibitorListActivity.class);
					getActivity().startActivity(exhibitorList);
				}
					
			}
		});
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

	@Override
	public void onSuccess(Fair value) {
		// A null result leaves the flag false, so the tile stays untappable.
		if (value!=null) {
			// The callback can arrive after the fragment has left its activity. In that case the
			// label write is skipped but the flag is still set. For example, a fair with 120
			// stands shows "120".
			if (isAdded())
				nExhibitors.setText(""+value.getStands().size());
			this.setHasData(true);
		}
		
	}


	@Override
	public void onError(Object error) {
	}

	public boolean isHasData() {
		return hasData;
	}

	public void setHasData(boolean hasData) {
		this.hasData = hasData;
	}


}
