/*
 * Tests dynamicCounter, which turns the current time into the countdown text in Norwegian. Before
 * the start day it counts days; on the start day it counts hours and then minutes. During the fair
 * it shows the day number, and exactly at the start it shows a welcome. After the end it counts
 * days toward a start one year later.
 */
package no.prinelor.libvaremesse.util;

import static org.junit.Assert.assertEquals;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateHelperTest {

	/**
	 * Joda times in the default zone: the fair starts at 10:00 and ends at 17:00 two days later.
	 */
	private static final DateTime START = new DateTime(2026, 11, 16, 10, 0);
	private static final DateTime END = new DateTime(2026, 11, 18, 17, 0);

	private static String counter(DateTime now) {
		return DateHelper.dynamicCounter(now, START, END);
	}

	@Test
	public void beforeTheStartDayCountsDaysRoundedUp() {
		// 3 days and 2 hours before midnight of the start day rounds up to 4 days; 5 hours before
		// it gives 1, with the singular "dag".
		assertEquals("4\ndager\nigjen", counter(START.withHourOfDay(0).minusDays(3).minusHours(2)));
		assertEquals("1\ndag\nigjen", counter(START.withHourOfDay(0).minusHours(5)));
	}

	@Test
	public void onTheStartDayCountsHoursThenMinutes() {
		// 200 minutes is 3 h 20 min and shows 3 hours, while 90 minutes shows 1 hour. Under an
		// hour the count is in minutes, and 30 seconds shows 1 minute.
		assertEquals("3\ntimer\nigjen", counter(START.minusMinutes(200)));
		assertEquals("1\ntime\nigjen", counter(START.minusMinutes(90)));
		assertEquals("45\nminutter\nigjen", counter(START.minusMinutes(45)));
		assertEquals("1\nminutt\nigjen", counter(START.minusSeconds(30)));
	}

	@Test
	public void duringAndAfterTheFair() {
		// 2 hours after the start is day 1; an hour before the end falls on the third calendar
		// day, so day 3.
		assertEquals("Dag\n1", counter(START.plusHours(2)));
		assertEquals("Dag\n3", counter(END.minusHours(1)));
		// From 19 November 2026 17:00 to 16 November 2027 10:00: 361 days and 17 hours.
		assertEquals("361\ndager\nigjen", counter(END.plusDays(1)));
		// Exactly at the start time the counter shows the welcome text instead of a number.
		assertEquals("Velkommen!", counter(START));
	}
}
