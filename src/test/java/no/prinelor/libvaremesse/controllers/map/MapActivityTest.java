/*
 * Checks the hall map by drawing the whole window into a bitmap and reading pixel colours at
 * points of the plan. at() turns a plan point into view coordinates using the base layer's
 * translation and scale, read by reflection. colour() adds the map view's window offset, so the
 * same plan point can be checked after pinches, drags and offset changes. touch() builds one- or
 * two-pointer events for taps, pinches and drags. AppRun.pass advances the clock so delayed layer
 * loads and handlers run.
 */
package no.prinelor.libvaremesse.controllers.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import no.prinelor.libvaremesse.AppRun;
import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.controllers.events.EventDetailActivity;
import no.prinelor.libvaremesse.controllers.events.EventListActivity;
import no.prinelor.libvaremesse.controllers.exhibitions.detail.ExhibitorDetailActivity;
import no.prinelor.libvaremesse.controllers.home.HomeScreenActivity;
import no.prinelor.libvaremesse.map.BaseMapLayer;
import no.prinelor.libvaremesse.models.data.Stand;
import no.prinelor.libvaremesse.services.PreferencesService;

/**
 * The hall map as a visitor reaches it: home, events tile, "Propulsion seminar" (stand B-20), show
 * in map. Points are hall plan units; stand and symbol data with the offsets (-2, -138) added.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapActivityTest {

	/**
	 * Plain RGB values, compared against pixels whose alpha colour() masks off.
	 */
	private static final int HALL = 0xC9D3DE, CAFE = 0x00897B, HALL_B_ICON = 0x1E88E5, MARKER = 0xD81B60;

	/** The preferences and the fair outlive a test in this JVM. */
	@After
	public void restore() {
		// Undoes each test's changes: the point-of-interest option goes back to 0, favourites are
		// shown again, and favourite 505 is removed.
		PreferencesService prefs = PreferencesService.getInstance(RuntimeEnvironment.getApplication());
		prefs.setMapOptionsPointOfInterest(0);
		prefs.setShouldShowFavorites(true);
		prefs.deleteFavoriteExhibitor(505L);
		// The X offset goes back to -2, the value in the class comment. Stands past the first
		// seven, added by the where-am-I test, are dropped.
		VaremesseApplication.setMapLayerOffsetX(-2);
		List<Stand> stands = VaremesseApplication.getFairService().getFair().getStands();
		stands.subList(7, stands.size()).clear();
	}

	private static MapActivity openMapFromEvent() throws Exception {
		HomeScreenActivity home = AppRun.startToHome();
		AppRun.awaitFair(home);
		AppRun.tap(AppRun.fragmentView(home, R.id.homeEventsFragment));
		EventListActivity list = AppRun.follow(home, EventListActivity.class);
		((ExpandableListView) list.findViewById(R.id.listViewConferencesAndActivites)).performItemClick(null, 2, 0);
		EventDetailActivity detail = AppRun.follow(list, EventDetailActivity.class);
		detail.findViewById(R.id.buttonConferencesAndActivitiesDetailShowInMap).performClick();
		return shown(AppRun.follow(detail, MapActivity.class));
	}

	/** The layers come 100 ms after the first measure. The first draw fits the plan to the view. */
	private static MapActivity shown(MapActivity map) {
		// 150 ms covers the 100 ms layer delay.
		AppRun.pass(Duration.ofMillis(150));
		return map;
	}

	private static Bitmap draw(Activity activity) {
		View screen = activity.getWindow().getDecorView();
		// The bitmap is the decor view's size, so colour() can index it with window coordinates.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static BaseMapLayer base(MapActivity map) throws Exception {
		Field field = MapActivity.class.getDeclaredField("baseHallMapLayer");
		field.setAccessible(true);
		return (BaseMapLayer) field.get(map);
	}

	/** Where a point of the plan is in the map view. */
	private static float[] at(MapActivity map, float x, float y) throws Exception {
		BaseMapLayer base = base(map);
		// For example, with scale 0.5 and translation (10, 20), plan point (100, 225) lands at
		// view point (60, 132.5).
		float s = base.getCanvasScaleFactor();
		return new float[] {base.getCanvasTranslateX() + x * s, base.getCanvasTranslateY() + y * s};
	}

	/** The colour shown dx, dy pixels from a point of the plan. */
	private static int colour(Bitmap screen, MapActivity map, float x, float y, int dx, int dy) throws Exception {
		int[] view = new int[2];
		map.findViewById(R.id.interactive_map_view).getLocationInWindow(view);
		float[] p = at(map, x, y);
		// The map view's window position is added because the bitmap spans the whole decor view.
		// The casts truncate, and & 0xFFFFFF drops alpha.
		return screen.getPixel(view[0] + (int) p[0] + dx, view[1] + (int) p[1] + dy) & 0xFFFFFF;
	}

	/** A touch event with one or two pointers on the given view. */
	private static void touch(View view, int action, float... xy) {
		// Pointers get ids 0 to n-1 in order; a trailing odd value is ignored because of the
		// integer division.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			points[i] = new MotionEvent.PointerCoords();
			points[i].x = xy[2 * i];
			points[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, with pressure and size 1 and every flag 0.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, ids, points, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private static void tap(MapActivity map, float x, float y) throws Exception {
		float[] p = at(map, x, y);
		View view = map.findViewById(R.id.interactive_map_view);
		touch(view, MotionEvent.ACTION_DOWN, p);
		touch(view, MotionEvent.ACTION_UP, p);
		// 500 ms lets the map's delayed tap handling run before the caller looks for the popup or
		// the next activity.
		AppRun.pass(Duration.ofMillis(500));
	}

	/** Two fingers spread apart around a point of the plan, twice. */
	private static void zoomIn(MapActivity map, float x, float y) throws Exception {
		View view = map.findViewById(R.id.interactive_map_view);
		// Pointer index 1 shifted into the action's index bits, so POINTER_DOWN and POINTER_UP
		// refer to the second finger.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		for (int i = 0; i < 2; i++) {
			// The focus is recomputed each round because the first pinch changes the scale and
			// translation.
			float[] f = at(map, x, y);
			touch(view, MotionEvent.ACTION_DOWN, f[0] - 45, f[1] - 45);
			// The fingers sit symmetrically about the focus. Their spacing grows from about 127 px
			// at ±45 to about 484 px at ±(150, 190), which zooms in while keeping the focus still.
			for (float[] d : new float[][] {{45, 45}, {62, 62}, {150, 190}}) {
				// Only the first offset, 45, is the second finger's down; the later offsets are
				// moves.
				int action = d[0] == 45 ? MotionEvent.ACTION_POINTER_DOWN | second : MotionEvent.ACTION_MOVE;
				touch(view, action, f[0] - d[0], f[1] - d[1], f[0] + d[0], f[1] + d[1]);
			}
			// The second finger lifts first, then the first finger, both at the final spread.
			touch(view, MotionEvent.ACTION_POINTER_UP | second, f[0] - 150, f[1] - 190, f[0] + 150, f[1] + 190);
			touch(view, MotionEvent.ACTION_UP, f[0] - 150, f[1] - 190);
			AppRun.pass(Duration.ofMillis(500));
		}
	}

	@Test
	@Config(qualifiers = "w800dp-h600dp")
	public void eventOpensTheHallMapWithItsStandMarked() throws Exception {
		MapActivity map = openMapFromEvent();
		assertEquals(View.GONE, map.findViewById(R.id.mapActivityProgressBar).getVisibility());
		Bitmap screen = draw(map);
		// The frame is also written as a PNG under target; the assertions read the bitmap in
		// memory.
		FileOutputStream png = new FileOutputStream("target/map.png");
		screen.compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();
		// the first frame already lines up the plan, stands, hall icon, flag and the B-20 marker
		assertEquals(0xE8EDE3, colour(screen, map, 100, 225, 0, 0));
		assertEquals(HALL, colour(screen, map, 100, 600, 0, 0));
		// The B-20 stand is checked 3 px below its point and the marker 16 px above it.
		assertEquals(0xFFFFFF, colour(screen, map, 180, 835, 0, 3));
		assertEquals(MARKER, colour(screen, map, 180, 835, 0, -16));
		assertEquals(HALL_B_ICON, colour(screen, map, 326, 440, 24, 16));
		assertEquals(0xE53935, colour(screen, map, 994, 1056, 7, 10));
	}

	@Test
	@Config(qualifiers = "w800dp-h600dp")
	public void hallIconsMoveByTheXOffsetAsTheOtherLayersDo() throws Exception {
		// Raising the X offset by 100, from -2 to 98, puts the hall icon 100 plan units further
		// right: at 426 instead of 326. Its old spot shows hall colour.
		VaremesseApplication.setMapLayerOffsetX(98);
		MapActivity map = openMapFromEvent();
		Bitmap screen = draw(map);
		assertEquals(HALL_B_ICON, colour(screen, map, 426, 440, 24, 16));
		assertEquals(HALL, colour(screen, map, 326, 440, 1, 16));
	}

	@Test
	public void pinchZoomsAboutTheFingersAndDragMovesTheMap() throws Exception {
		MapActivity map = openMapFromEvent();
		Bitmap screen = draw(map);
		assertEquals(HALL_B_ICON, colour(screen, map, 326, 440, 24, 16));
		// Before zooming, the spot at (330, 590) plus (12, 12) px does not show the café colour.
		assertNotEquals(CAFE, colour(screen, map, 330, 590, 12, 12));
		float[] focus = at(map, 330, 515);
		zoomIn(map, 330, 515);
		// The pinch must raise the scale above 0.65 while leaving the focus (330, 515) within 0.01
		// px of where it was.
		assertTrue(base(map).getCanvasScaleFactor() > 0.65f);
		assertArrayEquals(focus, at(map, 330, 515), 0.01f);
		View view = map.findViewById(R.id.interactive_map_view);
		// A one-finger drag from (200, 200) to (150, 170) shifts the plan by (-50, -30), which the
		// next assertion checks on the focus.
		touch(view, MotionEvent.ACTION_DOWN, 200, 200);
		touch(view, MotionEvent.ACTION_MOVE, 150, 170);
		touch(view, MotionEvent.ACTION_UP, 150, 170);
		assertArrayEquals(new float[] {focus[0] - 50, focus[1] - 30}, at(map, 330, 515), 0.01f);
		screen = draw(map);
		// Zoomed and moved, the café colour now appears at that spot and the hall B icon is no
		// longer at its old point.
		assertEquals(CAFE, colour(screen, map, 330, 590, 12, 12));
		assertNotEquals(HALL_B_ICON, colour(screen, map, 326, 440, 24, 16));
	}

	@Test
	public void tapsOnStandsOpenTheirExhibitorsOrTheEvents() throws Exception {
		MapActivity map = openMapFromEvent();
		draw(map);
		// Plan point (180, 835) is the B-20 stand; the tap opens a popup under the tag "dialog".
		tap(map, 180, 835);
		DialogFragment popup = (DialogFragment) map.getSupportFragmentManager().findFragmentByTag("dialog");
		List<String> texts = AppRun.shownTexts(popup.getView());
		assertEquals(Arrays.asList("Exhibitors on stand B-20", "B-20", "Fjordbris Propulsion AS"), texts.subList(0, 3));
		ListView rows = (ListView) popup.getView().findViewById(R.id.popupCompaniesList);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		AppRun.follow(map, ExhibitorDetailActivity.class);
		// Picking the popup's first row records exhibitor 502 as the one chosen for detail in the
		// fair service.
		assertEquals(502L, (long) VaremesseApplication.getFairService().getExhibitorCurrentlySelectedForDetail().getExhibitorId());
		// (1000, 600) is a spot whose tap opens the event list rather than a stand popup.
		tap(map, 1000, 600);
		AppRun.follow(map, EventListActivity.class);
	}

	@Test
	public void searchListsMatchesAndATapOpensTheMapAtThatStand() throws Exception {
		MapActivity map = openMapFromEvent();
		ArrayList<View> item = new ArrayList<View>();
		// The search action is found by a content description equal to the menu_search string.
		map.getWindow().getDecorView().findViewsWithText(item, map.getString(R.string.menu_search), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		item.get(0).performClick();
		TextView query = (TextView) map.findViewById(R.id.abs__search_src_text);
		// The query is typed in two steps, each followed by 100 ms so the search can run.
		query.setText("Nord");
		AppRun.pass(Duration.ofMillis(100));
		query.setText("Nordlys");
		AppRun.pass(Duration.ofMillis(100));
		ExpandableListView list = (ExpandableListView) map.findViewById(R.id.exhibitorListView);
		// The result list then shows 2 rows; flat row 1 starts a new map at that exhibitor's
		// stand, marked at plan (340, 365).
		assertEquals(2, list.getCount());
		assertTrue(AppRun.shownTexts(list).contains("Nordlys Marine AS"));
		list.performItemClick(null, 1, 0);
		MapActivity stand = shown(AppRun.follow(map, MapActivity.class));
		assertEquals(MARKER, colour(draw(stand), stand, 340, 365, 0, -16));
		// the close button clears the text, then closes the search: the map is back, no results over it
		map.findViewById(R.id.abs__search_close_btn).performClick();
		map.findViewById(R.id.abs__search_close_btn).performClick();
		AppRun.pass(Duration.ofMillis(100));
		// Nothing may be left on the fragment back stack, and the result list must be gone from
		// the window.
		assertEquals(0, map.getSupportFragmentManager().getBackStackEntryCount());
		assertEquals(null, map.findViewById(R.id.exhibitorListView));
		assertTrue(map.findViewById(R.id.interactive_map_view).isShown());
	}

	@Test
	public void optionsAreSavedOnDoneAndAppliedWhenTheMapComesBack() throws Exception {
		// Exhibitor 505 on D-07 is made a favourite first, so plan point (1720, 365) shows
		// 0xFDD835 until favourites are hidden.
		PreferencesService.getInstance(RuntimeEnvironment.getApplication()).addFavoriteExhibitor(505L, "D-07");
		MapActivity map = openMapFromEvent();
		assertEquals(0xFDD835, colour(draw(map), map, 1720, 365, 0, 0));
		shadowOf(map).clickMenuItem(2);
		// Menu item 2 starts the options; the screen is built from the intent the map started.
		ActivityController<MapOptionsActivity> shown = Robolectric.buildActivity(MapOptionsActivity.class, shadowOf(map).getNextStartedActivity()).setup();
		MapOptionsActivity options = shown.get();
		RadioGroup poi = (RadioGroup) options.findViewById(R.id.mapOptionsActivityRadioGroupPointsOfInterest);
		RadioGroup favourites = (RadioGroup) options.findViewById(R.id.mapOptionsActivityRadioGroupFavorites);
		// The starting choices are the defaults the After method restores.
		assertEquals(R.id.mapOptionsActivityRadioButtonShowAll, poi.getCheckedRadioButtonId());
		assertEquals(R.id.mapOptionsActivityRadioButtonShowFavorites, favourites.getCheckedRadioButtonId());
		options.findViewById(R.id.mapOptionsActivityRadioButtonShowNone).performClick();
		options.findViewById(R.id.mapOptionsActivityRadioButtonHideFavorites).performClick();
		// a rotation keeps the choices
		options = shown.recreate().get();
		// Menu item 0 finishes the options screen.
		shadowOf(options).clickMenuItem(0);
		assertTrue(options.isFinishing());
		// the map, recreated meanwhile, gets the result before its layers exist, then shows the options
		MapActivity again = Robolectric.buildActivity(MapActivity.class, map.getIntent()).setup().get();
		// Even with RESULT_CANCELED and no data, the map shows the new choices, so they come from
		// what the options screen saved, not from the result.
		shadowOf(again).receiveResult(new Intent(map, MapOptionsActivity.class), Activity.RESULT_CANCELED, null);
		assertEquals(0xFFFFFF, colour(draw(shown(again)), again, 1720, 365, 0, 0));
		shadowOf(map).receiveResult(new Intent(map, MapOptionsActivity.class), Activity.RESULT_CANCELED, null);
		assertEquals(0xFFFFFF, colour(draw(map), map, 1720, 365, 0, 0));
		zoomIn(map, 330, 515);
		// With points of interest set to none, the zoomed café spot shows plain hall colour.
		assertEquals(HALL, colour(draw(map), map, 330, 590, 12, 12));
	}

	private static NumberPicker wheel(Activity where, int id) {
		// The wheel is the first child of the container with the given id.
		return (NumberPicker) ((ViewGroup) where.findViewById(id)).getChildAt(0);
	}

	/** A tap below the middle of a wheel turns it one step; the wheel moves as it is drawn. */
	private static void turn(Activity where, int id) {
		NumberPicker wheel = wheel(where, id);
		// For example, on a 300 px tall wheel the tap lands at y 250.
		touch(wheel, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2, wheel.getHeight() * 5 / 6);
		touch(wheel, MotionEvent.ACTION_UP, wheel.getWidth() / 2, wheel.getHeight() * 5 / 6);
		// Ten 50 ms steps, each followed by a draw, give the wheel 500 ms to settle.
		for (int i = 0; i < 10; i++) {
			AppRun.pass(Duration.ofMillis(50));
			draw(where);
		}
	}

	@Test
	public void whereAmIPicksAStandOnTwoWheelsAndMarksIt() throws Exception {
		MapActivity map = openMapFromEvent();
		// Of these extra stands, B-1-4 has two dashes and 100200 none, so only B-14 and B-9 reach
		// the wheels.
		for (String number : new String[] {"B-14", "B-1-4", "B-9", "100200"}) {
			Stand stand = new Stand();
			stand.setStandNumber(number);
			VaremesseApplication.getFairService().getFair().getStands().add(stand);
		}
		((ViewGroup) map.findViewById(R.id.interactive_map_view).getParent()).getChildAt(2).performClick();
		// turned once, as a rotation recreates it
		WhereActivity where = Robolectric.buildActivity(WhereActivity.class, shadowOf(map).getNextStartedActivity()).setup().recreate().get();
		assertTrue(map.isFinishing());
		// one dash only, sorted as text, each once
		assertEquals(Arrays.asList("B", "C", "D"), Arrays.asList(wheel(where, R.id.npLeftPart).getDisplayedValues()));
		// The right wheel lists the numbers of the selected letter, B. As text, "14" < "20" < "9".
		assertEquals(Arrays.asList("14", "20", "9"), Arrays.asList(wheel(where, R.id.npRightPart).getDisplayedValues()));
		TextView booth = (TextView) where.findViewById(R.id.tvMapBooth);
		assertEquals("B-14", booth.getText().toString());
		turn(where, R.id.npLeftPart);
		// One step on the left wheel moves B to C and the booth to C's first number, 03; a step on
		// the right wheel then gives C-11.
		assertEquals("C-03", booth.getText().toString());
		turn(where, R.id.npRightPart);
		assertEquals("C-11", booth.getText().toString());
		where.findViewById(R.id.btnShowOnMap).performClick();
		MapActivity position = shown(AppRun.follow(where, MapActivity.class));
		assertEquals(0x1565C0, colour(draw(position), position, 830, 835, 0, 0));
	}
}
