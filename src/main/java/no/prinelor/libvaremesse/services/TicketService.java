/*
 * Logs a user in against a token endpoint, fetches their fair tickets, and keeps both the access
 * token and the ticket data as JSON files, so they survive restarts. logInUser posts the
 * credentials with client Basic auth. On success it saves the token and at once queues a ticket
 * fetch, which saves the tickets and calls onSuccess. updateTicketsFromNetwork skips the login
 * step and reuses the stored token. Login state is simply whether the token file has content.
 * logOut clears both files, and a ticket response that cannot be handled triggers the same logout.
 */
package no.prinelor.libvaremesse.services;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.common.base.Strings;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.models.data.AccessTokenResponse;
import no.prinelor.libvaremesse.models.data.FairTicketResponse;
import no.prinelor.libvaremesse.util.StringFilePersistence;

public class TicketService {

    public interface OnTicketsFetched {
        void onFetched(FairTicketResponse fairTicketResponse);
    }

    /**
     * File names handed to StringFilePersistence for the ticket and token JSON.
     */
    private String OFFLINE_TICKET_DATA_JSON_FILE = "tickets.json";
    private String OFFLINE_ACCESS_TOKEN_JSON_FILE = "access_token.json";

    public static final String UPDATE_ACCOUNT_URL = "https://www.delegia.com/app/customer/NorShipping/Changelink?ConfirmationButtonUrl=norshipping2015://";
    public static final String UPDATE_ACCOUNT_URL_STAGING = "https://www.delegia.com/app/attendee/new_registration.asp?ProjectId=5661&reglineNo=4&ReglineId=25649&ReglinePageNo=1&edit=off&clear=yes&ConfirmationButtonUrl=norshipping2015://";
    public static final String REGISTER_NEW_USER_URL = "https://www.delegia.com/app/attendee/default.asp?pageId=36939&TemplateId=15327&ConfirmationButtonUrl=fairapp2015://";
    public static final String FORGOT_CREDENTIALS_URL = "https://www.delegia.com/app/attendee/default.asp?pageId=36555&TemplateId=15327";
    /**
     * Ticket endpoint, called with the saved bearer token.
     */
    public static final String FETCH_TICKETS_URL = "https://www.delegia.com/app/customer/NorShipping/Tickets";
    /**
     * Token endpoint that receives the password-grant form post.
     */
    public static final String CUSTOMER_TOKEN_URL = "https://www.delegia.com/app/customer/token";

    /**
     * Builds an Authorization header map from the saved token for requests made elsewhere. Call it
     * only when userIsLoggedIn is true; with no saved token, the access_token read throws
     * NullPointerException.
     */
    public Map<String, String> getAuthorizationHeaderAsMap(Context context) {
        HashMap<String, String> params = new HashMap<>();

        AccessTokenResponse accessTokenResponse = loadAccessToken(context);
        String accessToken = "Bearer " + String.format(accessTokenResponse.access_token, "UTF-8");
        params.put("Authorization", accessToken);
        return params;
    }

    /**
     * Logged in means the token file is non-empty and parses. The token is not checked against the
     * server here.
     */
    public boolean userIsLoggedIn(Context ctx) {
        return loadAccessToken(ctx) != null;
    }

    public void logInUser(final Context context, final String mEmail, final String mPassword, final LogInCallback logInCallback) {
        // Starts the chain token request, then ticket request. logInCallback receives onSuccess
        // after the tickets are saved, or onErrorResponse from either step.
        VaremesseApplication.getVolleyRequestQueue().add(new AccessTokenRequest(context, mEmail, mPassword, logInCallback));
    }

    public void updateTicketsFromNetwork(final Context ctx, final LogInCallback logInCallback) {

        String access_token;
        // A missing token makes loadAccessToken return null, so this throws. The failure is
        // reported as a VolleyError and no network call is made.
        try {
            access_token = loadAccessToken(ctx).access_token;
        } catch(Exception e) {
            logInCallback.onErrorResponse(new VolleyError(e));
            return;
        }


        VaremesseApplication.getVolleyRequestQueue().add(new FetchTicketsRequest(ctx, access_token, logInCallback));

    }

    /**
     * If serialization throws, json stays empty and an empty file is written, which loadTickets
     * reads as no tickets.
     */
    private void saveTickets(Context ctx, FairTicketResponse tickets) {
        String json = "";
        try {
            json = new Gson().toJson(tickets);
        } catch (Exception e) {
        }
        StringFilePersistence.saveStringToFile(ctx, OFFLINE_TICKET_DATA_JSON_FILE, json);
    }

    /**
     * A missing or empty file yields a new FairTicketResponse instead of null, so callers always
     * get an object.
     */
    public FairTicketResponse loadTickets(Context ctx) {
        FairTicketResponse fairTicketResponse;
        String json = StringFilePersistence.loadStringFromFile(ctx, OFFLINE_TICKET_DATA_JSON_FILE);
        if (Strings.isNullOrEmpty(json)) {
            fairTicketResponse = new FairTicketResponse();
        } else {
            fairTicketResponse = new Gson().fromJson(json, FairTicketResponse.class);
        }
        return fairTicketResponse;
    }

    public void saveAccessToken(Context ctx, AccessTokenResponse accessTokenResponse) {
        String json = new Gson().toJson(accessTokenResponse);
        StringFilePersistence.saveStringToFile(ctx, OFFLINE_ACCESS_TOKEN_JSON_FILE, json);
    }

    /**
     * Returns null when the file is missing or empty, which is the logged-out state.
     */
    private AccessTokenResponse loadAccessToken(Context ctx) {
        AccessTokenResponse accessTokenResponse;
        String json = StringFilePersistence.loadStringFromFile(ctx, OFFLINE_ACCESS_TOKEN_JSON_FILE);
        if (Strings.isNullOrEmpty(json)) {
            accessTokenResponse = null;
        } else {
            accessTokenResponse = new Gson().fromJson(json, AccessTokenResponse.class);
        }
        return accessTokenResponse;
    }


    /**
     * Writing empty strings makes the token loader return null and the ticket loader return an
     * empty response.
     */
    public void logOut(Context ctx) {
        StringFilePersistence.saveStringToFile(ctx, OFFLINE_ACCESS_TOKEN_JSON_FILE, "");
        StringFilePersistence.saveStringToFile(ctx, OFFLINE_TICKET_DATA_JSON_FILE, "");
    }

    /**
     * onErrorResponse matches Response.ErrorListener, so one callback object serves both as
     * Volley's error listener and as the success hook.
     */
    public interface LogInCallback extends Response.ErrorListener {
        public void onSuccess();
        public void onErrorResponse(VolleyError volleyError);
    }

    /**
     * Inner class, so its listener can call saveAccessToken and queue FetchTicketsRequest on the
     * enclosing service.
     */
    protected class AccessTokenRequest extends StringRequest {

        /**
         * Form fields; for a POST, Volley encodes getParams() into the request body.
         */
        private Map<String, String> requestParams = new HashMap<>();

        public static final String OAUTH_PASSWORD = "YOUR_OAUTH_CLIENT_SECRET";
        public static final String OAUTH_USERNAME = "YOUR_OAUTH_CLIENT_ID";

        public AccessTokenRequest(final Context context, String email, String password, final LogInCallback logInCallback) {
            super(Request.Method.POST, CUSTOMER_TOKEN_URL, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    AccessTokenResponse accessTokenResponse = new Gson().fromJson(response.toString(), AccessTokenResponse.class);
                    // The token is saved before the ticket fetch, so a later
                    // updateTicketsFromNetwork can reuse it.
                    saveAccessToken(context, accessTokenResponse);

                    // Invoking the ticketrequest straight away, as we already have everything we need..
                    VaremesseApplication.getVolleyRequestQueue().add(
                            new FetchTicketsRequest(
                                    context, accessTokenResponse.access_token, logInCallback
                            )
                    );
                }
            }, logInCallback);
            requestParams.put("username", email);
            requestParams.put("password", password);
            // Fields of the OAuth 2 resource-owner password grant.
            requestParams.put("grant_type", "password");
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            HashMap<String, String> params = new HashMap<>();
            // The client id and secret are joined as "id:secret" and Base64-encoded without line
            // breaks for HTTP Basic auth.
            String credentials = String.format("%s:%s", OAUTH_USERNAME, OAUTH_PASSWORD);
            String auth = "Basic "
                    + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
            params.put("Authorization", auth);
            return params;
        }

        @Override
        public String getBodyContentType() {
            // Matches the URL-encoded form body that Volley builds from getParams().
            return "application/x-www-form-urlencoded; charset=UTF-8";
        }

        @Override
        public Map<String, String> getParams() {
            return requestParams;
        }
    }

    /**
     * GET request for the tickets, authorised with the bearer token given at construction.
     */
    protected class FetchTicketsRequest extends StringRequest {

        private final String accessToken;

        public FetchTicketsRequest(final Context context, final String accessToken, final LogInCallback logInCallback) {
            super(Request.Method.GET, FETCH_TICKETS_URL, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    try {
                        // onSuccess also runs inside this try, so an exception thrown by the
                        // callback ends in the logout path below, as a parse failure does.
                        FairTicketResponse fairTicketResponse = new Gson().fromJson(response.toString(), FairTicketResponse.class);

                        saveTickets(context, fairTicketResponse);

                        logInCallback.onSuccess();
                    } catch (Exception e) {

                        // Fallback text used if converting the response to a string throws.
                        String resp = "null";
                        try {
                            resp = response.toString();
                        } catch (Exception ex) {
                        }

                        Log.e("TICKET ERROR", "Unable to store tickets. Unexpected http response from server. " +
                                        "Response: " + resp + "\n" +
                                        "Backend url: "+ FETCH_TICKETS_URL+"\n" +
                                        "Exception: "+ e.toString()

                        );

                        // Clears the token and tickets, so the user is logged out after an
                        // unusable response, and then reports the error.
                        logOut(context);
                        logInCallback.onErrorResponse(new VolleyError(e));
                    }
                }
            }, logInCallback);
            this.accessToken = accessToken;

        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            HashMap<String, String> params = new HashMap<>();
            // Same header shape as getAuthorizationHeaderAsMap, but built from the token passed
            // in, not from the file.
            String accessToken = "Bearer " + String.format(this.accessToken, "UTF-8");
            params.put("Authorization", accessToken);
            return params;
        }
    }
}
