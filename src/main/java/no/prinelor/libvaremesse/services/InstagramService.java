/*
 * Fetches two JSON picture lists over the shared Volley queue and keeps them in static arrays that
 * callers read directly.
 */
package no.prinelor.libvaremesse.services;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.models.data.InstagramPicture;
import no.prinelor.libvaremesse.network.GsonRequest;

public class InstagramService {
    /**
     * Both arrays start empty, so readers get zero pictures until a response arrives; a later
     * response replaces the whole array.
     */
    public static InstagramPicture[] visitorFavoritePics = new InstagramPicture[0];
    public static InstagramPicture[] allFairPics = new InstagramPicture[0];

    public static InstagramPicture[] getAllFairPics() {
        return allFairPics;
    }

    public static InstagramPicture[] getVisitorFavoritePics() {
        return visitorFavoritePics;
    }

    /**
     * Two independent requests: visitorFavoritePicsUrl fills visitorFavoritePics and allFairPicsUrl
     * fills allFairPics. Each field is set whenever its own response arrives, in no fixed order.
     */
    public static void fetchAllPictures(String visitorFavoritePicsUrl, String allFairPicsUrl) {
        fetchPicsFromUrl(
            new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    visitorFavoritePics = (InstagramPicture[])response;
                }
            },
            visitorFavoritePicsUrl
        );

        fetchPicsFromUrl(
            new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    allFairPics = (InstagramPicture[])response;
                }
            },
            allFairPicsUrl
        );
    }

    private static void fetchPicsFromUrl(Response.Listener listener, String url) {
        // Errors are ignored, leaving the arrays with whatever they held before.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };

        // The request is typed with InstagramPicture[].class, which is why the listeners can cast
        // the response to that array type.
        GsonRequest<InstagramPicture[]> fairJob = new GsonRequest<>(
            Request.Method.GET,
            url,
            InstagramPicture[].class,
            listener,
            errorListener
        );

        RequestQueue rq = VaremesseApplication.getVolleyRequestQueue();
        rq.add(fairJob);
    }
}
