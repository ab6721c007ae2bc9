/*
 * Shows a web page inside this activity and can turn a special redirect into a saved access token.
 * The launching intent supplies the "title", "url" and "useAuthentication" extras, normally
 * through openWebView. When authentication is requested, the ticket service's authorization header
 * map is sent with the first page load. The nested client toggles the progress bar around each
 * load and, after every finished page, handleRedirect checks for the custom scheme; on a match it
 * stores the token and finishes with RESULT_OK. The back key steps through the WebView history
 * before leaving.
 */
package no.prinelor.libvaremesse.controllers.tickets.webview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.ActionBar;

import java.util.Map;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.controllers.BaseSherlockActivity;
import no.prinelor.libvaremesse.models.data.AccessTokenResponse;
import no.prinelor.libvaremesse.services.TicketService;

public class WebViewActivity extends BaseSherlockActivity {
    private WebView webView;

    /**
     * Stays null unless the "useAuthentication" extra is true; loadUrl uses null to choose a load
     * without extra headers.
     */
    public Map<String, String> authorizationMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        setActionBarTitle();
        initWebView();
        // Must run before loadUrl, which reads authorizationMap, and initWebView must run before
        // loadUrl so that webView is set.
        initAuthorization();

        String url = getIntent().getStringExtra("url");
        loadUrl(url);
    }

    /**
     * Only this first load carries the headers; links followed later go through
     * shouldOverrideUrlLoading, which loads them without the map.
     */
    private void loadUrl(String url){
        if (authorizationMap != null) {
            webView.loadUrl(url, authorizationMap);
        } else {
            webView.loadUrl(url);
        }
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new OAuthEnabledWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
    }

    private void initAuthorization() {
        boolean useAuthentication = getIntent().getBooleanExtra("useAuthentication", false);
        if (useAuthentication) {
            TicketService ticketService = VaremesseApplication.getTicketService(this);
            authorizationMap = ticketService.getAuthorizationHeaderAsMap(this);
        }
    }

    private void setActionBarTitle() {
        String title = getIntent().getStringExtra("title");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(title);
    }

    /**
     * Request code 1 lets the caller's onActivityResult pick out the result that handleRedirect
     * sets with the "newUser" extra.
     */
    public static void openWebView(Activity callingActivity, String title, String url, boolean useAuthentication) {
        Intent openWebView = new Intent(callingActivity, WebViewActivity.class);
        openWebView.putExtra("title", title);
        openWebView.putExtra("url", url);
        openWebView.putExtra("useAuthentication", useAuthentication);
        callingActivity.startActivityForResult(openWebView, 1);
    }

    public static void openWebView(Activity callingActivity, String title, String url) {
        openWebView(callingActivity, title, url, false);
    }

    private class OAuthEnabledWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            webView.loadUrl(url);
            //the link is loaded above, so true keeps the webview from loading it a second time
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The progress bar is looked up among the descendants of the WebView's parent, so the
            // layout must place it there.
            ViewGroup viewParent = (ViewGroup)view.getParent();
            View progressBarView = viewParent.findViewById(R.id.progress_bar);
            progressBarView.setVisibility(View.GONE);

            handleRedirect(url);

            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            ViewGroup viewParent = (ViewGroup)view.getParent();
            View progressBarView = viewParent.findViewById(R.id.progress_bar);
            progressBarView.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }
    }

    private void handleRedirect(String url) {
        if (url.toLowerCase().startsWith("fairapp2015://")) {
            AccessTokenResponse accessTokenResponse = new AccessTokenResponse();
            accessTokenResponse.access_token = url.replace("fairapp2015://?token=", "");
            VaremesseApplication.getTicketService(this).saveAccessToken(this, accessTokenResponse);

            Intent result = new Intent();
            result.putExtra("newUser", true);
            setResult(RESULT_OK, result);
            this.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the activity stays open while there is history
        // to go back through.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
