/*
 * Fetches train departures and the station list as XML over HTTP through the app-wide Volley
 * queue, and reports each result or failure to a DataCallback. After the first successful fetch,
 * the station list is kept in a static field. Later calls to getStationList(callback) then answer
 * at once from that field, with no request. getStationNameByName reads the same field, so it
 * returns null until a station list has been fetched or set. A departure request builds its URL
 * from URL-encoded from, when and to values.
 */
package no.prinelor.libvaremesse.services;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;

import java.net.URLEncoder;
import java.util.Date;

import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.models.data.DepartureList;
import no.prinelor.libvaremesse.models.data.StationList;
import no.prinelor.libvaremesse.network.XmlRequest;
import no.prinelor.libvaremesse.services.events.DataCallback;
import no.prinelor.libvaremesse.services.util.GenericCallbacks;
import no.prinelor.libvaremesse.services.util.NsbHelper;

public class NsbTrainScheduleService {

    /**
     * Static cache shared by every caller. It stays null until a station list response arrives or
     * setStationList is called.
     */
    private static StationList stationList = null;

    private static final String STATION_LIST_URL = "http://m.jbv.no/mobile/stationlist/xml?DetailLevel=iPhone";
    /**
     * The three %s placeholders are filled in order: from station, time, to station.
     */
    private static final String DEPARTURE_URL = "http://m.jbv.no/mobile/routeresult/xml?DetailLevel=iPhone&FromStopPointName=%s&FromTime=%s&ToStopPointName=%s";
    private static final String CHARSET = "UTF-8";

    /**
     * Initial socket timeout in milliseconds, passed to DefaultRetryPolicy for departure requests.
     */
    private static Integer SOCKET_TIMEOUT = 10000;



    public static void getDepartures(String fromStation, String when, String toStation, final DataCallback<DepartureList> dataCallback) {
        String url = getPreparedApiUrlWithFromWhenAndTo(fromStation, when, toStation);

        Log.v("NSB", "Fetching departures ["+new Date()+"]: " + url);
        // Both listeners are built from dataCallback, so the parsed DepartureList or the failure
        // reaches the caller once the queue has processed the request.
        XmlRequest<DepartureList> xmlRequest = new XmlRequest<>(
                Request.Method.GET,
                url,
                DepartureList.class,
                GenericCallbacks.<DepartureList>getGenericResponseListener(dataCallback),
                GenericCallbacks.getGenericErrorListener(dataCallback));

        // Allows up to five retries after the first attempt. With a backoff multiplier of 1,
        // Volley doubles the timeout on each retry: 10 s, 20 s, 40 s and so on.
        xmlRequest.setRetryPolicy(new DefaultRetryPolicy(SOCKET_TIMEOUT, 5, 1));

        Log.v("NSB", "Adding request to Volley... ");

        VaremesseApplication.getVolleyRequestQueue().add(xmlRequest);
    }

    public static void getStationList(final DataCallback<StationList> dataCallback) {

        Log.v("NSB", "Fetching station list... ["+new Date()+"]");

        // On a cache hit, the callback runs right away on the calling thread and no network
        // request is made.
        if (getStationList() != null) {
            Log.v("NSB", "Station list already fetched, using that then..");
            dataCallback.onSuccess(stationList);
        } else {

            XmlRequest<StationList> xmlRequest = new XmlRequest<>(
                    Request.Method.GET,
                    STATION_LIST_URL,
                    StationList.class,
                    new Response.Listener<StationList>() {
                        @Override
                        public void onResponse(StationList response) {
                            Log.v("NSB", "Fetched station list ["+new Date()+"]");
                            // The list is stored before the callback runs, so the callback and
                            // later getStationNameByName calls both see it.
                            setStationList(response);
                            dataCallback.onSuccess(getStationList());
                        }
                    },
                    GenericCallbacks.getGenericErrorListener(dataCallback)
            );

            Log.v("NSB", "Adding request to Volley... ");

            VaremesseApplication.getVolleyRequestQueue().add(xmlRequest);
        }
    }

    public static String getStationNameByName(String referenceName) {
        // With no list fetched yet, there is nothing to search.
        if (stationList == null) {
            return null;
        }

        // Passes the cached list to NsbHelper before every lookup. getStationName then resolves
        // referenceName against what NsbHelper holds.
        NsbHelper.buildOptimizedStationList(stationList);
        return NsbHelper.getStationName(referenceName);

    }

    /**
     * Encodes each part as UTF-8 form data, so "Oslo S" becomes "Oslo+S", then fills DEPARTURE_URL
     * with the three parts.
     */
    private static String getPreparedApiUrlWithFromWhenAndTo(String from, String when, String to) {
        String resultingUrl = null;

        try {
            try {
                String preparedFrom = URLEncoder.encode(from, CHARSET);
                String preparedWhen = URLEncoder.encode(when, CHARSET);
                String preparedTo = URLEncoder.encode(to, CHARSET);
                resultingUrl = String.format(DEPARTURE_URL, preparedFrom, preparedWhen, preparedTo);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            // Returning from finally yields whatever resultingUrl holds at that point. It is null
            // if encoding or formatting threw.
            return resultingUrl;
        }
    }

    public static StationList getStationList() {
        return stationList;
    }

    /**
     * Replaces the cache. Setting null makes the next getStationList(callback) fetch the list
     * again.
     */
    public static void setStationList(StationList stationList) {
        NsbTrainScheduleService.stationList = stationList;
    }
}
