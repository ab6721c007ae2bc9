/*
 * Maps a feed whose channel element holds inline item entries to a list of NewsItem through Simple
 * XML. Those items can then be regrouped into one NewsList per publication day.
 */
package no.prinelor.libvaremesse.models.data;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class News {
    @Path("./channel")
    @ElementList(entry = "item", inline = true)
    private List<NewsItem> items;

    public News() {
    }

    public List<NewsItem> getItems() {
        return items;
    }

    public void setItems(List<NewsItem> items) {
        this.items = items;
    }

    /**
     * Items are keyed by their formatted day, so items sharing weekday, month and day number fall
     * into one group even across years. A null news yields an empty list, and the groups come out
     * in HashMap order, not date order.
     */
    public static List<NewsList> buildNewsListGroupedByDay(News news) {
        Map<String, List<NewsItem>> newsGroupList = new HashMap<>();
        if (news != null) {
            for (NewsItem newsItem : news.getItems()) {
                String dayAndMonth = getDayAndMonthFromDate(newsItem.getPubDateAsDate());

                if (!newsGroupList.containsKey(dayAndMonth)) {
                    newsGroupList.put(dayAndMonth, new ArrayList<NewsItem>());
                }

                newsGroupList.get(dayAndMonth).add(newsItem);
            }
        }


        List<NewsList> newsList = new ArrayList<>();
        for (Map.Entry<String, List<NewsItem>> entry : newsGroupList.entrySet()) {

            newsList.add(new NewsList(entry.getKey(), entry.getValue()));
        }


        return newsList;
    }

    public static String getDayAndMonthFromDate(Date date) {
        // The English locale keeps weekday and month names fixed whatever the device language; a
        // new formatter per call avoids sharing a SimpleDateFormat.
        DateFormat dayAndMonthFormat = new SimpleDateFormat("EEEE MMMM d", Locale.ENGLISH);
        return dayAndMonthFormat.format(date);
    }
}
