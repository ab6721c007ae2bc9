/*
 * Checks the news list and detail screens. One test routes every request through a local proxy and
 * checks only that the progress bar stops. The other opens news from the home tile and checks the
 * list grouped by day, a refresh, and the detail screen with and without a picture. waitForNews
 * treats the progress bar becoming GONE as the end of a fetch, whether it succeeded or failed.
 */
package no.prinelor.libvaremesse.controllers.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.ProxySelector;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import no.prinelor.libvaremesse.AppRun;
import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.controllers.home.HomeScreenActivity;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	private static void waitForNews(final View progress) {
		AppRun.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return progress.getVisibility() == View.GONE;
			}
		});
	}

	/** The feed answers 503 through a proxy on this machine. */
	@Test
	public void aFailedFetchStopsTheProgressBar() throws Exception {
		// proxyAll changes JVM-wide proxy state, so the saved default is restored and the server
		// stopped in finally, even if an assertion fails.
		ProxySelector direct = ProxySelector.getDefault();
		HttpServer down = AppRun.proxyAll(AppRun.UNAVAILABLE);
		try {
			View progress = Robolectric.setupActivity(NewsListActivity.class).findViewById(R.id.progressBarDailyNewsList);
			waitForNews(progress);
			assertEquals(View.GONE, progress.getVisibility());
		} finally {
			ProxySelector.setDefault(direct);
			down.stop(0);
		}
	}

	@Test
	public void tileShowsTheNewsByDayRefreshFetchesAgainAndATapOpensTheItem() throws Exception {
		HomeScreenActivity home = AppRun.startToHome();
		((ViewGroup) home.getSupportFragmentManager().findFragmentById(R.id.homeDailyNewsFragment).getView()).getChildAt(0).performClick();
		NewsListActivity news = AppRun.follow(home, NewsListActivity.class);
		View progress = news.findViewById(R.id.progressBarDailyNewsList);
		waitForNews(progress);
		ExpandableListView list = (ExpandableListView) news.findViewById(R.id.listViewDailyNews);
		// Both day groups are expanded after loading. The first six texts are a day header, two
		// items of title and summary each, then the next header.
		assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(1));
		assertEquals(Arrays.asList("TUESDAY NOVEMBER 17", "Arctic route sees record traffic",
				"More ships than ever took the northern route this year.", "Hamburg yard wins crane contract",
				"Offshore cranes for two construction vessels.", "MONDAY NOVEMBER 16"), AppRun.shownTexts(list).subList(0, 6));

		// Refresh empties the list to zero groups and shows the progress bar before fetching
		// again. The new fetch brings back 2 groups, with 2 items in the second.
		shadowOf(news).clickMenuItem(R.id.menuItemTrainScheduleRefresh);
		assertEquals(0, list.getExpandableListAdapter().getGroupCount());
		assertEquals(View.VISIBLE, progress.getVisibility());
		waitForNews(progress);
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		assertEquals(2, list.getExpandableListAdapter().getChildrenCount(1));

		// Flat position 1 is the first item under the first day header.
		list.performItemClick(null, 1, 0);
		NewsDetailActivity detail = AppRun.follow(news, NewsDetailActivity.class);
		TextView body = (TextView) detail.findViewById(R.id.textDailyNewsDetailBody);
		assertEquals(Arrays.asList("Arctic route sees record traffic", "More ships than ever took the northern route this year.",
				"Ice charts helped owners plan earlier voyages.\n\n"), AppRun.shownTexts(detail.findViewById(android.R.id.content)).subList(0, 3));
		// The body's movement method lets links in it be followed.
		assertTrue(body.getMovementMethod() instanceof LinkMovementMethod);
		final ImageView picture = (ImageView) detail.findViewById(R.id.imageDailyNewsDetailImage);
		// Each poll advances 100 ms, then looks for a bitmap 120 px wide; the assertion needs
		// idleUntil to report the condition met.
		assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				AppRun.pass(Duration.ofMillis(100)); // the image loader's batch delay
				Drawable d = picture.getDrawable();
				return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 120;
			}
		}));

		// "Hamburg yard wins crane contract" has no media:content.
		list.performItemClick(null, 2, 0);
		NewsDetailActivity withoutPicture = AppRun.follow(news, NewsDetailActivity.class);
		// A full second passes so any delayed image load would have had time to finish; the
		// drawable must still be null.
		AppRun.pass(Duration.ofSeconds(1));
		assertNull(((ImageView) withoutPicture.findViewById(R.id.imageDailyNewsDetailImage)).getDrawable());
	}
}
