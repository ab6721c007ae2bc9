/*
 * Robolectric tests of the directions screens reached from home. They cover the choice between the
 * static map and the live map, which depends on Play Services and the network, and the live map's
 * camera, markers and opening-hours window. They cover the train schedules to and from the fair
 * with their refresh item, including failed or empty planner replies injected through a local
 * proxy. They also cover the departure row adapter and the taxi tile. openDirections and
 * openSchedule walk the screens as a user does, rows waits for a list to fill, and refresh waits
 * for every load to end before it presses the refresh item.
 */
package no.prinelor.libvaremesse.controllers.directions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import no.prinelor.libvaremesse.AppRun;
import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.controllers.directions.fragment.TrainScheduleFragment;
import no.prinelor.libvaremesse.controllers.directions.from.DirectionsFromFairActivity;
import no.prinelor.libvaremesse.controllers.directions.to.DirectionsToFairActivity;
import no.prinelor.libvaremesse.models.data.Departure;
import no.prinelor.libvaremesse.models.data.StationList;
import no.prinelor.libvaremesse.services.NsbTrainScheduleService;
import no.prinelor.libvaremesse.util.LinearLayoutList;

@RunWith(RobolectricTestRunner.class)
public class DirectionsTest {

	/**
	 * The fragment's view is a frame around the layout, so the tile is its first child, as in
	 * AppRun.fragmentView.
	 */
	private static View tile(FragmentActivity host, int id) {
		return ((ViewGroup) host.getSupportFragmentManager().findFragmentById(id).getView()).getChildAt(0);
	}

	/** Home screen, a tap on the directions tile, the directions screen. */
	private static DirectionsAndOpeningHoursStartActivity openDirections() throws Exception {
		FragmentActivity home = AppRun.startToHome();
		View film = tile(home, R.id.homeFilmGalleryFragment);
		long now = SystemClock.uptimeMillis();
		// A down and then an up are sent straight to the view, so the tile's touch listeners see
		// them just as they would on a device.
		film.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		film.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		return AppRun.follow(home, DirectionsAndOpeningHoursStartActivity.class);
	}

	private static <T extends Activity> T openSchedule(int tileId, Class<T> schedule) throws Exception {
		DirectionsAndOpeningHoursStartActivity directions = openDirections();
		// A plain click on the tile's view starts the schedule activity that follow then checks
		// and brings up.
		tile(directions, tileId).performClick();
		return AppRun.follow(directions, schedule);
	}

	private static List<String> rows(final Activity schedule, int listId) {
		final ViewGroup list = (ViewGroup) schedule.findViewById(listId);
		// The assertion fails if the list still has no children after thirty seconds of real time.
		assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getChildCount() > 0;
			}
		}));
		return AppRun.shownTexts(list);
	}

	private static void assertDepartures(List<String> rows, String destinations) {
		// Up to four departures are asked for; the FLY / L1 ones among them are dropped.
		assertTrue(rows.toString(), rows.size() >= 3 && rows.size() <= 12);
		for (int i = 0; i < rows.size(); i += 3) {
			// matches needs the whole text to match, so "Drammen|Kongsberg" accepts only those two
			// names exactly.
			assertTrue(rows.get(i), rows.get(i).matches(destinations));
			assertTrue(rows.get(i + 1).matches("\\d+"));
			// The time must be two digits, a colon and two digits, for example 14:05.
			assertTrue(rows.get(i + 2).matches("\\d\\d:\\d\\d"));
		}
	}

	/** Waits until no route of the schedule is loading: the refresh item is refused until then. */
	private static void refresh(FragmentActivity schedule) {
		final TrainScheduleFragment trains = (TrainScheduleFragment) schedule.getSupportFragmentManager().findFragmentById(R.id.trainScheduleFragment);
		assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The refresh item is pressed only once all three loading flags of the fragment
				// are false.
				return !trains.isRefreshingOslo() && !trains.isRefreshingGardemoen() && !trains.isRefreshingNational();
			}
		}));
		shadowOf(schedule).clickMenuItem(R.id.menuItemTrainScheduleRefresh);
	}

	private static void assertStaticMap(Activity directions) {
		assertEquals(View.VISIBLE, directions.findViewById(R.id.fallBackStaticDirectionsMap).getVisibility());
		assertEquals(View.GONE, directions.findViewById(R.id.liveDirectionsMapContainer).getVisibility());
	}

	@Test
	public void withoutPlayServicesOrNetworkTheStaticMapShows() throws Exception {
		// Without a Play Services package the static map shows. With the package installed but no
		// active network, it still shows.
		assertStaticMap(openDirections());
		installPlayServices();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the connectivity service report that there is no network.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertStaticMap(openDirections());
	}

	private static void installPlayServices() {
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		// Registers a package under the Play Services name in the shadow package manager.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
	}

	@Test
	public void withNetworkAndPlayServicesTheLiveMapShowsOpeningHours() throws Exception {
		installPlayServices();
		DirectionsAndOpeningHoursStartActivity directions = openDirections();
		assertEquals(View.GONE, directions.findViewById(R.id.fallBackStaticDirectionsMap).getVisibility());
		GoogleMap map = ((SupportMapFragment) directions.getSupportFragmentManager().findFragmentById(R.id.liveDirectionsMap)).getMap();
		// The camera latitude must match within 1e-6 degrees, and the zoom must be exactly 15.
		assertEquals(59.952068, map.getCameraTarget().latitude, 1e-6);
		assertEquals(15, map.getCameraZoom(), 0);
		assertEquals(6, map.getMarkers().size());
		assertEquals(1, map.getGroundOverlays().size());
		Marker hours = map.getMarkers().get(0);
		// The first marker carries the opening hours, and its info window is open from the start.
		assertTrue(hours.isInfoWindowShown());
		assertTrue(AppRun.shownTexts(hours.getInfoWindowView()).contains("Opening hours"));
		map.getMarkers().get(1).showInfoWindow();
		// After another marker's window is opened and that marker is clicked, the hours window is
		// still shown.
		map.getOnMarkerClickListener().onMarkerClick(map.getMarkers().get(1));
		assertTrue(hours.isInfoWindowShown());
	}

	@Test
	public void trainsToTheFairListAndRefresh() throws Exception {
		DirectionsToFairActivity schedule = openSchedule(R.id.directionsToFairFragment, DirectionsToFairActivity.class);
		assertEquals(View.GONE, schedule.findViewById(R.id.nationalLayout).getVisibility());
		assertDepartures(rows(schedule, R.id.listViewDirectionsToOrFromOsloS), "Lillehammer|Eidsvoll|Lillestrøm");
		assertDepartures(rows(schedule, R.id.listViewDirectionsToOrFromGardermoen), "Drammen|Kongsberg");
		refresh(schedule);
		// Right after the press the Oslo progress bar shows; it is gone again once rows have come
		// back.
		assertEquals(View.VISIBLE, schedule.findViewById(R.id.progressBarDirectionsRetrievingOslo).getVisibility());
		assertDepartures(rows(schedule, R.id.listViewDirectionsToOrFromOsloS), "Lillehammer|Eidsvoll|Lillestrøm");
		assertEquals(View.GONE, schedule.findViewById(R.id.progressBarDirectionsRetrievingOslo).getVisibility());
	}

	@Test
	public void aRefreshAfterTheDirectionSwitchedListsAndHeadsTheNewDirection() throws Exception {
		DirectionsToFairActivity schedule = openSchedule(R.id.directionsToFairFragment, DirectionsToFairActivity.class);
		// The direction is switched through a static setter while the to-fair screen stays open;
		// the next refresh loads the from-fair routes and retitles the Oslo heading.
		TrainScheduleFragment.setIsGoingToFair(false);
		refresh(schedule);
		assertDepartures(rows(schedule, R.id.listViewDirectionsToOrFromOsloS), "Drammen|Kongsberg|Spikkestad");
		assertEquals(schedule.getString(R.string.directions_train_from_fair_to_oslo_s),
				((TextView) schedule.findViewById(R.id.textDirectionsFromOrToOsloS)).getText().toString());
	}

	/** The planner answers 503 through a proxy for one refresh; the next refresh loads again. */
	@Test
	public void refreshWorksAgainAfterThePlannerFailed() throws Exception {
		final DirectionsToFairActivity schedule = openSchedule(R.id.directionsToFairFragment, DirectionsToFairActivity.class);
		// Waiting for the first Gardermoen load means the refresh below is not refused by a load
		// that is still running.
		rows(schedule, R.id.listViewDirectionsToOrFromGardermoen);
		ProxySelector direct = ProxySelector.getDefault();
		// Until the finally block runs, every request goes to a local server that answers 503.
		HttpServer down = AppRun.proxyAll(AppRun.UNAVAILABLE);
		try {
			refresh(schedule);
			// The wait ends when no progress bar is shown, so each failed load must have hidden
			// its spinner.
			assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return !schedule.findViewById(R.id.progressBarDirectionsRetrievingOslo).isShown()
							&& !schedule.findViewById(R.id.progressBarDirectionsRetrievingGardemoen).isShown()
							&& !schedule.findViewById(R.id.progressBarDirectionsRetrievingNational).isShown();
				}
			}));
		} finally {
			// The earlier selector is restored before the next refresh, so that refresh again
			// reaches the planner without the proxy.
			ProxySelector.setDefault(direct);
			down.stop(0);
		}
		// A second refresh after the failure must load again: the Gardermoen rows fill.
		refresh(schedule);
		assertDepartures(rows(schedule, R.id.listViewDirectionsToOrFromGardermoen), "Drammen|Kongsberg");
	}

	/**
	 * On a refresh the planner has no departure left from the airport: its reply holds no
	 * RouteAlternatives. Other requests pass on to the stand-in.
	 */
	@Test
	public void aRouteWithNoDeparturesLeftShowsNoRowsWhileTheOthersList() throws Exception {
		DirectionsToFairActivity schedule = openSchedule(R.id.directionsToFairFragment, DirectionsToFairActivity.class);
		ProxySelector direct = ProxySelector.getDefault();
		HttpServer planner = AppRun.proxyAll(new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				URI uri = exchange.getRequestURI();
				// A request whose raw query names the airport as the From stop gets a Siri reply
				// with an empty ServiceDelivery. Any other request is fetched with NO_PROXY, which
				// keeps it from looping back into this server.
				byte[] reply = uri.getRawQuery().contains("FromStopPointName=Oslo+Lufthavn")
						? "<Siri version=\"1.0\"><ServiceDelivery>\n</ServiceDelivery></Siri>".getBytes("ISO-8859-1")
						: uri.toURL().openConnection(Proxy.NO_PROXY).getInputStream().readAllBytes();
				// The length is the byte count of the reply, so the body is sent with a fixed
				// length.
				exchange.sendResponseHeaders(200, reply.length);
				exchange.getResponseBody().write(reply);
				exchange.close();
			}
		});
		try {
			refresh(schedule);
			assertDepartures(rows(schedule, R.id.listViewDirectionsToOrFromOsloS), "Lillehammer|Eidsvoll|Lillestrøm");
			final TrainScheduleFragment trains = (TrainScheduleFragment) schedule.getSupportFragmentManager().findFragmentById(R.id.trainScheduleFragment);
			assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					// Only the Gardermoen flag is awaited, because the Oslo rows were already
					// awaited through rows above.
					return !trains.isRefreshingGardemoen();
				}
			}));
			assertEquals(View.GONE, schedule.findViewById(R.id.progressBarDirectionsRetrievingGardemoen).getVisibility());
			// The Gardermoen list holds no children at all, not even a placeholder row.
			assertEquals(0, ((ViewGroup) schedule.findViewById(R.id.listViewDirectionsToOrFromGardermoen)).getChildCount());
		} finally {
			ProxySelector.setDefault(direct);
			planner.stop(0);
		}
	}

	@Test
	public void trainsFromTheFairOfFair422ListAllThreeRoutes() throws Exception {
		// The fair id is set before the screen opens and set back to -1 once it is open, which is
		// enough for the national layout checked below to show.
		VaremesseApplication.setFairId(422);
		DirectionsFromFairActivity schedule = openSchedule(R.id.directionsFromFairFragment, DirectionsFromFairActivity.class);
		VaremesseApplication.setFairId(-1);
		assertEquals(View.VISIBLE, schedule.findViewById(R.id.nationalLayout).getVisibility());
		assertDepartures(rows(schedule, R.id.listViewDirectionsToOrFromOsloS), "Drammen|Kongsberg|Spikkestad");
		assertDepartures(rows(schedule, R.id.listViewDirectionsToOrFromGardermoen), "Lillehammer|Eidsvoll");
		assertDepartures(rows(schedule, R.id.listViewDirectionsToOrFromNational), "Drammen|Kongsberg|Spikkestad");
	}

	private static Departure departure(String operator, String line, String lineRef, String time) {
		Departure departure = new Departure();
		departure.setOperatorRef(operator);
		departure.setLineId(line);
		departure.setLineRef(lineRef);
		departure.setDeparturePlatformName("3");
		departure.setExpectedDepartureTime(time);
		return departure;
	}

	@Test
	public void rowsDropFlyL1AndShowTheLineRefsStationAndTime() {
		final AppRun.Received<StationList> stations = new AppRun.Received<StationList>();
		// The station list is loaded first, because the rows below are expected to show station
		// names in place of line refs.
		NsbTrainScheduleService.getStationList(stations);
		AppRun.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return stations.data != null;
			}
		});
		Context context = RuntimeEnvironment.getApplication();
		LinearLayoutList list = new LinearLayoutList(context);
		list.setListAdapter(new DepartureListAdapter(context, Arrays.asList(
				departure("fly", "L1", "L1-GAR", "2020-11-16 14:05:30"),
				departure("FLY", "L12", "L12-EVL", "2020-11-16 14:05:30"),
				departure("NSB", "L1", "NTH", "16.11.2020 14:05"))));
		// Trace: the first departure, operator "fly" and line L1, is dropped, so case is ignored.
		// The second, FLY on L12, is kept because only FLY together with L1 is dropped; its ref
		// shows as Eidsvoll, platform 3, and its time as 14:05. The third, L1 run by another
		// operator, is kept and shows Nationaltheatret, but its dotted time shows as NA:NA.
		assertEquals(Arrays.asList("Eidsvoll", "3", "14:05", "Nationaltheatret", "3", "NA:NA"), AppRun.shownTexts(list));
	}

	@Test
	public void callATaxiDialsTheChosenCompany() throws Exception {
		// Telephony is switched on so that the taxi tile is not hidden.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		DirectionsToFairActivity schedule = openSchedule(R.id.directionsToFairFragment, DirectionsToFairActivity.class);
		tile(schedule, R.id.trainScheduleCallATaxi).performClick();
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// The dialog lists taxi companies; the item at index 1 is checked by name and then picked.
		assertEquals("NorgesTaxi", dialog.getItems()[1].toString());
		dialog.clickOnItem(1);
		Intent call = shadowOf(schedule).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// Picking the item starts ACTION_CALL with a tel: URI holding that company's number.
		assertEquals("tel:+4732867080", call.getDataString());
	}

	@Test
	public void callATaxiHidesWithoutTelephony() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
		DirectionsToFairActivity schedule = openSchedule(R.id.directionsToFairFragment, DirectionsToFairActivity.class);
		Fragment taxi = schedule.getSupportFragmentManager().findFragmentById(R.id.trainScheduleCallATaxi);
		// Without telephony, the taxi fragment is hidden and its view is GONE.
		assertTrue(taxi.isHidden());
		assertEquals(View.GONE, taxi.getView().getVisibility());
	}
}
