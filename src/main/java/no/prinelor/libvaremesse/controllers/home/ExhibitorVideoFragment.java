/*
 * Home-screen tile for exhibitor videos that opens the exhibitor web-view activity. After the base
 * view is built, it swaps in its own click listener, which sends a localized "title" extra and a
 * "caller" extra of "exhibitorVideo". The exhibitor news tile starts the same activity and differs
 * only in its layout and these two extras.
 */
package no.prinelor.libvaremesse.controllers.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.controllers.fragments.BaseButtonFragment;
import no.prinelor.libvaremesse.exhibitornews.ExhibitorAbstractWebViewActivity;
import no.prinelor.libvaremesse.util.Roboto;

public class ExhibitorVideoFragment extends BaseButtonFragment {

	public ExhibitorVideoFragment() {
		super(R.layout.home_screen_fragment_exhibitor_video, ExhibitorAbstractWebViewActivity.class);
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View baseView = super.onCreateView(inflater, container, savedInstanceState);
		// This replaces the listener that BaseButtonFragment installed; the base background,
		// minimum height and overlay setup still apply.
		baseView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent startNewActivityIntent = new Intent(getActivity().getApplicationContext(), getActivityClass());
				// The title is read from resources when the tile is clicked, so it follows the
				// current locale.
				startNewActivityIntent.putExtra("title", getString(R.string.exhibitorvideo));
				// The receiving activity gets "exhibitorVideo" here, whereas the news tile sends
				// "exhibitorNews".
				startNewActivityIntent.putExtra("caller", "exhibitorVideo");
				getActivity().startActivity(startNewActivityIntent);			
			}
			
		});
		return baseView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		super.onViewCreated(view, savedInstanceState);
		TextView textExhibitorVideo = (TextView) view.findViewById(R.id.textExhibitorVideoFragment);
		textExhibitorVideo.setTypeface(Roboto.regular());
		
	}


}
