/*
 * Volley request that turns an XML response body into an instance of a given class with Simple
 * XML. parseNetworkResponse runs on a Volley worker thread and yields either the parsed object
 * with cache headers or a ParseError; Volley then passes a success to deliverResponse, which hands
 * it to the listener given to the constructor.
 */
package no.prinelor.libvaremesse.network;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class XmlRequest<T> extends Request<T> {

    private final Response.Listener<T> responseListener;
    private final Class<T> serializationClass;
    private final Serializer serializer;

    public XmlRequest(
            int method,
            String url,
            Class<T> serializationClass,
            Response.Listener<T> responseListener,
            Response.ErrorListener errorListener
    ) {
        super(method, url, errorListener);
        this.serializationClass = serializationClass;
        this.responseListener = responseListener;
        // Each request makes its own Persister.
        this.serializer = new Persister();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {

        Response<T> parsedResponse;

        try {
            Log.v("NSB", "Network response received, starting parsing");
            // The body is always decoded as ISO-8859-1, whatever charset the response headers
            // state.
            String xml = new String(response.data, "ISO-8859-1");
            T result = serializer.read(this.serializationClass, xml);
            Log.v("NSB", "Parsing finished");
            parsedResponse = Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any failure, including XML that lacks a required element, becomes a ParseError that
            // goes to the error listener instead of the response listener.
            parsedResponse = Response.error(new ParseError(e));
        }

        return parsedResponse;
    }

    @Override
    protected void deliverResponse(T response) {
        Log.v("NSB", "Delivering response..");
        this.responseListener.onResponse(response);
    }

}
