/*
 * Downloads an RSS feed as text, parses it into News, groups the items by day, and hands the
 * resulting list to a DataCallback. On failure, only the error's message is passed on.
 */
package no.prinelor.libvaremesse.services;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.List;

import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.models.data.News;
import no.prinelor.libvaremesse.models.data.NewsList;
import no.prinelor.libvaremesse.services.events.DataCallback;
import no.prinelor.libvaremesse.services.util.TradeWindNewsParser;

public class TradeWindNewsService {

    private static final String TRADEWINDS_RSS_FEED = "http://www.tradewindsnews.com/rss2/full/?username=YOUR_USERNAME&password=YOUR_PASSWORD";

    public static void fetchLatestNews(final DataCallback<List<NewsList>> dataCallback) {

        StringRequest dailyNewsRequest = new StringRequest(
                Request.Method.GET,
                TRADEWINDS_RSS_FEED,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Parsing and grouping both happen inside the listener, before the
                        // callback runs.
                        News news = TradeWindNewsParser.parseNewsFromXmlString(response);
                        // Each NewsList in the result holds one day's items.
                        List<NewsList> newsList = News.buildNewsListGroupedByDay(news);
                        dataCallback.onSuccess(newsList);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only the message is forwarded, and it may be null for errors that carry
                        // no message.
                        dataCallback.onError(error.getMessage());
                    }
                });

        VaremesseApplication.getVolleyRequestQueue().add(dailyNewsRequest);
    }
}
