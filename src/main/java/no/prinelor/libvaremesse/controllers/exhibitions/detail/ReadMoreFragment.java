/*
 * Builds a tappable "read more" panel for the exhibitor currently selected in the fair service.
 * Tapping it opens ExhibitorAbstractWebViewActivity with the stand name as title, the fixed caller
 * tag "exhibitor" and the stand's profile page as URL. When the stand has no profile page, the
 * fragment calls hideMe but still builds and returns its view.
 */
package no.prinelor.libvaremesse.controllers.exhibitions.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.controllers.fragments.BaseFragment;
import no.prinelor.libvaremesse.exhibitornews.ExhibitorAbstractWebViewActivity;
import no.prinelor.libvaremesse.models.data.Stand;
import no.prinelor.libvaremesse.util.Roboto;

public class ReadMoreFragment extends BaseFragment {

	private Stand exhibitor;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v =  inflater.inflate(R.layout.read_more_fragment, container, false);
		// The listener reads the exhibitor field only at tap time, so it uses the exhibitor
		// assigned further down even though it is registered first.
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent startNewActivityIntent = new Intent(getActivity().getApplicationContext(), ExhibitorAbstractWebViewActivity.class);
				startNewActivityIntent.putExtra("title", exhibitor.getStandName());
				startNewActivityIntent.putExtra("caller", "exhibitor");
				startNewActivityIntent.putExtra("url", exhibitor.getProfilePage());
				getActivity().startActivity(startNewActivityIntent);
			}
		});

		exhibitor = VaremesseApplication.getFairService().getExhibitorCurrentlySelectedForDetail();
		// A null profile page would leave the web view with no URL, so the panel is hidden in that
		// case. The rest of the view is still set up so that the method returns a complete view.
		if(exhibitor.getProfilePage() == null) {
			hideMe();
		}

		TextView readMoreText = (TextView) v.findViewById(R.id.textReadMoreFragmentText);
		readMoreText.setTypeface(Roboto.medium());

		return v;
	}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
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
