/*
 * Tests the news parser with RSS feeds built in code. Every item needs all seven required
 * elements, and one incomplete item makes the whole parse return null; a body field and an image
 * may be left out. Parsed items are grouped into one list per calendar day by
 * News.buildNewsListGroupedByDay.
 */
package no.prinelor.libvaremesse.services.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import no.prinelor.libvaremesse.models.data.News;
import no.prinelor.libvaremesse.models.data.NewsItem;
import no.prinelor.libvaremesse.models.data.NewsList;

@RunWith(RobolectricTestRunner.class)
public class TradeWindNewsParserTest {

	/**
	 * The elements every item must have; item() leaves out at most one of them.
	 */
	private static final String[] REQUIRED = { "title", "link", "description", "author", "guid", "pubDate", "category" };

	/** An item with every required element (the title and date given) except the one left out. */
	private static String item(String title, String date, String leftOut, String extra) {
		StringBuilder xml = new StringBuilder("<item>");
		for (String name : REQUIRED) {
			if (!name.equals(leftOut)) {
				// Every element gets the title text except pubDate, which gets the date, so an
				// item's description equals its title.
				xml.append('<').append(name).append('>').append(name.equals("pubDate") ? date : title).append("</").append(name).append('>');
			}
		}
		return xml.append(extra).append("</item>").toString();
	}

	private static News parse(String... items) {
		StringBuilder xml = new StringBuilder("<rss><channel>");
		for (String item : items) {
			xml.append(item);
		}
		return TradeWindNewsParser.parseNewsFromXmlString(xml.append("</channel></rss>").toString());
	}

	@Test
	public void everyRequiredElementMustBeThereBodyAndImageMayNot() {
		String mon = "Mon, 16 Nov 2020 12:00:00 +0000";
		// The body comes from the CDATA of the ex:field element and is kept as raw HTML; an item
		// with only an image gets an empty body, not null.
		List<NewsItem> items = parse(item("A", mon, null, "<ex:field><![CDATA[<p>Body <b>A</b></p>]]></ex:field>"),
				item("B", mon, null, "<media:content url=\"http://images.example/news/1.png\"/>")).getItems();
		assertEquals("<p>Body <b>A</b></p>", items.get(0).getBody());
		assertEquals("", items.get(1).getBody());
		assertEquals("B", items.get(1).getDescription());

		for (String name : REQUIRED) {
			// Each required element in turn is left out of the second item. One bad item makes the
			// whole result null, and grouping a null News gives an empty list.
			News news = parse(item("A", mon, null, ""), item("B", mon, name, ""));
			assertNull(name, news);
			assertEquals(0, News.buildNewsListGroupedByDay(news).size());
		}
		// An empty title also makes the item invalid.
		assertNull(parse(item("", mon, null, "")));
	}

	@Test
	public void itemsAreGroupedByTheirDay() {
		// Items A and C share Monday but are given apart, with B between them, so grouping must
		// gather them by day.
		News news = parse(item("A", "Mon, 16 Nov 2020 09:00:00 +0000", null, ""), item("B", "Tue, 17 Nov 2020 12:00:00 +0000", null, ""),
				item("C", "Mon, 16 Nov 2020 15:00:00 +0000", null, ""));
		List<String> groups = new ArrayList<String>();
		for (NewsList day : News.buildNewsListGroupedByDay(news)) {
			StringBuilder titles = new StringBuilder(day.getDayAndMonth());
			for (NewsItem item : day.getNewsItems()) {
				titles.append(' ').append(item.getTitle());
			}
			groups.add(titles.toString());
		}
		// Sorting makes the check independent of the order of the day groups.
		java.util.Collections.sort(groups);
		assertEquals(Arrays.asList("Monday November 16 A C", "Tuesday November 17 B"), groups);
	}
}
