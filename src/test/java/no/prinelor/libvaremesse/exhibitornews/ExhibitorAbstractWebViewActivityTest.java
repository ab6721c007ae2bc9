/*
 * Robolectric tests for the exhibitor web page activity. tileOpens clicks a home tile, checks the
 * page's action bar title and returns the URL its web view loaded. One test checks the news and
 * video tiles. The other starts the page from an intent and follows the progress bar, link
 * handling and back navigation.
 */
package no.prinelor.libvaremesse.exhibitornews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import no.prinelor.libvaremesse.AppRun;
import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.controllers.home.HomeScreenActivity;

@RunWith(RobolectricTestRunner.class)
public class ExhibitorAbstractWebViewActivityTest {

	private static String tileOpens(HomeScreenActivity home, int tile, String title) {
		((ViewGroup) home.getSupportFragmentManager().findFragmentById(tile).getView()).getChildAt(0).performClick();
		ExhibitorAbstractWebViewActivity page = AppRun.follow(home, ExhibitorAbstractWebViewActivity.class);
		assertEquals(title, page.getSupportActionBar().getTitle());
		return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	@Test
	public void newsAndVideoTilesOpenTheirPagesUnderTheirTitles() throws Exception {
		HomeScreenActivity home = AppRun.startToHome();
		assertEquals("http://exhibitor-news.example/", tileOpens(home, R.id.homeExhibitorsNewsFragment, "Exhibitor news"));
		assertEquals("http://www.exhibitor-videos.example/", tileOpens(home, R.id.homeExhibitorVideoFragment, "Exhibitor video"));
	}

	@Test
	public void urlExtraIsLoadedProgressFollowsThePageAndBackStepsThroughHistory() {
		String profile = "http://profiles.example/501";
		String link = "http://profiles.example/501/contact";
		// The page loads the url extra and shows the title extra.
		Intent intent = new Intent().putExtra("caller", "exhibitor").putExtra("url", profile).putExtra("title", "Nordlys");
		ExhibitorAbstractWebViewActivity page = Robolectric.buildActivity(ExhibitorAbstractWebViewActivity.class, intent).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webview);
		ShadowWebView shadow = shadowOf(web);
		assertEquals(profile, shadow.getLastLoadedUrl());

		View progress = page.findViewById(R.id.progress_bar);
		WebViewClient client = shadow.getWebViewClient();
		// Finishing a page hides the progress bar, and starting the next shows it again.
		client.onPageFinished(web, profile);
		assertEquals(View.GONE, progress.getVisibility());
		// The client loads the link itself, so the web view is told not to load it again.
		assertTrue(client.shouldOverrideUrlLoading(web, link));
		client.onPageStarted(web, link, null);
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertEquals(link, shadow.getLastLoadedUrl());

		shadow.pushEntryToHistory(profile);
		shadow.pushEntryToHistory(link);
		// With two entries, the back key is consumed, goes back to the profile and calls goBack
		// exactly once.
		assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(profile, web.getUrl());
		assertEquals(1, shadow.getGoBackInvocations());
		// With three pages, back goes to the one before, not past it.
		shadow.pushEntryToHistory(link);
		shadow.pushEntryToHistory(link + "/sent");
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(link, web.getUrl());
	}
}
