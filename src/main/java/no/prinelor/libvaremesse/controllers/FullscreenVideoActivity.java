/*
 * Plays a raw video resource full screen and closes itself when playback ends or the screen is
 * touched. The caller passes the resource id as an int extra under INTENT_RESOURCE_ID_OF_RAWFILE.
 */
package no.prinelor.libvaremesse.controllers;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.actionbarsherlock.app.SherlockActivity;

import no.prinelor.libvaremesse.R;

public class FullscreenVideoActivity extends SherlockActivity {
	public static String INTENT_RESOURCE_ID_OF_RAWFILE = "rawfile_id";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fullscreen_video);

		getSupportActionBar().hide();

		// A missing extra gives 0, so the URI path then ends in /0.
		Integer rawfileID = getIntent().getIntExtra(INTENT_RESOURCE_ID_OF_RAWFILE, 0);

		// An android.resource URI built from the package name and resource id lets VideoView read
		// the video from the app's own resources.
		Uri videoLocation = Uri.parse("android.resource://" + this.getPackageName() + "/" + rawfileID);
		final VideoView videoHolder = (VideoView) findViewById(R.id.fullscreen_video_view);

		videoHolder.setVideoURI(videoLocation);

		videoHolder.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});

		videoHolder.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								VideoView thisView = (VideoView)v;
								thisView.stopPlayback();
								finish();
								// Returning true consumes the touch, so no other handler sees it
								// after the activity finishes.
								return true;
							}
						});

		videoHolder.start();
	}
}
