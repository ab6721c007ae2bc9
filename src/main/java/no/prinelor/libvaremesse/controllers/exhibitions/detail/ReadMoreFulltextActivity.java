/*
 * Shows the full text for the exhibitor currently selected in the fair service: the stand name, a
 * teaser and a body. The teaser and body come from Stand methods that take the application context
 * to pick the preferred or the alternative language. The action bar's up arrow behaves like the
 * back button.
 */
package no.prinelor.libvaremesse.controllers.exhibitions.detail;

import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.models.data.Stand;
import no.prinelor.libvaremesse.util.Roboto;

public class ReadMoreFulltextActivity extends SherlockActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.read_more_fulltext_activity);

		// The up arrow sends android.R.id.home, which onOptionsItemSelected turns into a back
		// press.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Stand item = VaremesseApplication.getFairService().getExhibitorCurrentlySelectedForDetail();
		TextView companyName = (TextView) findViewById(R.id.readMoreCompanyNameTextView);
		companyName.setTypeface(Roboto.regular());
		TextView infoTeaser = (TextView) findViewById(R.id.readMoreInfoTeaserTextView);
		infoTeaser.setTypeface(Roboto.bold());
		TextView infoBody = (TextView) findViewById(R.id.readMoreInfoBodyTextView);
		infoBody.setTypeface(Roboto.regular());
		
		companyName.setText(item.getStandName());
		infoTeaser.setText(item.getTeaserInfoInPreferredOrAlternativeLanguage(getApplicationContext()));
		infoBody.setText(item.getInfoBodyInPreferredOrAlternativeLanguage(getApplicationContext()));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home item is consumed and returns true. Any other item returns false without
		// reaching the superclass, so the item is left to other handlers.
		boolean result=false;
		if (item.getItemId() == android.R.id.home) {
		    onBackPressed();
		    result=true;
		}
		return result;
	}

}
