/*
 * Robolectric tests of the beacon list screen, driven through BeaconServiceTest helpers that start
 * the beacon service and report entering a beacon given by two numbers. The first test checks how
 * found and unfound items look and that an unfound item takes no clicks. It also checks the toast
 * and the in-place recolouring when a beacon is entered while the list shows, the popup opened by
 * a found item, and that both back and the home menu item start the home screen. The second test
 * checks that two live lists give one toast, and that a stopped list shows the unlock when it
 * comes back.
 */
package no.prinelor.libvaremesse.controllers.beacons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import no.prinelor.libvaremesse.AppRun;
import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.controllers.home.HomeScreenActivity;
import no.prinelor.libvaremesse.services.BeaconServiceTest;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BeaconListActivityTest {

	/** Bar colour, label colour and whether the icon is a saved picture. */
	private static String look(View item) {
		// Returns, for a found beacon, "ff2e7d32 ffffffff true": the bar and label colours as
		// unpadded hex ARGB, then whether the icon drawable is a BitmapDrawable.
		return Integer.toHexString(((ColorDrawable) item.findViewById(R.id.bottomBar).getBackground()).getColor())
				+ " " + Integer.toHexString(((TextView) item.findViewById(R.id.label)).getCurrentTextColor())
				+ " " + (((ImageView) item.findViewById(R.id.beaconIcon)).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void listShowsFoundBeaconsWithIconAndPopupAndGoesHome() throws Exception {
		BeaconServiceTest.startWithBeacons();
		BeaconServiceTest.enter(100, 1);
		BeaconListActivity list = Robolectric.buildActivity(BeaconListActivity.class).setup().get();
		ViewGroup items = (ViewGroup) list.findViewById(R.id.beaconList);
		assertEquals(6, items.getChildCount());
		assertEquals(Arrays.asList("Entrance", "Hall C café", "Outdoor area"), AppRun.shownTexts(items));
		assertEquals("ff2e7d32 ffffffff true", look(items.getChildAt(0)));
		assertEquals("ffbdbdbd ff222222 false", look(items.getChildAt(2)));
		// An item whose beacon is not found has no click listener, so it cannot open a popup.
		assertFalse(items.getChildAt(2).hasOnClickListeners());

		BeaconServiceTest.enter(100, 2);
		assertEquals("You found a beacon: You found the beacon in the café of hall C", ShadowToast.getTextOfLatestToast());
		// Entering the second beacon recolours the existing child at index 2 in place, so the
		// reference taken before still sees the change.
		assertEquals("ff2e7d32 ffffffff true", look(items.getChildAt(2)));

		items.getChildAt(0).performClick();
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		// The popup image is checked by its intrinsic width of 96 pixels.
		assertEquals(96, ((ImageView) popup.findViewById(R.id.imageView)).getDrawable().getIntrinsicWidth());

		list.onBackPressed();
		AppRun.follow(list, HomeScreenActivity.class);
		// getNextStartedActivity consumes the intent, so this follow sees only what the home menu
		// item started and not the one started by back.
		shadowOf(list).clickMenuItem(android.R.id.home);
		AppRun.follow(list, HomeScreenActivity.class);
	}

	/** Turned, then left stopped under a list opened again from the home screen. */
	@Test
	public void listsShownAgainToastAnUnlockOnceAndTheStoppedOneShowsItOnReturn() throws Exception {
		BeaconServiceTest.startWithBeacons();
		// recreate() imitates a rotation, so first is the rebuilt instance; it is then paused and
		// stopped while a second list is set up above it.
		ActivityController<BeaconListActivity> first = Robolectric.buildActivity(BeaconListActivity.class).setup().recreate();
		first.pause().stop();
		Robolectric.buildActivity(BeaconListActivity.class).setup();
		BeaconServiceTest.enter(100, 2);
		// Two lists are alive, yet entering the beacon shows exactly one toast.
		assertEquals(1, ShadowToast.shownToastCount());
		first.restart().resume();
		// When the stopped list is restarted and resumed, it shows the unlocked item in the found
		// colours.
		assertEquals("ff2e7d32 ffffffff true", look(((ViewGroup) first.get().findViewById(R.id.beaconList)).getChildAt(2)));
	}
}
