/*
 * Tests ProductGroupHackSwitch. With an identifier set, the exhibitor list shows the products of
 * that group as its categories, and the options screen offers them as filters. With the static
 * identifier cleared by reflection, the categories are the fair's own product groups.
 */
package no.prinelor.libvaremesse.services.util;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import no.prinelor.libvaremesse.AppRun;
import no.prinelor.libvaremesse.controllers.exhibitions.list.ExhibitorListActivity;
import no.prinelor.libvaremesse.controllers.exhibitions.list.ExhibitorListActivityTest;

/** With the switch on the products of one group stand in for the groups (it stays on for this class's JVM unless a test clears it). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ProductGroupHackSwitchTest {

	@Test
	public void productsOfTheSwitchedGroupAreTheListsCategoriesAndTheOptionsFilter() {
		AppRun.servedFair();
		// The switch is set after the fair is served and before the list is opened.
		ProductGroupHackSwitch.setProductGroupIdentifier(14);
		ExhibitorListActivity list = ExhibitorListActivityTest.open(null);
		// Each letter heading is followed by that exhibitor's stand, name, city and the
		// upper-cased products it has from the switched group; an exhibitor with none of them
		// shows no product part.
		assertEquals("A|C-14|Arctic Rope AS|Norway, Tromsø|MOORING ROPES/"
				+ "|E|D-07|Elbe Hydraulik GmbH|Germany, Hamburg|CRANES/WINCHES/"
				+ "|F|B-20|Fjordbris Propulsion AS|Norway, Oslo"
				+ "|K|D-12|Kieler Deck Systems GmbH|Germany, Kiel|CRANES/WINCHES/"
				+ "|N|B-14|Nordlys Marine AS|Norway, Lillestrøm|S|C-11|Skärgård Safety AB|Sweden, Stockholm"
				+ "|V|C-03|Västkust Navigation AB|Sweden, Göteborg", ExhibitorListActivityTest.shown(list));

		// Choosing "Winches" in the options screen makes its product id, 107, the filter, sets the
		// subtitle, and narrows the list to the two exhibitors that offer winches.
		Intent result = ExhibitorListActivityTest.options(list, 0, "Winches");
		assertEquals("Show all*|Winches|Cranes|Mooring ropes|", result.getStringExtra("offered"));
		assertEquals(107L, result.getLongExtra("filteringProductGroup", 0));
		assertEquals("Winches", list.getSupportActionBar().getSubtitle());
		assertEquals("E|D-07|Elbe Hydraulik GmbH|Germany, Hamburg|CRANES/WINCHES/"
				+ "|K|D-12|Kieler Deck Systems GmbH|Germany, Kiel|CRANES/WINCHES/", ExhibitorListActivityTest.shown(list));
	}

	@Test
	public void withTheSwitchOffTheRealGroupsAreTheCategories() throws Exception {
		AppRun.servedFair();
		Field identifier = ProductGroupHackSwitch.class.getDeclaredField("productGroupIdentifier");
		identifier.setAccessible(true);
		// The static field is set to null, which turns the switch off for the rest of this class's
		// run.
		identifier.set(null, null);
		// Without the switch there are 4 real product groups.
		assertEquals(4, ProductGroupHackSwitch.getAllProductCategories().size());
	}
}
