/*
 * Sends every request Volley makes through OkHttp. The constructor builds one OkHttpClient inside
 * an OkUrlFactory, and each connection Volley asks for is opened by that factory.
 */
package no.prinelor.libvaremesse.network;

import com.android.volley.toolbox.HurlStack;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Volley HttpStack whose connections are made by OkHttp.
 */
public class OkHttpStack extends HurlStack {
    private final OkUrlFactory okUrlFactory;

    public OkHttpStack() {
        this.okUrlFactory = new OkUrlFactory(new OkHttpClient());
    }

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        return okUrlFactory.open(url);
    }
}
