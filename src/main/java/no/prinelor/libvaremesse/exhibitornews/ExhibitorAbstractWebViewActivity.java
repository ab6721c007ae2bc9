/*
 * Shows exhibitor news, exhibitor videos or a given page in an embedded WebView, titled by the
 * intent's "title" extra. The "caller" extra picks the page: "exhibitorNews" and "exhibitorVideo"
 * load fixed addresses, and any other value loads the "url" extra. The nested client keeps every
 * followed link in the same WebView and shows the progress bar from page start to page finish. The
 * back key steps through the WebView history before leaving.
 */
package no.prinelor.libvaremesse.exhibitornews;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.ActionBar;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.controllers.BaseSherlockActivity;

public class ExhibitorAbstractWebViewActivity extends BaseSherlockActivity {
    private WebView webView;

    private static final String NEWS_URL = "http://exhibitor-news.example/";
    private static final String VIDEO_URL = "http://www.exhibitor-videos.example/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        setActionBarTitle();
        // initWebView must come before loadUrl, since loadUrl uses the webView field that it sets.
        initWebView();
        loadUrl();
    }

    private void setActionBarTitle() {
        String title = getIntent().getStringExtra("title");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(title);
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new SHCWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
    }

    private void loadUrl(){
        // The "caller" extra must be present, because equals is called on it directly.
        String caller = getIntent().getStringExtra("caller");
        if (caller.equals("exhibitorNews")) {
            webView.loadUrl(NEWS_URL);
        } else if (caller.equals("exhibitorVideo")) {
            webView.loadUrl(VIDEO_URL);
        } else {
            String url = getIntent().getStringExtra("url");
            webView.loadUrl(url);
        }
    }

    private class SHCWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Every link, whatever its host, stays inside this WebView rather than opening another
            // app.
            webView.loadUrl(url);
            //the link is loaded above, so true keeps the webview from loading it a second time
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            ViewGroup viewParent = (ViewGroup)view.getParent();
            // The progress bar must sit among the descendants of the WebView's parent for this
            // lookup to find it.
            View progressBarView = viewParent.findViewById(R.id.progress_bar);
            progressBarView.setVisibility(View.GONE);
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only when the page history is empty does the back key reach the activity and close it.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
