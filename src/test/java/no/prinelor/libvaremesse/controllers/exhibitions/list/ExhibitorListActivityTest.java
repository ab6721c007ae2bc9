/*
 * Drives the exhibitor list under Robolectric on the served fair: grouping and row texts on the
 * All tab, logos from the image loader, search, and the Options screen that reorders and filters
 * the list through an activity result. Its public helpers open, shown, row, showsServedLogo and
 * options are also used by the detail tests, so their output formats are shared. Each test starts
 * with alphabetical ordering and no saved product group, since both are stored in preferences and
 * a list opened later reads them back. Views are read after a short AppRun.pass so work the list
 * has posted runs first.
 */
package no.prinelor.libvaremesse.controllers.exhibitions.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.actionbarsherlock.widget.SearchView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import no.prinelor.libvaremesse.AppRun;
import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.services.PreferencesService;
import no.prinelor.libvaremesse.services.util.OrderExhibitors;
import no.prinelor.libvaremesse.util.LinearLayoutList;

/** The exhibitor list on the served fair, tall enough to lay out every row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ExhibitorListActivityTest {

	@Before
	public void fairIsIn() {
		// Resetting both saved preferences keeps an ordering or filter from one test out of the
		// next.
		AppRun.servedFair();
		PreferencesService prefs = PreferencesService.getInstance(RuntimeEnvironment.getApplication());
		prefs.setSavedOrdering(OrderExhibitors.Alphabetically);
		prefs.setSavedProductGroup(null);
	}

	/** The list as the tile, the detail's product tap and the category tap start it. */
	public static ExhibitorListActivity open(Intent intent) {
		// A null intent opens the plain list, as the tile does.
		ExhibitorListActivity list = Robolectric.buildActivity(ExhibitorListActivity.class, intent).setup().get();
		AppRun.pass(Duration.ofMillis(10));
		return list;
	}

	/** The list's shown texts, joined by "|". */
	public static String shown(Activity list) {
		// Line breaks become "/", so a row listing two groups reads "DECK MACHINERY/PROPULSION/";
		// each group's header text comes before its rows.
		return String.join("|", AppRun.shownTexts(list.findViewById(R.id.exhibitorListView))).replace("\n", "/");
	}

	/** The row that shows the given stand name. */
	public static View row(Activity list, String name) {
		// Scans only the list's current children, so the row must be laid out; header rows have no
		// name view and give null, and a missing row fails with AssertionError.
		ViewGroup lv = (ViewGroup) list.findViewById(R.id.exhibitorListView);
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView t = (TextView) lv.getChildAt(i).findViewById(R.id.companyNameTextView);
			if (t != null && t.getText().toString().equals(name)) {
				return lv.getChildAt(i);
			}
		}
		throw new AssertionError(name + " not shown");
	}

	/** Waits, moving the clock on for the image loader's batches, until the view shows the served 64 px logo. */
	public static boolean showsServedLogo(final ImageView logo) {
		// Each check moves the clock on by 100 ms and is met only once the drawable is a
		// BitmapDrawable 64 pixels wide, so a placeholder or an unloaded view keeps it waiting.
		return AppRun.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				AppRun.pass(Duration.ofMillis(100));
				Drawable d = logo.getDrawable();
				return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 64;
			}
		});
	}

	private static ImageView logo(Activity list, String name) {
		return (ImageView) row(list, name).findViewById(R.id.companyLogoImageView);
	}

	@Test
	public void allTabGroupsAlphabeticallyWithRowDetailsAndServedLogos() {
		ExhibitorListActivity list = open(null);
		// Alphabetical ordering groups rows under the name's initial letter; each row reads stand,
		// name, country and city, then its product groups.
		assertEquals("A|C-14|Arctic Rope AS|Norway, Tromsø|DECK MACHINERY/"
				+ "|E|D-07|Elbe Hydraulik GmbH|Germany, Hamburg|DECK MACHINERY/PROPULSION/"
				+ "|F|B-20|Fjordbris Propulsion AS|Norway, Oslo|PROPULSION/"
				+ "|K|D-12|Kieler Deck Systems GmbH|Germany, Kiel|DECK MACHINERY/"
				+ "|N|B-14|Nordlys Marine AS|Norway, Lillestrøm|NAVIGATION/SAFETY EQUIPMENT/"
				+ "|S|C-11|Skärgård Safety AB|Sweden, Stockholm|SAFETY EQUIPMENT/"
				+ "|V|C-03|Västkust Navigation AB|Sweden, Göteborg|NAVIGATION/", shown(list));
		assertEquals("All", list.getSupportActionBar().getSelectedTab().getText());
		// Stands with a logo get the served bitmap; a stand without one shows the placeholder
		// resource.
		assertTrue(showsServedLogo(logo(list, "Nordlys Marine AS")) && showsServedLogo(logo(list, "Arctic Rope AS")));
		assertEquals(R.drawable.placeholder_no_exhibitorlogo, shadowOf(logo(list, "Fjordbris Propulsion AS").getDrawable()).getCreatedFromResId());
	}

	@Test
	@Config(qualifiers = "h480dp")
	public void rowsScrolledInShowThePlaceholderWhereTheirStandHasNoLogo() {
		// At 480 dp only part of the list is laid out, so scrolling recycles row views.
		ExhibitorListActivity list = open(null);
		assertTrue(showsServedLogo(logo(list, "Arctic Rope AS")));
		ExpandableListView lv = (ExpandableListView) list.findViewById(R.id.exhibitorListView);
		// Arctic Rope's row scrolls out and comes back for one of the two stands without a logo
		lv.scrollListBy(lv.getHeight());
		AppRun.pass(Duration.ofMillis(10));
		// Both stands without a logo must show the placeholder and not a logo left over in a
		// recycled view.
		for (String name : new String[] {"Fjordbris Propulsion AS", "Kieler Deck Systems GmbH"}) {
			assertEquals(R.drawable.placeholder_no_exhibitorlogo, shadowOf(logo(list, name).getDrawable()).getCreatedFromResId());
		}
	}

	private static void search(ExhibitorListActivity list, String query) {
		// Expands the search view, submits the query and passes 10 ms so the filtered list
		// settles.
		list.mSearchMenuItem.expandActionView();
		((SearchView) list.mSearchMenuItem.getActionView()).setQuery(query, true);
		AppRun.pass(Duration.ofMillis(10));
	}

	@Test
	public void searchMatchesNamePartStandNumberOrExactProductName() {
		ExhibitorListActivity list = open(null);
		// "kiel" finds part of a name, "C-1" part of a stand number, and "Radar" only an exact
		// product name, so lower-case "radar" finds nothing.
		search(list, "kiel");
		assertEquals("K|D-12|Kieler Deck Systems GmbH|Germany, Kiel|DECK MACHINERY/", shown(list));
		search(list, "C-1");
		assertEquals("A|C-14|Arctic Rope AS|Norway, Tromsø|DECK MACHINERY/|S|C-11|Skärgård Safety AB|Sweden, Stockholm|SAFETY EQUIPMENT/", shown(list));
		search(list, "Radar");
		assertEquals("N|B-14|Nordlys Marine AS|Norway, Lillestrøm|NAVIGATION/SAFETY EQUIPMENT/|V|C-03|Västkust Navigation AB|Sweden, Göteborg|NAVIGATION/", shown(list));
		search(list, "radar");
		assertEquals("", shown(list));
	}

	/**
	 * Opens Options from the list's menu, taps the ordering row and the group, DONE; the result goes back to the list.
	 * Extras added: "offered" groups, with "*" on the one checked when Options opened, "ordering" row checked then, "code".
	 */
	public static Intent options(ExhibitorListActivity list, int orderingRow, String group) {
		// Menu item 3 opens Options, which must be started for a result with the list's sort
		// request code.
		shadowOf(list).clickMenuItem(3);
		ShadowActivity.IntentForResult asked = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(ExhibitorListActivity.SORT_COMPLETED_REQUEST_CODE, asked.requestCode);
		ActivityController<OptionsActivity> shown = Robolectric.buildActivity(OptionsActivity.class, asked.intent).setup();
		LinearLayoutList orderings = (LinearLayoutList) shown.get().findViewById(R.id.linearLayoutListOptionsListOrdering);
		// Index of the ordering row checked when Options first opens, -1 when none is.
		int checkedOrdering = -1;
		for (int i = 0; i < orderings.getChildCount(); i++) {
			checkedOrdering = ((RadioButton) orderings.getChildAt(i).findViewById(R.id.radioButtonRadioButtonListItem)).isChecked() ? i : checkedOrdering;
		}
		// turned once, as a rotation recreates it
		OptionsActivity options = shown.recreate().get();
		// Views are looked up again on the recreated activity, since the old ones belong to the
		// destroyed instance.
		orderings = (LinearLayoutList) options.findViewById(R.id.linearLayoutListOptionsListOrdering);
		orderings.getChildAt(orderingRow).findViewById(R.id.radioButtonRadioButtonListItem).performClick();
		RadioGroup groups = (RadioGroup) options.findViewById(R.id.radioGroupFilterCategory);
		StringBuilder offered = new StringBuilder();
		RadioButton tapped = null;
		for (int i = 0; i < groups.getChildCount(); i++) {
			RadioButton button = (RadioButton) groups.getChildAt(i);
			offered.append(button.getText()).append(button.isChecked() ? "*|" : "|");
			// tapped ends as the last group button whose text equals group.
			tapped = button.getText().toString().equals(group) ? button : tapped;
		}
		tapped.performClick();
		// Menu item 0 is DONE: Options must finish, and its result code and intent are handed to
		// the list as a returned result.
		shadowOf(options).clickMenuItem(0);
		assertTrue(options.isFinishing());
		Intent result = shadowOf(options).getResultIntent();
		shadowOf(list).receiveResult(asked.intent, shadowOf(options).getResultCode(), result);
		AppRun.pass(Duration.ofMillis(10));
		// Without a result intent a new one carries the extras.
		return (result == null ? new Intent() : result).putExtra("offered", offered.toString()).putExtra("ordering", checkedOrdering)
				.putExtra("code", shadowOf(options).getResultCode());
	}

	@Test
	public void optionsOrderAndFilterTheListWithSubtitleAndResultCodes() {
		ExhibitorListActivity list = open(null);
		// Ordering row 1 with Navigation returns RESULT_FILTER_PRODUCT_GROUP and group id 11, and
		// the list then groups its rows by country in upper case.
		Intent result = options(list, 1, "Navigation");
		assertEquals("Show all*|Deck machinery|Navigation|Propulsion|Safety equipment|", result.getStringExtra("offered"));
		assertEquals(0, result.getIntExtra("ordering", -1));
		assertEquals(ExhibitorListActivity.RESULT_FILTER_PRODUCT_GROUP, result.getIntExtra("code", 0));
		assertEquals(11L, result.getLongExtra("filteringProductGroup", 0));
		assertEquals("Navigation", list.getSupportActionBar().getSubtitle());
		assertEquals("NORWAY|B-14|Nordlys Marine AS|Norway, Lillestrøm|NAVIGATION/SAFETY EQUIPMENT/"
				+ "|SWEDEN|C-03|Västkust Navigation AB|Sweden, Göteborg|NAVIGATION/", shown(list));

		// A list opened later keeps both; Options shows them checked, and "Show all" clears the filter.
		list = open(null);
		assertEquals("Navigation", list.getSupportActionBar().getSubtitle());
		result = options(list, 2, "Show all");
		assertEquals("Show all|Deck machinery|Navigation*|Propulsion|Safety equipment|", result.getStringExtra("offered"));
		assertEquals(1, result.getIntExtra("ordering", -1));
		assertEquals(ExhibitorListActivity.RESULT_NO_FILTER, result.getIntExtra("code", 0));
		assertEquals(null, list.getSupportActionBar().getSubtitle());
		// Ordering row 2 groups by the stand's letter and sorts by stand number, e.g. B-14 before
		// B-20.
		assertEquals("B|B-14|Nordlys Marine AS|Norway, Lillestrøm|NAVIGATION/SAFETY EQUIPMENT/|B-20|Fjordbris Propulsion AS|Norway, Oslo|PROPULSION/"
				+ "|C|C-03|Västkust Navigation AB|Sweden, Göteborg|NAVIGATION/|C-11|Skärgård Safety AB|Sweden, Stockholm|SAFETY EQUIPMENT/|C-14|Arctic Rope AS|Norway, Tromsø|DECK MACHINERY/"
				+ "|D|D-07|Elbe Hydraulik GmbH|Germany, Hamburg|DECK MACHINERY/PROPULSION/|D-12|Kieler Deck Systems GmbH|Germany, Kiel|DECK MACHINERY/", shown(list));
	}

	@Test
	public void aProductGroupPrefixToRemoveIsDroppedFromRowsOptionsAndSubtitle() {
		// The prefix is application-wide, so the finally block sets it back to empty for other
		// tests.
		VaremesseApplication.setProductGroupPrefixToRemove("Deck ");
		try {
			ExhibitorListActivity list = open(null);
			// "Deck machinery" loses its prefix and reads "machinery", which now sorts after the
			// other groups, in rows as in Options.
			assertTrue(shown(list).contains("|Elbe Hydraulik GmbH|Germany, Hamburg|PROPULSION/MACHINERY/"));
			Intent result = options(list, 0, "machinery");
			assertEquals("Show all*|Navigation|Propulsion|Safety equipment|machinery|", result.getStringExtra("offered"));
			// The filter still carries the group's id 14.
			assertEquals(14L, result.getLongExtra("filteringProductGroup", 0));
			assertEquals("machinery", list.getSupportActionBar().getSubtitle());
		} finally {
			VaremesseApplication.setProductGroupPrefixToRemove("");
		}
	}
}
