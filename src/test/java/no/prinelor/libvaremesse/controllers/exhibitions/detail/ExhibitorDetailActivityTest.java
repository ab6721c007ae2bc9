/*
 * Drives the exhibitor detail under Robolectric on the served fair, opening it as a user does by
 * clicking the exhibitor's row in the list. The tests check its texts, logo and read-more page,
 * the product and category rows that reopen a filtered exhibitor list, the favourite bar item, and
 * fragments inflated as a host layout would. Helpers reuse ExhibitorListActivityTest's open, row
 * and shown, so lists are read the same way in both tests. Favourites stored in PreferencesService
 * are shared between the detail and the list, and each test starts with no saved product group.
 */
package no.prinelor.libvaremesse.controllers.exhibitions.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.AttributeSetBuilder;

import no.prinelor.libvaremesse.AppRun;
import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.controllers.exhibitions.list.ExhibitorListActivity;
import no.prinelor.libvaremesse.controllers.exhibitions.list.ExhibitorListActivityTest;
import no.prinelor.libvaremesse.exhibitornews.ExhibitorAbstractWebViewActivity;
import no.prinelor.libvaremesse.services.PreferencesService;

/** The exhibitor detail, opened from a tap on the list's row, on the served fair. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ExhibitorDetailActivityTest {

	/**
	 * Clearing the saved product group keeps a filter chosen in another test from hiding rows that
	 * are looked up by name.
	 */
	@Before
	public void fairIsIn() {
		AppRun.servedFair();
		prefs().setSavedProductGroup(null);
	}

	private static PreferencesService prefs() {
		return PreferencesService.getInstance(RuntimeEnvironment.getApplication());
	}

	/**
	 * Finds the row by company name, clicks it at its position in its parent ExpandableListView
	 * with that position's item id, and follows the started intent into the detail.
	 */
	private static ExhibitorDetailActivity detail(ExhibitorListActivity list, String name) {
		View row = ExhibitorListActivityTest.row(list, name);
		ExpandableListView lv = (ExpandableListView) row.getParent();
		int position = lv.getPositionForView(row);
		lv.performItemClick(row, position, lv.getItemIdAtPosition(position));
		return AppRun.follow(list, ExhibitorDetailActivity.class);
	}

	/**
	 * All shown texts of the content view in layout order, joined with "|".
	 */
	private static String shown(Activity a) {
		return String.join("|", AppRun.shownTexts(a.findViewById(android.R.id.content)));
	}

	/** Taps the row of a detail section's list that shows the text. */
	private static void tap(Activity detail, int section, String text) {
		// Checks each row of the section list by its simple list text and clicks every row whose
		// text equals the given one.
		ViewGroup rows = (ViewGroup) detail.findViewById(section);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (((TextView) rows.getChildAt(i).findViewById(R.id.textSimpleListString)).getText().toString().equals(text)) {
				rows.getChildAt(i).performClick();
			}
		}
	}

	@Test
	public void detailShowsContactLogoReadMoreCategoriesAndProducts() {
		final ExhibitorDetailActivity detail = detail(ExhibitorListActivityTest.open(null), "Nordlys Marine AS");
		// The expected string runs name, country and city, address lines, phone, mail, the
		// read-more label, then the category heading and the product heading, each followed by its
		// entries.
		assertEquals("Nordlys Marine AS|Norway, Lillestrøm|Postboks 12|2001 Lillestrøm|Norge|Tel: +47 63 80 10 00"
				+ "|Mail: post@nordlys.example|Read more|Product categories|Navigation|Safety equipment"
				+ "|Products|ECDIS|Life rafts|Radar", shown(detail));
		// The logo view must end up holding the served 64 px bitmap.
		assertTrue(ExhibitorListActivityTest.showsServedLogo((ImageView) detail.findViewById(R.id.exhibitorDetailCompanyLogoImageView)));

		// The read-more fragment's first child opens the exhibitor's profile page in the web view
		// activity.
		Fragment readMore = detail.getSupportFragmentManager().findFragmentById(R.id.exhibitorDetailReadMoreFragment);
		((ViewGroup) readMore.getView()).getChildAt(0).performClick();
		ExhibitorAbstractWebViewActivity page = AppRun.follow(detail, ExhibitorAbstractWebViewActivity.class);
		assertEquals("http://www.example.com/exhibitors/nordlys-marine", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

		// A tapped product reopens the exhibitor list with the exhibitors that offer it, here two
		// rows under their initial letters.
		tap(detail, R.id.listViewExhibitorDetailProducts, "Radar");
		ExhibitorListActivity list = AppRun.follow(detail, ExhibitorListActivity.class);
		assertEquals("N|B-14|Nordlys Marine AS|Norway, Lillestrøm|NAVIGATION/SAFETY EQUIPMENT/"
				+ "|V|C-03|Västkust Navigation AB|Sweden, Göteborg|NAVIGATION/", ExhibitorListActivityTest.shown(list));

		// A tapped category reopens the list filtered to that group, with the group's name as
		// subtitle.
		tap(detail, R.id.listViewExhibitorDetailProductCategories, "Safety equipment");
		list = AppRun.follow(detail, ExhibitorListActivity.class);
		assertEquals("Safety equipment", list.getSupportActionBar().getSubtitle());
		assertEquals("N|B-14|Nordlys Marine AS|Norway, Lillestrøm|NAVIGATION/SAFETY EQUIPMENT/"
				+ "|S|C-11|Skärgård Safety AB|Sweden, Stockholm|SAFETY EQUIPMENT/", ExhibitorListActivityTest.shown(list));
	}

	@Test
	public void withoutProfilePageReadMoreIsHidden() {
		ExhibitorDetailActivity detail = detail(ExhibitorListActivityTest.open(null), "Fjordbris Propulsion AS");
		// An exhibitor without a profile page shows no read-more label and its fragment is hidden.
		assertFalse(shown(detail).contains("Read more"));
		assertTrue(detail.getSupportFragmentManager().findFragmentById(R.id.exhibitorDetailReadMoreFragment).isHidden());
	}

	private static View favouriteItem(Activity detail) {
		// The first ActionMenuItemView found under the decor view is taken as the favourite item.
		return find(detail.getWindow().getDecorView());
	}

	/**
	 * Depth-first search by simple class name; returns the first match, or null when v's subtree
	 * has none.
	 */
	private static View find(View v) {
		if (v.getClass().getSimpleName().equals("ActionMenuItemView")) {
			return v;
		}
		// The instanceof check in the loop condition ends the loop at once for leaf views.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static int favouriteIcon(Activity detail) {
		// The bar item draws its icon as the left compound drawable; the resource it was created
		// from tells selected from unselected.
		return shadowOf(((TextView) favouriteItem(detail)).getCompoundDrawables()[0]).getCreatedFromResId();
	}

	@Test
	public void favouriteItemTogglesStoredFavouriteItsIconTheTabAndTheRowMark() {
		ExhibitorDetailActivity detail = detail(ExhibitorListActivityTest.open(null), "Elbe Hydraulik GmbH");
		// The exhibitor starts unmarked: unselected icon and an INVISIBLE mark in the detail.
		assertEquals(R.drawable.icon_favorite_unselected_actionbar, favouriteIcon(detail));
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.exhibitorFavoriteMarked).getVisibility());
		// One click stores exhibitor 505 as a favourite, kept with its stand number D-07, and
		// swaps the icon.
		favouriteItem(detail).performClick();
		assertEquals(R.drawable.icon_favorite_selected_actionbar, favouriteIcon(detail));
		assertEquals("D-07", prefs().getFavoriteExhibitorById(505L).getStandNumber());

		ExhibitorListActivity list = ExhibitorListActivityTest.open(null);
		// A newly opened list shows the favourite's row mark VISIBLE and another row's mark GONE.
		assertEquals(View.VISIBLE, ExhibitorListActivityTest.row(list, "Elbe Hydraulik GmbH").findViewById(R.id.exhibitorFavoriteMarked).getVisibility());
		assertEquals(View.GONE, ExhibitorListActivityTest.row(list, "Kieler Deck Systems GmbH").findViewById(R.id.exhibitorFavoriteMarked).getVisibility());
		// The list at tab index 1 shows just the stored favourite; the 10 ms pass lets the list
		// update before its texts are read.
		list.getSupportActionBar().setSelectedNavigationItem(1);
		AppRun.pass(Duration.ofMillis(10));
		assertEquals("E|D-07|Elbe Hydraulik GmbH|Germany, Hamburg|DECK MACHINERY/PROPULSION/", ExhibitorListActivityTest.shown(list));
		// A detail opened from that tab shows the mark too.
		assertEquals(View.VISIBLE, detail(list, "Elbe Hydraulik GmbH").findViewById(R.id.exhibitorFavoriteMarked).getVisibility());

		// A second click on the first detail's item removes the favourite, leaving none stored.
		favouriteItem(detail).performClick();
		assertEquals(R.drawable.icon_favorite_unselected_actionbar, favouriteIcon(detail));
		assertEquals(null, prefs().getFavoriteExhibitorById(505L));
		assertTrue(prefs().getFavoriteExhibitors().isEmpty());
	}

	/** Inflates a fragment tag as a host layout does, with the given attributes. */
	private static Fragment inLayout(ExhibitorDetailActivity host, Class<?> fragment, String tag, AttributeSetBuilder attrs) {
		// Adds the fragment's class name and tag to the caller's attributes and lets the activity
		// create the fragment; after a 10 ms pass it is found by that tag.
		host.onCreateView("fragment", host, attrs.addAttribute(android.R.attr.name, fragment.getName())
				.addAttribute(android.R.attr.tag, tag).build());
		AppRun.pass(Duration.ofMillis(10));
		return host.getSupportFragmentManager().findFragmentByTag(tag);
	}

	@Test
	public void productsByGroupInAHostLayoutAndTheUnknownExhibitorText() {
		ExhibitorDetailActivity detail = detail(ExhibitorListActivityTest.open(null), "Elbe Hydraulik GmbH");
		// Group id 14 with a label lists the selected exhibitor's products in that group under the
		// label.
		Fragment deck = inLayout(detail, ProductsByGroupFragment.class, "deck", Robolectric.buildAttributeSet()
				.addAttribute(R.attr.product_group_id, "14").addAttribute(R.attr.product_group_label, "Deck machinery"));
		assertEquals("Deck machinery|Cranes|Winches", String.join("|", AppRun.shownTexts(deck.getView())));
		// Group 11 has none of this exhibitor's products, so the fragment is hidden.
		assertTrue(inLayout(detail, ProductsByGroupFragment.class, "none", Robolectric.buildAttributeSet()
				.addAttribute(R.attr.product_group_id, "11")).isHidden());

		// With no exhibitor selected, the top description fragment shows the fallback text in the
		// name view.
		VaremesseApplication.getFairService().setExhibitorCurrentlySelectedForDetail(null);
		Fragment unknown = inLayout(detail, TopDescriptionFragment.class, "unknown", Robolectric.buildAttributeSet());
		assertEquals("No exhibitor found", ((TextView) unknown.getView().findViewById(R.id.exhibitorDetailCompanyNameTextView)).getText());
	}
}
