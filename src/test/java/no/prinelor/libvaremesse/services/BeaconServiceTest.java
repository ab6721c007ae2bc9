/*
 * Tests the beacon service under Robolectric with a served list of three beacons. Helpers switch
 * on Bluetooth LE, launch to the home screen and wait until the list and every beacon's images are
 * on disk. Simulated region entries then unlock beacons, and the tests check listeners,
 * notifications and the unlocked ids kept in shared preferences. The application is created
 * lazily, so bluetoothLE must run before the first call that reaches the application, as
 * startWithBeacons and the third test do.
 */
package no.prinelor.libvaremesse.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.estimote.sdk.BeaconManager;
import com.estimote.sdk.Region;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import no.prinelor.libvaremesse.AppRun;
import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.controllers.beacons.BeaconListActivity;
import no.prinelor.libvaremesse.controllers.home.HomeScreenActivity;
import no.prinelor.libvaremesse.models.data.FairBeacon;

/** The app is made lazily (at the first getApplication()), so a test can give the device Bluetooth LE first. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BeaconServiceTest {

	/** The device's package manager reports Bluetooth LE; call it before anything starts the app. */
	public static void bluetoothLE() {
		// The feature is set on the system context's package manager through its Robolectric
		// shadow, so a later hasSystemFeature query for Bluetooth LE answers true.
		Context system = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getSystemContext();
		shadowOf(system.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
	}

	static BeaconService service() {
		return VaremesseApplication.getBeaconService();
	}

	/** Waits up to 30 s (the machine may be busy) for the condition. */
	public static void await(Callable<Boolean> condition) {
		// idleUntil reports whether the condition came true in time, and asserting it turns a
		// timeout into a failure here instead of a later, less clear one.
		assertTrue(AppRun.idleUntil(condition));
	}

	/** Waits until the beacon list and, when asked, its images are saved. */
	static void awaitBeacons(final Context ctx, final boolean images) {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				FairBeacon[] all = service().loadBeacons(ctx);
				// The result starts true only when exactly three beacons are loaded, and the loop
				// ANDs in each beacon's check. With images false, the list length alone decides:
				// three beacons give true, an empty list gives false.
				boolean saved = all.length == 3;
				for (FairBeacon b : all) {
					// && binds tighter than ||, so this reads !images || (icon non-empty && big
					// image non-empty). File.length() is 0 for a missing file, so an absent image
					// and an empty one both count as not yet saved.
					saved &= !images || new File(ctx.getFilesDir(), b.getIconFilename()).length() > 0 && new File(ctx.getFilesDir(), b.getBigFilename()).length() > 0;
				}
				return saved;
			}
		});
	}

	/** Bluetooth LE on, launcher to home screen, beacon list and images saved. */
	public static HomeScreenActivity startWithBeacons() throws Exception {
		bluetoothLE();
		HomeScreenActivity home = AppRun.startToHome();
		awaitBeacons(home, true);
		return home;
	}

	/** Plays the device: it reports entering the region of this major and minor. */
	public static void enter(int major, int minor) {
		// The monitoring listener of the most recently created manager is called directly, as if
		// the device had reported the entry; only major and minor are set on the region.
		BeaconManager.getLastCreated().getMonitoringListener().onEnteredRegion(new Region("regionId", null, major, minor));
	}

	@Test
	public void startSavesTheListAndImagesAndMonitorsOneRegionPerBeacon() throws Exception {
		HomeScreenActivity home = startWithBeacons();
		List<String> regions = new ArrayList<String>();
		for (Region r : BeaconManager.getLastCreated().getMonitoredRegions()) {
			// Each key is written minor-major, so the region with major 100 and minor 1 becomes
			// "1-100".
			regions.add(r.getMinor() + "-" + r.getMajor());
		}
		assertEquals(Arrays.asList("1-100", "2-100", "3-200"), regions);
		// Nothing is unlocked yet, so the count equals the list size of 3.
		assertEquals("3 beacons left to find", ((TextView) home.findViewById(R.id.beaconNotFoundCount)).getText().toString());
	}

	@Test
	public void enteringARegionUnlocksItsBeaconOnceWithANotificationThatOpensTheList() throws Exception {
		HomeScreenActivity home = startWithBeacons();
		final List<String> found = new ArrayList<String>();
		service().addBeaconFoundListener(new BeaconService.BeaconFoundListener() {
			@Override
			public void onBeaconFound(FairBeacon b) {
				found.add(b.beaconId);
			}
		});
		// Major and minor are swapped here compared with the listed beacon of major 100 and minor
		// 2, so this entry matches no beacon and unlocks nothing.
		enter(2, 100);
		enter(100, 2);
		// A repeat entry for a beacon that is already unlocked must not reach the listener or
		// raise a second notification.
		enter(100, 2);
		assertEquals(Arrays.asList("2-100"), found);
		// The unlocked ids are kept as a string set whose key is also the name of the preferences
		// file.
		assertEquals(Collections.singleton("2-100"), home.getSharedPreferences("beaconIdUnlockedFor-1", 0).getStringSet("beaconIdUnlockedFor-1", null));

		List<Notification> shown = shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, shown.size());
		// The list screen is started from the Intent saved inside the notification's
		// PendingIntent, and the toast read next is the one shown after that launch.
		Robolectric.buildActivity(BeaconListActivity.class, shadowOf(shown.get(0).contentIntent).getSavedIntent()).setup();
		assertEquals("You found a beacon: You found the beacon in the café of hall C", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void countsGoByTheSavedListAndUnlockedIdsOutliveTheService() {
		// Bluetooth LE must be on before the next line, which creates the application.
		bluetoothLE();
		Context app = RuntimeEnvironment.getApplication();
		BeaconService service = service();
		// Right after start the list is not yet saved, so foundAll is false while the not-found
		// count is 0: the counts go by the saved list only.
		assertFalse(service.foundAll(app));
		assertEquals(0, service.notFoundCount(app));
		// Unlocks made before the list is saved still count. The major 9 minor 9 beacon is in no
		// list, so once the list is saved the count is 3 listed minus 1 unlocked, which is 2.
		service.unlock(new FairBeacon(200, 3));
		service.unlock(new FairBeacon(9, 9));
		awaitBeacons(app, false);
		assertEquals(2, service.notFoundCount(app));
		for (FairBeacon b : service.loadBeacons(app)) {
			service.unlock(b);
		}
		assertTrue(service.foundAll(app));
		// A new service instance reads the same persisted unlocked set, so it also reports every
		// beacon found.
		assertTrue(new BeaconService(app).foundAll(app));
	}
}
