/*
 * Home-screen tile that opens the news list through the inherited click handler and sets the
 * Roboto regular typeface on its label.
 */
package no.prinelor.libvaremesse.controllers.home;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.controllers.fragments.BaseButtonFragment;
import no.prinelor.libvaremesse.controllers.news.NewsListActivity;
import no.prinelor.libvaremesse.util.Roboto;

public class DailyNewsFragment extends BaseButtonFragment {

	public DailyNewsFragment() {
		// No title is given, so the news list is started without a "title" extra.
		super(R.layout.home_screen_fragment_daily_news, NewsListActivity.class);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		super.onViewCreated(view, savedInstanceState);
		TextView textDailyNewsFragment = (TextView) view.findViewById(R.id.textDailyNewsFragment);
		textDailyNewsFragment.setTypeface(Roboto.regular());
	}
}
