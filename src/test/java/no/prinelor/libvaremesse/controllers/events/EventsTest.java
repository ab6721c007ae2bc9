/*
 * Drives the event program screens under Robolectric on the served fair: the home screen's events
 * tile opens the expandable day list, a tapped row opens the event detail, and the detail's button
 * and read-more fragment start a web page, the hall map or a geo map. openProgram, tap, click and
 * clickReadMore chain these steps, each one either following the activity the previous step
 * started through AppRun.follow or reading the next started intent from the shadow activity. The
 * fair service is shared application state: the last test replaces its program days and builds the
 * detail from the service's selected event, and the @After hook sets the fair to null.
 */
package no.prinelor.libvaremesse.controllers.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import no.prinelor.libvaremesse.AppRun;
import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.controllers.home.HomeScreenActivity;
import no.prinelor.libvaremesse.controllers.map.MapActivity;
import no.prinelor.libvaremesse.exhibitornews.ExhibitorAbstractWebViewActivity;
import no.prinelor.libvaremesse.models.data.ProgramDay;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

	/**
	 * The page the first event's detail must load from its read-more button and must pass from its
	 * read-more fragment.
	 */
	private static final String OPENING = "http://www.tradefair.example/en/nor-shipping/Opening-Conference-2015/";

	/**
	 * Runs after every test, so program days loaded or replaced by one test are not left on the
	 * shared fair service for the next.
	 */
	@After
	public void servedProgramAgain() {
		VaremesseApplication.getFairService().setFair(null);
	}

	/**
	 * Starts at home, serves the fair, clicks the first child of the home events fragment's view
	 * and returns the list from the event list activity that click started.
	 */
	private static ExpandableListView openProgram() throws Exception {
		HomeScreenActivity home = AppRun.startToHome();
		AppRun.servedFair();
		((ViewGroup) home.getSupportFragmentManager().findFragmentById(R.id.homeEventsFragment).getView()).getChildAt(0).performClick();
		return (ExpandableListView) AppRun.follow(home, EventListActivity.class).findViewById(R.id.listViewConferencesAndActivites);
	}

	/** Taps the list row at the flat position (day headers count) and brings up the detail. */
	private static EventDetailActivity tap(ExpandableListView list, int row) {
		// The view is null and the id 0; the position is flat with day headers counted, so row 0
		// is the first day's header and row 1 its first event.
		list.performItemClick(null, row, 0);
		// The list's context is the event list activity, whose next started intent is followed
		// into the detail.
		return AppRun.follow((Activity) list.getContext(), EventDetailActivity.class);
	}

	/**
	 * Returns the intent the click started, or null when it started none.
	 */
	private static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	private static Fragment readMore(Activity a) {
		return ((EventDetailActivity) a).getSupportFragmentManager().findFragmentById(R.id.eventDetailReadMoreFragment);
	}

	/**
	 * Clicks the first child of the fragment's view, the read-more row, and returns the started
	 * intent whose "url" extra the tests compare.
	 */
	private static Intent clickReadMore(Activity a) {
		((ViewGroup) readMore(a).getView()).getChildAt(0).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Gives View.VISIBLE, INVISIBLE or GONE for the view with that id.
	 */
	private static int shown(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	@Test
	public void tileOpensTheProgramOneExpandedDayPerGroupAndSharedTimesOnce() throws Exception {
		ExpandableListView list = openProgram();
		// Both day groups are expanded, so the first six shown texts run from the first day's
		// header through the first event row's time, type, name, place and time range.
		assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(1));
		assertEquals(Arrays.asList("MONDAY 16 NOVEMBER", "10:00", "Conference", "Opening conference", "Hall B, main stage",
				"10:00 - 11:30"), AppRun.shownTexts(list).subList(0, 6));

		// Asking the adapter for views by group and child index checks rows apart from which ones
		// the list has laid out.
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// The first group's header keeps its divider INVISIBLE; the second header's first text is
		// its day.
		assertEquals(View.INVISIBLE, adapter.getGroupView(0, true, null, list).findViewById(R.id.divider).getVisibility());
		assertEquals("TUESDAY 17 NOVEMBER", AppRun.shownTexts(adapter.getGroupView(1, true, null, list)).get(0));
		// Child 2 of the first day shows no leading time label and hides the left part of its
		// divider, the case the test name calls a shared time shown once.
		View second = adapter.getChildView(0, 2, false, null, list);
		assertEquals(Arrays.asList("Demonstration", "Life raft demonstration", "Outdoor area by the river", "12:00 - 12:45"),
				AppRun.shownTexts(second));
		assertEquals(View.INVISIBLE, second.findViewById(R.id.dividerLeftPart).getVisibility());
		// Passing second as convertView reuses it for the second day's first child; the time label
		// and the left divider must be set back to VISIBLE, or the recycled row would keep child
		// 2's hidden state.
		View recycled = adapter.getChildView(1, 0, false, second, list);
		assertEquals("08:00", AppRun.shownTexts(recycled).get(0));
		assertEquals(View.VISIBLE, recycled.findViewById(R.id.dividerLeftPart).getVisibility());
	}

	@Test
	public void detailShowsTheEventAndOpensItsPageHallMapOrGeoMap() throws Exception {
		ExpandableListView list = openProgram();
		EventDetailActivity opening = tap(list, 1);
		// Texts in layout order: type, name, place, day with time range, intro, body, then the
		// read-more labels of the button and the fragment.
		assertEquals(Arrays.asList("Conference", "Opening conference", "Hall B, main stage", "Monday 16 November, 10:00 - 11:30",
				"The fair opens with a talk on the coastal fleet.", "Speakers from the ports of Oslo, Göteborg and Hamburg.\n\n",
				"Read more", "Read more"), AppRun.shownTexts(opening.findViewById(android.R.id.content)));
		// This event has no map target, so its map button is GONE.
		assertEquals(View.GONE, shown(opening, R.id.buttonConferencesAndActivitiesDetailShowInMap));
		// The read-more button's intent is built into the web view activity, which must load the
		// event page and take the event name as its bar title.
		ExhibitorAbstractWebViewActivity page = Robolectric.buildActivity(ExhibitorAbstractWebViewActivity.class,
				click(opening, R.id.buttonConferencesAndActivitiesDetailReadMore)).setup().get();
		assertEquals(OPENING, shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals("Opening conference", page.getSupportActionBar().getTitle());
		assertEquals(OPENING, clickReadMore(opening).getStringExtra("url"));

		// Flat row 2, the first day's second event, has no page: both read-more controls are
		// hidden while its map button opens the hall map at stand B-20.
		EventDetailActivity seminar = tap(list, 2);
		assertTrue(readMore(seminar).isHidden());
		assertEquals(View.GONE, shown(seminar, R.id.buttonConferencesAndActivitiesDetailReadMore));
		Intent map = click(seminar, R.id.buttonConferencesAndActivitiesDetailShowInMap);
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("B-20", map.getStringExtra("standNumber"));

		// Row 3's event has coordinates instead of a stand, so the map button fires ACTION_VIEW
		// with a geo URI holding them as point and query at zoom 16.
		Intent geo = click(tap(list, 3), R.id.buttonConferencesAndActivitiesDetailShowInMap);
		assertEquals(Intent.ACTION_VIEW, geo.getAction());
		assertEquals("geo:59.9627,11.0523?q=59.9627%2C11.0523&z=16", geo.getDataString());
	}

	/**
	 * Opens the detail the way the list does for the item-th event of the first program day: the
	 * service's selected event is set, then the activity is built with group 0 and the item index
	 * as extras.
	 */
	private static EventDetailActivity detail(int item) {
		ProgramDay day = VaremesseApplication.getFairService().getProgramDay(0);
		VaremesseApplication.getFairService().setCurrentSelectedEvent(day.getEvents().get(item));
		Intent intent = new Intent().putExtra("group", 0).putExtra("item", item);
		return Robolectric.buildActivity(EventDetailActivity.class, intent).setup().get();
	}

	@Test
	public void readMoreFollowsThePageGuidTheRegistrationGuidAndTheNamedEvents() throws Exception {
		// Waits until the fair service is no longer busy, so the program days set below replace a
		// finished load.
		AppRun.servedFair();
		AppRun.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !VaremesseApplication.getFairService().isBusy();
			}
		});
		// Fields shared by all three events: one start and end hour on the same day and empty
		// intro and body, so the detail shows only name, day and time range.
		String times = "\"start_date\":\"2020-11-18T09:00:00\",\"end_date\":\"2020-11-18T10:00:00\",\"intro\":\"\",\"body\":\"\"";
		// One day with three events parsed by Gson into the app's model: one whose page guid has
		// an entry in the event URL map, and two with guid "0000", the last of them named so a
		// name entry can be added for it.
		VaremesseApplication.getFairService().getFair().setProgramDays(Arrays.asList(new Gson().fromJson("{\"day\":\"Wednesday\",\"events\":["
				+ "{\"name\":\"Sign-up\",\"page_guid\":\"E6AF9F15-C42D-4538-97EF-C45A2267EC72\"," + times + "},"
				+ "{\"name\":\"Talk\",\"page_guid\":\"0000\"," + times + "},"
				+ "{\"name\":\"Brazil@Nor-Shipping lunch\",\"page_guid\":\"0000\"," + times + "}]}", ProgramDay.class)));

		EventDetailActivity signUp = detail(0);
		assertEquals(Arrays.asList("Sign-up", "Wednesday, 09:00 - 10:00", "Register here", "Register here"),
				AppRun.shownTexts(signUp.findViewById(android.R.id.content)));
		// The registration address comes from the application's event URL map under the first
		// event's guid; the button and the fragment, both labelled "Register here", must send it.
		String delegia = VaremesseApplication.getEventUrl().get("E6AF9F15-C42D-4538-97EF-C45A2267EC72");
		assertEquals(delegia, click(signUp, R.id.buttonConferencesAndActivitiesDetailReadMore).getStringExtra("url"));
		assertEquals(delegia, clickReadMore(signUp).getStringExtra("url"));

		// With no URL for its guid or its name, the talk hides both read-more controls.
		EventDetailActivity talk = detail(1);
		assertEquals(View.GONE, shown(talk, R.id.buttonConferencesAndActivitiesDetailReadMore));
		assertTrue(readMore(talk).isHidden());

		// Mapping the event's name to an address shows only the fragment: the button stays GONE
		// and the fragment sends the name's address.
		VaremesseApplication.getEventUrl().put("Brazil@Nor-Shipping lunch", "http://brazil.example/");
		EventDetailActivity lunch = detail(2);
		assertEquals(View.GONE, shown(lunch, R.id.buttonConferencesAndActivitiesDetailReadMore));
		assertFalse(readMore(lunch).isHidden());
		assertEquals("http://brazil.example/", clickReadMore(lunch).getStringExtra("url"));
	}
}
