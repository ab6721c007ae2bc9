/*
 * One day's label and its news items, as built by News.buildNewsListGroupedByDay; the setter
 * stores the list as passed.
 */
package no.prinelor.libvaremesse.models.data;

import java.util.List;

public class NewsList {

    private String dayAndMonth;
    private List<NewsItem> newsItems;

    public NewsList () {

    }

    public NewsList (String dayAndMonth, List<NewsItem> newsItems) {
        setDayAndMonth(dayAndMonth);
        setNewsItems(newsItems);
    }

    public String getDayAndMonth() {
        return dayAndMonth;
    }

    public void setDayAndMonth(String dayAndMonth) {
        this.dayAndMonth = dayAndMonth;
    }

    public List<NewsItem> getNewsItems() {
        return newsItems;
    }

    public void setNewsItems(List<NewsItem> newsItems) {
        this.newsItems = newsItems;
    }
}
