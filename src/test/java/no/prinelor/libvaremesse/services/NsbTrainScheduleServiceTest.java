/*
 * Tests the train schedule service's static calls against stubbed replies. It checks the
 * departures request URL with its query encoded, and that the station list is fetched once and
 * then reused. It also covers station name lookup by code and that planner errors or XML of the
 * wrong shape reach onError. Outcome records what arrives, and await idles the app until something
 * does.
 */
package no.prinelor.libvaremesse.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import no.prinelor.libvaremesse.AppRun;
import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.models.data.DepartureList;
import no.prinelor.libvaremesse.models.data.StationList;
import no.prinelor.libvaremesse.network.XmlRequest;
import no.prinelor.libvaremesse.services.events.DataCallback;
import no.prinelor.libvaremesse.services.util.GenericCallbacks;

@RunWith(RobolectricTestRunner.class)
public class NsbTrainScheduleServiceTest {

	/** Records the answer; an error's message may be null, so the call itself is noted. */
	static class Outcome<T> implements DataCallback<T> {
		/**
		 * Holds the success value; it stays null until onSuccess runs.
		 */
		T data;
		boolean failed;

		@Override
		public void onSuccess(T data) {
			this.data = data;
		}

		@Override
		public void onError(Object error) {
			failed = true;
		}

		/**
		 * Idles until data or a failure arrives and returns this so calls can be chained. A
		 * timeout is not asserted, so a caller that reads data then fails on null.
		 */
		Outcome<T> await() {
			AppRun.idleUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return data != null || failed;
				}
			});
			return this;
		}
	}

	@Test
	public void departuresAreAskedForWithEncodedStationsAndTime() {
		Outcome<DepartureList> got = new Outcome<DepartureList>();
		NsbTrainScheduleService.getDepartures("Lillestrøm", "14:05", "Oslo S", got);
		final List<String> urls = new ArrayList<String>();
		// cancelAll is used only to walk the queue: the filter records each request's URL and
		// returns false, so nothing is cancelled.
		VaremesseApplication.getVolleyRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				urls.add(request.getUrl());
				return false;
			}
		});
		// The ø is percent-encoded as its two UTF-8 bytes, the colon as %3A and the space as +.
		// urls.toString() is the failure message, so a mismatch shows what was queued.
		assertTrue(urls.toString(), urls.contains("http://m.jbv.no/mobile/routeresult/xml?DetailLevel=iPhone"
				+ "&FromStopPointName=Lillestr%C3%B8m&FromTime=14%3A05&ToStopPointName=Oslo+S"));
		assertFalse(got.await().data.getDepartures().isEmpty());
	}

	@Test
	public void stationListIsFetchedOnceAndReadAsLatin1AndUnknownRefsHaveNoName() {
		Outcome<StationList> first = new Outcome<StationList>();
		NsbTrainScheduleService.getStationList(first);
		// The stub lists 9 stations.
		assertEquals(9, first.await().data.getStations().size());
		// The code LLS maps to a name that contains ø, which comes out right only when the reply's
		// bytes are decoded with the right charset; an unknown code gives null.
		assertEquals("Lillestrøm", NsbTrainScheduleService.getStationNameByName("LLS"));
		assertNull(NsbTrainScheduleService.getStationNameByName("NOWHERE"));
		Outcome<StationList> again = new Outcome<StationList>();
		NsbTrainScheduleService.getStationList(again);
		// The second request gets the same list instance, so the list is not fetched or parsed
		// again.
		assertSame(first.data, again.data);
	}

	@Test
	public void plannerErrorsAndUnreadableRepliesReachOnError() {
		Outcome<DepartureList> unknownStation = new Outcome<DepartureList>();
		// An unknown station makes the planner answer with an error, which must arrive as a
		// failure.
		NsbTrainScheduleService.getDepartures("Atlantis", "14:05", "Oslo S", unknownStation);
		assertTrue(unknownStation.await().failed);

		Outcome<DepartureList> notSiri = new Outcome<DepartureList>();
		// The station list reply is parsed as a DepartureList; XML of the wrong shape must fail
		// rather than yield data.
		VaremesseApplication.getVolleyRequestQueue().add(new XmlRequest<DepartureList>(Request.Method.GET,
				"http://m.jbv.no/mobile/stationlist/xml?DetailLevel=iPhone", DepartureList.class,
				GenericCallbacks.getGenericResponseListener(notSiri), GenericCallbacks.getGenericErrorListener(notSiri)));
		assertTrue(notSiri.await().failed);
	}
}
