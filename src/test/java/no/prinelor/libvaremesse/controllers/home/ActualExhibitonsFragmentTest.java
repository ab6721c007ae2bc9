/*
 * Checks the home screen's exhibitor-count tile. Once the fair has loaded, the tile shows 7 and a
 * tap opens the exhibitor list. Before the fair arrives, and after a failed load, the count is
 * blank and a tap starts nothing. The second test drives the shared FairService itself: it clears
 * the fair and marks the service busy before the home screen is built.
 */
package no.prinelor.libvaremesse.controllers.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import no.prinelor.libvaremesse.AppRun;
import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.controllers.exhibitions.list.ExhibitorListActivity;
import no.prinelor.libvaremesse.models.data.Fair;
import no.prinelor.libvaremesse.services.FairService;

@RunWith(RobolectricTestRunner.class)
public class ActualExhibitonsFragmentTest {

	private static String count(Activity home) {
		return ((TextView) home.findViewById(R.id.nActualExhibitorsTextView)).getText().toString();
	}

	/**
	 * The click goes to the count view's parent, the clickable tile, not to the label itself.
	 */
	private static void tapTile(Activity home) {
		((android.view.View) home.findViewById(R.id.nActualExhibitorsTextView).getParent()).performClick();
	}

	@Test
	public void tileCountsTheStandsAndOpensTheList() throws Exception {
		final HomeScreenActivity home = AppRun.startToHome();
		// The count stays empty until the fair's load fills it, so the test waits for any text
		// before comparing.
		AppRun.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return count(home).length() > 0;
			}
		});
		assertEquals("7", count(home));
		tapTile(home);
		AppRun.follow(home, ExhibitorListActivity.class);
	}

	@Test
	public void tileStaysInertUntilTheFairArrivesAndAfterAFailedLoad() {
		FairService service = VaremesseApplication.getFairService();
		Fair fair = AppRun.servedFair();
		// With no fair and the service busy, the home screen is built in its not-loaded state. The
		// fair returned by servedFair is kept to be delivered later through onResponse.
		service.setFair(null);
		service.setBusy(true);
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		tapTile(home);
		// A failed load between the two taps must still leave the tile inert. The single null
		// next-started-activity check covers both taps.
		service.onErrorResponse(new VolleyError("offline"));
		tapTile(home);
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals("", count(home));

		// Delivering the kept fair fills the count and makes the tile open the list.
		service.onResponse(fair);
		assertEquals("7", count(home));
		tapTile(home);
		AppRun.follow(home, ExhibitorListActivity.class);
	}
}
