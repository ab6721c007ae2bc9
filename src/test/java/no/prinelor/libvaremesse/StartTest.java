/*
 * Robolectric tests of how the app starts and of its splash video. The tests launch the app from
 * the manifest's launcher activity through the splash to the home screen. They check the countdown
 * banner in English and under both Norwegian qualifiers, and that the crash reporter registers its
 * id. They check that the splash controls appear after two seconds, and that the fullscreen video
 * opens with its raw clip and closes on a touch or when playback ends. Before each launch,
 * fairInTenDays sets the fair dates on the application.
 */
package no.prinelor.libvaremesse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import java.time.Duration;

import net.hockeyapp.android.CrashManager;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.controllers.FullscreenVideoActivity;
import no.prinelor.libvaremesse.controllers.home.HomeScreenActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * The id is set through a static setter, so clearing it after each test keeps a later test
	 * from starting with it.
	 */
	@After
	public void resetSettings() {
		VaremesseApplication.setHockeyAppId(null);
	}

	/** A fair starting ten days from now at 10:00: the counter reads 10 days left. */
	private static void fairInTenDays() {
		// Takes the start of today, adds ten days and sets the hour to 10:00; a run on the 1st
		// gives the 11th at 10:00, so exactly ten whole days remain. The fair ends two days after
		// it starts.
		DateTime start = DateTime.now().withTimeAtStartOfDay().plusDays(10).withHourOfDay(10);
		VaremesseApplication.setFairStart(start);
		VaremesseApplication.setFairEnd(start.plusDays(2));
	}

	private static String banner(Activity home) {
		return ((TextView) home.findViewById(R.id.dateAwareBanner)).getText().toString();
	}

	@Test
	public void launcherSplashHandsOverToHomeWithCountdownInEnglish() throws Exception {
		fairInTenDays();
		VaremesseApplication.setHockeyAppId("crash-id");
		HomeScreenActivity home = AppRun.startToHome();
		// The banner puts count, unit and word on three lines, joined by newlines.
		assertEquals("10\nDAYS\nLEFT", banner(home));
		// The id set before launch must reach the crash reporter during start.
		assertEquals("crash-id", CrashManager.getRegisteredAppId());
	}

	@Test
	@Config(qualifiers = "nb")
	public void countdownStaysNorwegianForNorwegian() throws Exception {
		fairInTenDays();
		assertEquals("10\nDAGER\nIGJEN", banner(AppRun.startToHome()));
	}

	@Test
	@Config(qualifiers = "no")
	public void countdownStaysNorwegianForNo() throws Exception {
		fairInTenDays();
		assertEquals("10\nDAGER\nIGJEN", banner(AppRun.startToHome()));
	}

	@Test
	public void splashShowsControlsAfterTwoSecondsAndPlaysTheVideo() throws Exception {
		Activity splash = AppRun.launch();
		View controls = splash.findViewById(R.id.splash_controls);
		// The controls are not visible at launch; they appear only once the looper has run two
		// seconds of clock time.
		assertTrue(controls.getVisibility() != View.VISIBLE);
		AppRun.pass(Duration.ofSeconds(2));
		assertEquals(View.VISIBLE, controls.getVisibility());

		splash.findViewById(R.id.videoPlayButton).performClick();
		FullscreenVideoActivity video = AppRun.follow(splash, FullscreenVideoActivity.class);
		assertEquals(R.raw.video1, video.getIntent().getIntExtra(FullscreenVideoActivity.INTENT_RESOURCE_ID_OF_RAWFILE, 0));
		VideoView view = (VideoView) video.findViewById(R.id.fullscreen_video_view);
		// The expected URI is the android.resource scheme, the package name and the raw resource
		// id.
		assertEquals("android.resource://no.prinelor.libvaremesse/" + R.raw.video1, shadowOf(view).getVideoURIString());

		long now = SystemClock.uptimeMillis();
		// A single ACTION_DOWN is enough to finish the activity; no up event is sent.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertTrue(video.isFinishing());
	}

	@Test
	public void videoActivityClosesWhenPlaybackEnds() {
		FullscreenVideoActivity video = Robolectric.buildActivity(FullscreenVideoActivity.class).setup().get();
		shadowOf((VideoView) video.findViewById(R.id.fullscreen_video_view)).getOnCompletionListener().onCompletion(null);
		assertTrue(video.isFinishing());
		// Completion only finishes the activity: no further activity is started.
		assertNull(shadowOf(video).getNextStartedActivity());
	}
}
