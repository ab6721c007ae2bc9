/*
 * Shows the train schedule for trips going to the fair. It sets the static direction flag on
 * TrainScheduleFragment to true before inflating the layout. A schedule fragment then registers
 * itself through attachTrainScheduleRefresh, and the action bar refresh item calls its
 * refreshGoingToFair.
 */
package no.prinelor.libvaremesse.controllers.directions.to;

import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.controllers.BaseFragmentActivity;
import no.prinelor.libvaremesse.controllers.directions.fragment.TrainScheduleFragment;
import no.prinelor.libvaremesse.controllers.directions.interfaces.TrainScheduleListener;
import no.prinelor.libvaremesse.controllers.directions.interfaces.TrainScheduleRefresh;

public class DirectionsToFairActivity extends BaseFragmentActivity implements TrainScheduleListener {

	private TrainScheduleRefresh refreshScheduleFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flag is static and also written by DirectionsFromFairActivity, so it holds whichever
		// direction was set last; it is set before setContentView so it is in place when the
		// layout is inflated.
		TrainScheduleFragment.setIsGoingToFair(true);
		setContentView(R.layout.directions_train_schedule_activity);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getSupportMenuInflater();
		menuInflater.inflate(R.menu.directions_train_schedule_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any item other than home or refresh returns false, so the framework can offer it
		// elsewhere.
		boolean handled=true;
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		} else if (item.getItemId() == R.id.menuItemTrainScheduleRefresh) {
			refreshSchedule();
		} else {
			handled=false;
		}
		return handled;
	}
	
	private void refreshSchedule() {
		// Stays null until a fragment attaches, so a refresh tapped before then does nothing.
		if (refreshScheduleFragment != null) {
			refreshScheduleFragment.refreshGoingToFair();
		}
	}

	@Override
	public void attachTrainScheduleRefresh(TrainScheduleRefresh fragment) {
		refreshScheduleFragment = fragment;
	}
}
