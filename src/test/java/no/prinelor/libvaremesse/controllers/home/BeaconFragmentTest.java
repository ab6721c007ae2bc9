/*
 * Checks the home screen's beacon tile. With Bluetooth LE made available through
 * BeaconServiceTest, the count goes from a loading text, to the number left to find, to an
 * all-found text, and a tap opens the beacon list. Without Bluetooth LE, or with beacons disabled,
 * the tile is hidden and the application holds no beacon service. The After method sets the static
 * DISABLE_FEATURE_BEACONS field back to false by reflection, because static state lasts across
 * tests in one JVM.
 */
package no.prinelor.libvaremesse.controllers.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import no.prinelor.libvaremesse.AppRun;
import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.controllers.beacons.BeaconListActivity;
import no.prinelor.libvaremesse.services.BeaconServiceTest;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BeaconFragmentTest {

	@After
	public void enableBeacons() throws Exception {
		Field disabled = VaremesseApplication.class.getDeclaredField("DISABLE_FEATURE_BEACONS");
		disabled.setAccessible(true);
		disabled.setBoolean(null, false);
	}

	private static String count(Activity home) {
		return ((TextView) home.findViewById(R.id.beaconNotFoundCount)).getText().toString();
	}

	@Test
	public void tileCountsFromLoadingToAllFoundAndOpensTheList() {
		BeaconServiceTest.bluetoothLE();
		ActivityController<HomeScreenActivity> controller = Robolectric.buildActivity(HomeScreenActivity.class).create();
		final HomeScreenActivity home = controller.get();
		// Right after create the tile shows only the loading text; the count arrives after start,
		// resume and visible.
		assertEquals("Loading beacons…", count(home));
		controller.start().resume().visible();
		BeaconServiceTest.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return count(home).equals("3 beacons left to find");
			}
		});
		// Two enter calls take the count from 3 to 1, and a third gives the all-found text.
		BeaconServiceTest.enter(100, 1);
		BeaconServiceTest.enter(100, 2);
		assertEquals("1 beacons left to find", count(home));
		BeaconServiceTest.enter(200, 3);
		assertEquals("You found all the beacons!", count(home));

		ViewGroup tile = (ViewGroup) home.getSupportFragmentManager().findFragmentById(R.id.homeBeaconFragment).getView();
		// Only an ACTION_UP is dispatched to the tile's first child, with no ACTION_DOWN, and that
		// alone is expected to start the beacon list.
		tile.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		AppRun.follow(home, BeaconListActivity.class);

		// After destroy, the service's count callback is run with no live tile; the test passes
		// only if that throws nothing.
		controller.pause().stop().destroy();
		VaremesseApplication.getBeaconService().notifyCountListener();
	}

	/**
	 * Shared by both hidden-tile tests: the application must hold no beacon service and the tile
	 * fragment must be hidden.
	 */
	private static void tileHiddenAndNoService() throws Exception {
		HomeScreenActivity home = AppRun.startToHome();
		assertNull(VaremesseApplication.getBeaconService());
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.homeBeaconFragment).isHidden());
	}

	@Test
	public void withoutBluetoothLETheTileHidesAndNoServiceExists() throws Exception {
		tileHiddenAndNoService();
	}

	@Test
	public void disabledBeaconsHideTheTileDespiteBluetoothLE() throws Exception {
		BeaconServiceTest.bluetoothLE();
		VaremesseApplication.disableBeacons();
		tileHiddenAndNoService();
	}
}
