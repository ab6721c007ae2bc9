/*
 * Exercises the shared FairService. It covers cached versus fresh downloads, governed by a busy
 * flag and the time of the last retrieval, as well as the program follow-up download, error
 * delivery to subscribers, and grouping and search of exhibitors. Tests set the fair and the busy
 * flag directly to force each branch. waitUntilIdle polls isBusy so that a later step does not
 * overlap a running download. Callbacks are AppRun.Received objects whose data and error fields
 * are read after the calls.
 */
package no.prinelor.libvaremesse.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import no.prinelor.libvaremesse.AppRun;
import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.controllers.home.HomeScreenActivity;
import no.prinelor.libvaremesse.models.data.Fair;
import no.prinelor.libvaremesse.models.data.ProgramDay;
import no.prinelor.libvaremesse.models.data.Stand;
import no.prinelor.libvaremesse.services.util.ContactHelper;
import no.prinelor.libvaremesse.services.util.CountryHelper;
import no.prinelor.libvaremesse.services.util.OrderExhibitors;

@RunWith(RobolectricTestRunner.class)
public class FairServiceTest {

	private static FairService service() {
		return VaremesseApplication.getFairService();
	}

	private static void waitUntilIdle() {
		// The timeout is not asserted here; the assertions after a call to waitUntilIdle fail
		// instead if the service stays busy.
		AppRun.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !service().isBusy();
			}
		});
	}

	@Test
	public void freshFairComesFromCacheAndNoSecondDownloadRunsWhileBusy() {
		Fair fair = AppRun.servedFair();
		waitUntilIdle();
		AppRun.Received<Fair> cached = new AppRun.Received<Fair>();
		// The fair is fresh and nothing is running, so the request is answered at once with the
		// cached instance (assertSame) and no download starts.
		service().getStandsAndExhibitorsList(cached);
		assertSame(fair, cached.data);
		assertFalse(service().isBusy());

		// With no fair and the busy flag set by hand, a request does not start a download, so
		// after 300 ms the subscriber still has nothing.
		service().setFair(null);
		service().setBusy(true);
		final AppRun.Received<Fair> waiting = new AppRun.Received<Fair>();
		service().getStandsAndExhibitorsList(waiting);
		AppRun.pass(Duration.ofMillis(300));
		assertNull(waiting.data);

		// Once the flag is cleared, the same request starts a download, which sets busy at once;
		// the served fair has 7 stands.
		service().setBusy(false);
		service().getStandsAndExhibitorsList(waiting);
		assertTrue(service().isBusy());
		AppRun.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return waiting.data != null;
			}
		});
		assertEquals(7, waiting.data.getStands().size());
	}

	@Test
	public void staleFairIsDownloadedAgainAndTheProgramFollowUpReplacesTheDays() throws Exception {
		Fair first = AppRun.servedFair();
		waitUntilIdle();
		// The private timeOfLastRetrieval is moved back by INTERVAL_RETRIEVE_FAIR, so the fair is
		// at least that old and the next request downloads a new instance (assertNotSame).
		Field lastRetrieval = FairService.class.getDeclaredField("timeOfLastRetrieval");
		lastRetrieval.setAccessible(true);
		lastRetrieval.set(service(), System.currentTimeMillis() - VaremesseApplication.INTERVAL_RETRIEVE_FAIR);
		Fair second = AppRun.servedFair();
		assertNotSame(first, second);
		waitUntilIdle();

		// The program days are emptied first, so the 2 days found afterwards must come from the
		// program download, which replaces them on the current fair. The callback passed to
		// getProgramList gets no data in this path.
		second.setProgramDays(new ArrayList<ProgramDay>());
		AppRun.Received<Fair> program = new AppRun.Received<Fair>();
		service().getProgramList(program);
		assertTrue(service().isBusy());
		waitUntilIdle();
		assertEquals(2, second.getProgramDays().size());
		assertNull(program.data);
	}

	@Test
	public void backendErrorReachesSubscribersAndTheHomeScreenKeepsItsProgress() {
		// The home screen is built while a download is marked as running.
		service().setFair(null);
		service().setBusy(true);
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		AppRun.Received<Fair> subscriber = new AppRun.Received<Fair>();
		service().getStandsAndExhibitorsList(subscriber);

		// The error is delivered directly. The subscriber sees its message text, the busy flag is
		// cleared, and the home screen leaves its progress layout visible.
		service().onErrorResponse(new VolleyError("backend down"));
		assertEquals("backend down", subscriber.error);
		assertFalse(service().isBusy());
		assertEquals(View.VISIBLE, home.findViewById(R.id.linearLayoutProgressRetreivingFairData).getVisibility());
	}

	@Test
	public void standsAskedForWhileTheProgramDownloadsWithoutAFairFollowIt() {
		// A program download starts with no fair present; a stands request made meanwhile still
		// receives the fair with its 7 stands once it arrives.
		service().setFair(null);
		service().getProgramList(new AppRun.Received<Fair>());
		final AppRun.Received<Fair> stands = new AppRun.Received<Fair>();
		service().getStandsAndExhibitorsList(stands);
		AppRun.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return stands.data != null;
			}
		});
		assertEquals(7, stands.data.getStands().size());
	}

	private static List<String> names(List<Stand> stands) {
		List<String> names = new ArrayList<String>();
		for (Stand s : stands) {
			names.add(s.getStandName());
		}
		return names;
	}

	@Test
	public void exhibitorsAreGroupedByLetterCountryAndHall() {
		// A fair built by hand. Names differ in case, one stand has no name and one has an empty
		// name, stand numbers come with and without a dash, and one country's English name is
		// empty.
		Fair fair = new Gson().fromJson("{\"stands\":["
				+ "{\"contact_id\":1,\"stand_name\":\"beta\",\"stand_number\":\"B03-12\"},"
				+ "{\"contact_id\":2,\"stand_name\":\"Alpha\",\"stand_number\":\"B03-02\"},"
				+ "{\"contact_id\":3,\"stand_name\":\"Atlas\",\"stand_number\":\"-7\"},"
				+ "{\"contact_id\":1,\"stand_name\":\"Zeta\",\"stand_number\":\"C1\"},"
				+ "{\"contact_id\":2,\"stand_number\":\"C2\"},{\"contact_id\":3,\"stand_name\":\"\",\"stand_number\":\"C1\"}],"
				+ "\"contacts\":[{\"contact_id\":1,\"country_id\":47},{\"contact_id\":2,\"country_id\":46},{\"contact_id\":3,\"country_id\":0}],"
				+ "\"countries\":[{\"country_id\":47,\"english_name\":\"Norway\"},{\"country_id\":46,\"english_name\":\"Sweden\"},{\"country_id\":0,\"english_name\":\"\"}]}",
				Fair.class);
		service().setFair(fair);
		// The contact and country helpers are filled from this fair, so the grouping by country
		// looks up these contacts and not the served ones.
		ContactHelper.setContactMap(fair);
		CountryHelper.setCountriesAsMap(fair);

		SortedMap<String, List<Stand>> byLetter = service().getExhibitorsFromListOrderedBy(OrderExhibitors.Alphabetically, fair.getStands());
		// Keys are lower-cased first letters, so "beta" and "Alpha" land under b and a. The stands
		// with no name or an empty name give no letter key, leaving a, b and z.
		assertEquals(Arrays.asList("a", "b", "z"), new ArrayList<String>(byLetter.keySet()));
		assertEquals(Arrays.asList("Alpha", "Atlas"), names(byLetter.get("a")));

		SortedMap<String, List<Stand>> byCountry = service().getExhibitorsFromListOrderedBy(OrderExhibitors.ByCountry, fair.getStands());
		// Keys are lower-cased English country names, and the country with an empty name becomes
		// "#". In sweden the nameless stand comes before Alpha, although it is listed after it.
		assertEquals(Arrays.asList("#", "norway", "sweden"), new ArrayList<String>(byCountry.keySet()));
		assertEquals(Arrays.asList(null, "Alpha"), names(byCountry.get("sweden")));

		SortedMap<String, List<Stand>> byHall = service().getExhibitorsFromListOrderedBy(OrderExhibitors.ByStandNumber, fair.getStands());
		// The key is the part of the stand number before the dash. "-7" is kept whole, and numbers
		// without a dash such as C1 are keys of their own. In B03, Alpha comes before beta,
		// although beta is listed first.
		assertEquals(Arrays.asList("-7", "B03", "C1", "C2"), new ArrayList<String>(byHall.keySet()));
		assertEquals(Arrays.asList("Alpha", "beta"), names(byHall.get("B03")));
	}

	private static List<Long> ids(List<Stand> stands) {
		List<Long> ids = new ArrayList<Long>();
		for (Stand s : stands) {
			ids.add(s.getExhibitorId());
		}
		return ids;
	}

	@Test
	public void exhibitorsAreFoundByNameNumberExactProductNameAndGroup() {
		AppRun.servedFair();
		// "nordlys" and "c-03" match an exhibitor's name and stand number regardless of case.
		assertEquals(Arrays.asList(501L), ids(service().getExhibitorsFromFair("nordlys", null)));
		assertEquals(Arrays.asList(503L), ids(service().getExhibitorsFromFair("c-03", null)));
		// A product name must match exactly: "Radar" finds 501 and 503, while "radar" finds
		// nothing.
		assertEquals(Arrays.asList(501L, 503L), ids(service().getExhibitorsFromFair("Radar", null)));
		assertEquals(new ArrayList<Long>(), ids(service().getExhibitorsFromFair("radar", null)));
		// With no text, group 12 alone selects 502 and 505; text plus group 14 narrows the result
		// to 505.
		assertEquals(Arrays.asList(502L, 505L), ids(service().getExhibitorsFromFair(null, 12L)));
		assertEquals(Arrays.asList(505L), ids(service().getExhibitorsFromFair("Thrusters", 14L)));
		Map<Long, ?> products = service().getProducts();
		// The served fair yields 9 products.
		assertEquals(9, products.size());
	}
}
