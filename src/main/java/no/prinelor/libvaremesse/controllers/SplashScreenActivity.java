/*
 * Shows a full-screen splash, starts background loading of fair and station data, and then moves
 * on to the home screen. With the video splash disabled, it opens the home screen after two
 * seconds and finishes itself. Otherwise it reveals controls after two seconds for playing the
 * video or a sound clip, and the sound button opens the home screen two seconds later. A
 * MediaPlayer for the clip is created in onResume and released in onStop.
 */
package no.prinelor.libvaremesse.controllers;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockActivity;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.controllers.home.HomeScreenActivity;
import no.prinelor.libvaremesse.models.data.Fair;
import no.prinelor.libvaremesse.models.data.StationList;
import no.prinelor.libvaremesse.services.NsbTrainScheduleService;
import no.prinelor.libvaremesse.services.events.DataCallback;
import no.prinelor.libvaremesse.util.CapabilityUtil;

public class SplashScreenActivity extends SherlockActivity {
	MediaPlayer soundClipPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature must be called before setContentView, or Android throws.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		getSupportActionBar().hide();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.splash_bg_shortcut_withoutlogo));
		setContentView(R.layout.splash_screen_activity);

		// The same switch is checked again in onResume, onStop, proceedToHomeScreen and
		// btnVideoPlayback, so all of them act on the same mode.
		if (VaremesseApplication.videoSplashScreenIsDisabled()) {
			proceedToHomeScreen();
		} else {
			showVideoSplashScreen();
		}

		class getFairsAndStationList extends AsyncTask<Void, Void, Void> {
			@Override
			protected Void doInBackground(Void... params) {
				// The callbacks are empty, so these calls only start the downloads and their
				// results are not used here.
				VaremesseApplication.getFairService().getStandsAndExhibitorsList(new DataCallback<Fair>() {
					@Override
					public void onSuccess(Fair value) {
					}

					@Override
					public void onError(Object error) {
					}
				});

				NsbTrainScheduleService.getStationList(new DataCallback<StationList>() {
					@Override
					public void onSuccess(StationList value) {
					}

					@Override
					public void onError(Object error) {
					}
				});
				return null;
			}
		}

		// The three nulls fill the task's Void parameters.
		new getFairsAndStationList().execute(null, null, null);
	}

	protected void proceedToHomeScreen() {
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Launch main activity
				Intent startHomeScreenActivityIntent = new Intent(getApplicationContext(), HomeScreenActivity.class);
				startActivity(startHomeScreenActivityIntent);

				// In video mode the splash is not finished, so Back from the home screen returns
				// to it.
				if(VaremesseApplication.videoSplashScreenIsDisabled()) {
					finish();
				}
			}
		}, 2000);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A new sound player is created on every resume, replacing and releasing the one before,
		// and released in onStop.
		if(!VaremesseApplication.videoSplashScreenIsDisabled()) {
			prepareVideoAndSound();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		if(!VaremesseApplication.videoSplashScreenIsDisabled()) {
			cleanupSound();
		}
	}

	private void showVideoSplashScreen() {
		final Handler handler = new Handler();
		// The controls stay hidden for 2000 ms before this runnable shows them.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				findViewById(R.id.splash_controls).setVisibility(View.VISIBLE);

				ImageView bg = (ImageView)findViewById(R.id.splash_background);
				Drawable nonLogoBackground = getResources().getDrawable(R.drawable.splash_bg_shortcut_withoutlogo);
				bg.setImageDrawable(nonLogoBackground);

				// On devices older than Ice Cream Sandwich the play button is removed, leaving
				// only the sound option.
				if(CapabilityUtil.isAndroidOlderThanIceCreamSandwich()) {
					findViewById(R.id.videoPlayButton).setVisibility(View.GONE);
				}
			}
		}, 2000);
	}

	private void prepareVideoAndSound() {
		if (soundClipPlayer != null) soundClipPlayer.release();
		soundClipPlayer = MediaPlayer.create(this, R.raw.sound1);
	}

	private void cleanupSound() {
		// Relies on onResume having created the player. onStop calls this only in the mode in
		// which onResume creates one.
		soundClipPlayer.release();
	}

	// MARK: Event handlers

	public void btnVideoPlayback(View v) {
		// The View parameter matches the signature Android uses for onClick handlers declared in
		// layouts.
		Intent i = new Intent(this, FullscreenVideoActivity.class);
		// When the video splash is disabled, no id is added and FullscreenVideoActivity falls back
		// to 0.
		if(!VaremesseApplication.videoSplashScreenIsDisabled())
			i.putExtra(FullscreenVideoActivity.INTENT_RESOURCE_ID_OF_RAWFILE, R.raw.video1);
		startActivity(i);
	}

	/**
	 * Plays the clip with the player created in onResume, then opens the home screen after the
	 * 2000 ms delay in proceedToHomeScreen.
	 */
	public void btnSoundPlaybackThenProceed(View v) {
		soundClipPlayer.start();
		proceedToHomeScreen();
	}
}
