/*
 * Home screen that hides the action bar, shows the home layout with a fade transition, and
 * registers for crash reporting and fair data on every resume. A successful fair load hides the
 * progress panel. An error leaves the panel visible.
 */
package no.prinelor.libvaremesse.controllers.home;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import net.hockeyapp.android.CrashManager;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.controllers.BaseFragmentActivity;
import no.prinelor.libvaremesse.models.data.Fair;
import no.prinelor.libvaremesse.services.events.DataCallback;

public class HomeScreenActivity extends BaseFragmentActivity implements DataCallback<Fair>{

	private LinearLayout linearLayoutProgressRetreivingFairData;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		
		setContentView(R.layout.home_screen_activity);

		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		
        // Found once here; onSuccess relies on onCreate having run first.
        linearLayoutProgressRetreivingFairData = (LinearLayout) findViewById(R.id.linearLayoutProgressRetreivingFairData);
 	}


	@Override
	protected void onResume() {
		super.onResume();
		checkForCrashes();
		// Requested on every resume, including returns from other screens, with this activity as
		// the callback.
		VaremesseApplication.getFairService().getStandsAndExhibitorsList(this);

	}

	private void checkForCrashes() {
		// Crash registration is skipped entirely when no app id is configured.
		if (VaremesseApplication.getHockeyAppId()!=null)
			CrashManager.register(this, VaremesseApplication.getHockeyAppId());
		
	}


	@Override
	public void onSuccess(Fair value) {
		linearLayoutProgressRetreivingFairData.setVisibility(View.GONE);
	}


	@Override
	public void onError(Object error) {
	}


}
