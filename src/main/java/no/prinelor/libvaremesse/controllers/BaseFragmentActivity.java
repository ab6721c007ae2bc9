/*
 * Gives fragment-hosting activities a shared action bar setup and Up-button handling. It also
 * implements the fragment listener by hiding or showing a single fragment in its own transaction.
 * Subclasses choose at construction whether the bar is hidden, and onCreate applies that choice.
 */
package no.prinelor.libvaremesse.controllers;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import no.prinelor.libvaremesse.controllers.fragments.BaseFragment;
import no.prinelor.libvaremesse.controllers.fragments.FragmentListener;

public class BaseFragmentActivity extends SherlockFragmentActivity implements FragmentListener {
	protected boolean hideActionBar = false;

	/**
	 * Subclasses pass true to hide the action bar. The flag must be set here because onCreate
	 * reads it.
	 */
	public BaseFragmentActivity(boolean hideActionBar) {
		setHideActionBar(hideActionBar);
	}

	/**
	 * Android creates activities through this no-argument constructor, which gives a visible bar.
	 */
	public BaseFragmentActivity() {
		this(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initializeActionBar();
	}

	private void initializeActionBar() {
		ActionBar ab = getSupportActionBar();
		// A hidden bar needs no further setup. A visible bar shows the Up arrow and hides the app
		// icon.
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
		// Only the home item is consumed, and it acts like Back. Any other id returns false so the
		// framework keeps dispatching the selection.
		switch (item.getItemId()) {
			// Respond to the action bar's Up/Home button
			case android.R.id.home:
				BaseFragmentActivity.this.onBackPressed();
				handled = true;
				break;
		}

		return handled;
	}

	@Override
	public void hide(BaseFragment fragment) {
		FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
		fragmentTransaction.hide(fragment);
		try {
			// Allowing state loss lets the hide go through even after the activity state was
			// saved.
			fragmentTransaction.commitAllowingStateLoss();
		} catch (IllegalStateException e) {
			// Activity is probably destroyed
			Log.e("Varemesse", "Activity has been destroyed");
		}
	}

	@Override
	public void show(BaseFragment fragment) {
		FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
		fragmentTransaction.show(fragment);
		// Uses the same commit as hide but without the catch, so an IllegalStateException reaches
		// the caller.
		fragmentTransaction.commitAllowingStateLoss();
	}
}
