/*
 * Adapts a DataCallback into the pair of Volley listeners a request needs, forwarding the parsed
 * response to onSuccess and the error's message to onError.
 */
package no.prinelor.libvaremesse.services.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import no.prinelor.libvaremesse.services.events.DataCallback;

public class GenericCallbacks {

    public static <T> Response.Listener<T> getGenericResponseListener(final DataCallback<T> callback) {

        return new Response.Listener<T>() {
            @Override
            public void onResponse(T response) {
                callback.onSuccess(response);
            }
        };
    }

    public static <T> Response.ErrorListener getGenericErrorListener(final DataCallback<T> callback) {

        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the message string is passed on, and it may be null; the VolleyError object
                // itself is dropped.
                callback.onError(error.getMessage());
            }
        };
    }
}
