/*
 * Robolectric tests for the picture gallery grid, its fullscreen view and its home tiles. The
 * static helpers are also used by VisitorFavoriteActivityTest. touch sends raw touch events,
 * picturesServed waits for both InstagramService lists, loaded waits for a FadeInNetworkImageView
 * to get its drawable, and cells collects the grid's loaded URLs in order. The tests cover
 * thumbnails and fullscreen, offline behaviour, an empty picture list and disabled feature flags.
 * After each test, the flags are switched back through reflection.
 */
package no.prinelor.libvaremesse.controllers.picturegallery;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import no.prinelor.libvaremesse.AppRun;
import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.controllers.home.HomeScreenActivity;
import no.prinelor.libvaremesse.models.data.InstagramPicture;
import no.prinelor.libvaremesse.services.InstagramService;
import no.prinelor.libvaremesse.util.view.FadeInNetworkImageView;

@RunWith(RobolectricTestRunner.class)
public class GridPicturedGalleryActivityTest {

	/**
	 * Base of every expected picture URL: thumbnails end in -thumb.png, full pictures in .png.
	 */
	public static final String PICS = "http://images.example/pics/";

	/**
	 * Takes the time once and uses it as both down and event time for every action, at point (1,
	 * 1) with meta state 0. This is for views that react to raw touches rather than performClick.
	 */
	public static void touch(View v, int... actions) {
		long t = SystemClock.uptimeMillis();
		for (int a : actions) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, a, 1, 1, 0));
		}
	}

	/** Waits until both picture lists of the start have arrived from the backend. */
	public static void picturesServed() {
		assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Three fair pictures and two visitor favourites are what the stubbed backend
				// serves. The assertion fails the test if idleUntil gives up before both counts
				// match.
				return InstagramService.getAllFairPics().length == 3 && InstagramService.getVisitorFavoritePics().length == 2;
			}
		}));
	}

	/** Waits until the view shows its image (the image loader hands answers on after 100 ms). */
	static String loaded(final FadeInNetworkImageView v) {
		assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll advances 100 ms, so the loader's delayed answer can land before the
				// drawable is checked.
				AppRun.pass(Duration.ofMillis(100));
				return v.getDrawable() != null;
			}
		}));
		// Only reached once a drawable is set, so the URL returned is one that actually loaded.
		return v.getImageURL();
	}

	/** The loaded image URLs of the grid's cells, in order. */
	public static List<String> cells(GridPicturedGalleryActivity g) {
		GridView grid = (GridView) g.findViewById(R.id.gallery_grid_view);
		// With three columns, the three fair pictures fill exactly one row.
		assertEquals(3, grid.getNumColumns());
		List<String> urls = new ArrayList<String>();
		// Only children that are laid out are read; with two or three pictures all of them fit.
		for (int i = 0; i < grid.getChildCount(); i++) {
			urls.add(loaded((FadeInNetworkImageView) grid.getChildAt(i)));
		}
		return urls;
	}

	static int emptyIndicator(GridPicturedGalleryActivity g) {
		return g.findViewById(R.id.emptyIndicator).getVisibility();
	}

	static GridPicturedGalleryActivity gallery() {
		// setup() runs the activity through create, start and resume, so its views are ready when
		// it is returned.
		return Robolectric.buildActivity(GridPicturedGalleryActivity.class).setup().get();
	}

	@After
	public void enableTiles() throws Exception {
		// The flags are static, so setBoolean takes null as its target. Resetting them to false
		// keeps the tiles visible for later tests after
		// disabledGalleryAndCompetitionHideTheirTiles turns them on.
		for (String flag : new String[] {"DISABLE_FEATURE_INSTAGRAM_GALLERY", "DISABLE_FEATURE_INSTAGRAM_COMPETITION"}) {
			Field f = VaremesseApplication.class.getDeclaredField(flag);
			f.setAccessible(true);
			f.setBoolean(null, false);
		}
	}

	@Test
	public void pictureTileShowsThumbnailsAndTappedPictureFullscreenUntilTouched() throws Exception {
		HomeScreenActivity home = AppRun.startToHome();
		picturesServed();
		// The tile responds to a touch down and up, not to a click.
		touch(AppRun.fragmentView(home, R.id.homePictureGalleryFragment), ACTION_DOWN, ACTION_UP);
		GridPicturedGalleryActivity g = AppRun.follow(home, GridPicturedGalleryActivity.class);
		assertEquals(Arrays.asList(PICS + "a1-thumb.png", PICS + "a2-thumb.png", PICS + "a3-thumb.png"), cells(g));

		GridView grid = (GridView) g.findViewById(R.id.gallery_grid_view);
		// Position 1 is the second cell, so fullscreen must load a2.png, the full picture behind
		// a2-thumb.png.
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		FullscreenPictureActivity full = AppRun.follow(g, FullscreenPictureActivity.class);
		FadeInNetworkImageView picture = (FadeInNetworkImageView) full.findViewById(R.id.fullscreen_picture_view);
		assertEquals(PICS + "a2.png", loaded(picture));
		// A single touch down on the picture is enough to finish the fullscreen activity.
		touch(picture, ACTION_DOWN);
		assertTrue(full.isFinishing());
	}

	@Test
	public void offlineGalleryIsEmptyWithToastAndATapOnlyToasts() {
		picturesServed();
		// Built while online, so the grid has cells. The network is removed afterwards, and a tap
		// then starts nothing and only shows the no-network toast.
		GridPicturedGalleryActivity online = gallery();
		ConnectivityManager cm = (ConnectivityManager) online.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		GridView grid = (GridView) online.findViewById(R.id.gallery_grid_view);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertNull(shadowOf(online).getNextStartedActivity());
		String toast = online.getString(R.string.no_network_for_image_load);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());

		// Clearing the toasts means the assertion at the end proves the offline gallery raised its
		// own toast.
		ShadowToast.reset();
		// Created with no active network: the empty indicator shows and the grid is GONE.
		GridPicturedGalleryActivity offline = gallery();
		assertEquals(View.VISIBLE, emptyIndicator(offline));
		assertEquals(View.GONE, offline.findViewById(R.id.gallery_grid_view).getVisibility());
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noPicturesShowsTheEmptyIndicator() {
		picturesServed();
		// The served list is swapped for an empty array before the gallery is built. The network
		// is still up, so no toast is expected.
		InstagramService.allFairPics = new InstagramPicture[0];
		assertEquals(View.VISIBLE, emptyIndicator(gallery()));
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void disabledGalleryAndCompetitionHideTheirTiles() throws Exception {
		VaremesseApplication.disableInstagramGallery();
		VaremesseApplication.disableInstagramCompetition();
		HomeScreenActivity home = AppRun.startToHome();
		// The tile fragment's parent is what gets hidden, so its visibility is read rather than
		// the fragment view's own.
		assertEquals(View.GONE, ((View) AppRun.fragmentView(home, R.id.homePictureGalleryFragment).getParent()).getVisibility());
		assertEquals(View.GONE, ((View) AppRun.fragmentView(home, R.id.homeVisitorFavoriteFragment).getParent()).getVisibility());
	}
}
