/*
 * Robolectric tests for the visitor-favourite screen, which takes a camera picture, stores it and
 * shares it to Instagram. favorite builds the activity, installInstagram registers the Instagram
 * package with the shadow package manager, and takePicture presses the share button and returns
 * the camera intent it started. The tests cover the full flow from the home tile, the network,
 * Instagram and picture preconditions, the instruction text by screen density, and the link to the
 * competition gallery. The gallery checks reuse GridPicturedGalleryActivityTest's helpers.
 */
package no.prinelor.libvaremesse.controllers.visitorfavorite;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_UP;
import static no.prinelor.libvaremesse.controllers.picturegallery.GridPicturedGalleryActivityTest.PICS;
import static no.prinelor.libvaremesse.controllers.picturegallery.GridPicturedGalleryActivityTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import no.prinelor.libvaremesse.AppRun;
import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.controllers.home.HomeScreenActivity;
import no.prinelor.libvaremesse.controllers.picturegallery.GridPicturedGalleryActivity;
import no.prinelor.libvaremesse.controllers.picturegallery.GridPicturedGalleryActivityTest;

@RunWith(RobolectricTestRunner.class)
public class VisitorFavoriteActivityTest {

	static VisitorFavoriteActivity favorite() {
		return Robolectric.buildActivity(VisitorFavoriteActivity.class).setup().get();
	}

	static void installInstagram(Activity a) {
		PackageInfo instagram = new PackageInfo();
		// Only the package name is set; that is enough for the activity to find Instagram
		// installed.
		instagram.packageName = "com.instagram.android";
		shadowOf(a.getPackageManager()).installPackage(instagram);
	}

	static Intent takePicture(VisitorFavoriteActivity fav) {
		fav.findViewById(R.id.take_and_share_button).performClick();
		// The camera is started for a result, so it is read from the for-result queue and must be
		// an image capture.
		Intent camera = shadowOf(fav).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		return camera;
	}

	@Test
	public void favoriteTileTakesAPictureAndSharesItToInstagram() throws Exception {
		HomeScreenActivity home = AppRun.startToHome();
		touch(AppRun.fragmentView(home, R.id.homeVisitorFavoriteFragment), ACTION_DOWN, ACTION_UP);
		VisitorFavoriteActivity fav = AppRun.follow(home, VisitorFavoriteActivity.class);
		installInstagram(fav);
		// The host's media store keeps what is written to the first inserted image here.
		Uri stored = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// Bytes the activity writes to that image are captured in jpeg; a non-empty stream shows
		// the picture was stored.
		shadowOf(fav.getContentResolver()).registerOutputStream(stored, jpeg);

		Intent camera = takePicture(fav);
		// A camera result with an 8 x 8 bitmap in the data extra makes the activity store the
		// picture and start the share.
		shadowOf(fav).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		Intent share = shadowOf(fav).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("com.instagram.android", share.getPackage());
		// The share sends the stored image's content URI as EXTRA_STREAM to the Instagram package.
		assertEquals(stored, share.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(jpeg.size() > 0);
	}

	@Test
	public void shareNeedsNetworkInstagramAndATakenPicture() {
		VisitorFavoriteActivity fav = favorite();
		View button = fav.findViewById(R.id.take_and_share_button);
		ConnectivityManager cm = (ConnectivityManager) fav.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The connected network is kept so it can be restored after the not-yet-connected case.
		NetworkInfo connected = cm.getActiveNetworkInfo();
		ShadowConnectivityManager net = shadowOf(cm);
		// A network that is there but not yet connected counts as none.
		net.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
		button.performClick();
		assertEquals(fav.getString(R.string.no_network_for_instagram_share), ShadowToast.getTextOfLatestToast());
		// With the network back but Instagram missing, the click only shows the help toast and
		// starts nothing.
		net.setActiveNetworkInfo(connected);
		button.performClick();
		assertEquals(fav.getString(R.string.no_instagram_installed_help), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(fav).getNextStartedActivity());

		installInstagram(fav);
		// A cancelled camera result with no data must not lead to a share.
		shadowOf(fav).receiveResult(takePicture(fav), Activity.RESULT_CANCELED, null);
		// The last started is still the camera: nothing is shared.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(fav).getNextStartedActivity().getAction());
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void instructionShowsOnlyFrom200DpiHigh() {
		// hdpi is 240 dpi and mdpi 160 dpi, on either side of the 200 dpi limit. setQualifiers
		// applies to the activity built next.
		assertEquals(View.VISIBLE, favorite().findViewById(R.id.voting_instruction_text).getVisibility());
		RuntimeEnvironment.setQualifiers("mdpi");
		assertEquals(View.GONE, favorite().findViewById(R.id.voting_instruction_text).getVisibility());
	}

	@Test
	public void othersHaveVotedOpensTheCompetitionGallery() {
		// The competition gallery shows the two visitor favourites, so both lists must be served
		// first.
		GridPicturedGalleryActivityTest.picturesServed();
		VisitorFavoriteActivity fav = favorite();
		// A single touch down on the others-have-voted fragment opens the gallery.
		touch(AppRun.fragmentView(fav, R.id.othersHaveVotedFragment), ACTION_DOWN);
		GridPicturedGalleryActivity gallery = AppRun.follow(fav, GridPicturedGalleryActivity.class);
		assertEquals(Arrays.asList(PICS + "c1-thumb.png", PICS + "c2-thumb.png"), GridPicturedGalleryActivityTest.cells(gallery));
	}
}
