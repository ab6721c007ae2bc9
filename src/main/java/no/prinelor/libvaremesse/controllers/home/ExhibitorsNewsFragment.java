/*
 * Home-screen tile for exhibitor news that opens the exhibitor web-view activity. It overrides the
 * inherited click listener so the activity receives a localized "title" extra and a "caller" extra
 * of "exhibitorNews". The video tile starts the same activity with "exhibitorVideo" instead.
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

public class ExhibitorsNewsFragment extends BaseButtonFragment {

	public ExhibitorsNewsFragment() {
		super(R.layout.home_screen_fragment_news, ExhibitorAbstractWebViewActivity.class);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View baseView = super.onCreateView(inflater, container, savedInstanceState);
		// Set after the base view is built, so this listener replaces the base one; the base
		// styling is kept.
		baseView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent startNewActivityIntent = new Intent(getActivity().getApplicationContext(), getActivityClass());
				// Looked up at click time, so the title follows the current locale.
				startNewActivityIntent.putExtra("title", getString(R.string.exhibitor_news));
				startNewActivityIntent.putExtra("caller", "exhibitorNews");
				getActivity().startActivity(startNewActivityIntent);			
			}
			
		});		
		return baseView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		TextView textExhibitorNewsTxt = (TextView) view.findViewById(R.id.textExhibitorNewsFragment);
		textExhibitorNewsTxt.setTypeface(Roboto.regular());
	}
}
