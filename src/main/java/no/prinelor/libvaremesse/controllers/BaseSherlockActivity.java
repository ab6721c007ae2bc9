/*
 * Gives activities without fragments the same action bar choice and Up-as-Back handling as
 * BaseFragmentActivity. The constructor fixes the hide flag, onCreate applies it, and selecting
 * the home item calls onBackPressed.
 */
package no.prinelor.libvaremesse.controllers;

import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

public class BaseSherlockActivity extends SherlockActivity {
	protected boolean hideActionBar = false;

	public BaseSherlockActivity(boolean hideActionBar) {
		setHideActionBar(hideActionBar);
	}

	public BaseSherlockActivity() {
		this(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initializeActionBar();
	}

	private void initializeActionBar() {
		ActionBar ab = getSupportActionBar();
		if (isActionBarHidden()) {
			getSupportActionBar().hide();
		} else {
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setDisplayShowHomeEnabled(false);
		}
	}

	public boolean isActionBarHidden() {
		return hideActionBar;
	}

	private void setHideActionBar(boolean _hideActionBar) {
		hideActionBar = _hideActionBar;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		// Any item other than home returns false, so other handlers can still take it.
		switch (item.getItemId()) {
			// Respond to the action bar's Up/Home button
			case android.R.id.home:
				BaseSherlockActivity.this.onBackPressed();
				handled = true;
				break;
		}

		return handled;
	}
}
