/*
 * Drives one long walk through the app, each step triggered by a tile, an expandable-list child, a
 * menu item or a button. After each step, AppRun.follow returns an activity of the expected class,
 * and later steps use it as their starting screen. The four helpers differ only in how they
 * trigger the step; each ends in follow. Several steps start again from the same home, events or
 * directions activity, so steps depend on one another only through the activities they return.
 */
package no.prinelor.libvaremesse.controllers.home;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import no.prinelor.libvaremesse.AppRun;
import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.controllers.directions.DirectionsAndOpeningHoursStartActivity;
import no.prinelor.libvaremesse.controllers.directions.from.DirectionsFromFairActivity;
import no.prinelor.libvaremesse.controllers.directions.to.DirectionsToFairActivity;
import no.prinelor.libvaremesse.controllers.events.EventDetailActivity;
import no.prinelor.libvaremesse.controllers.events.EventListActivity;
import no.prinelor.libvaremesse.controllers.exhibitions.detail.ExhibitorDetailActivity;
import no.prinelor.libvaremesse.controllers.exhibitions.list.ExhibitorListActivity;
import no.prinelor.libvaremesse.controllers.exhibitions.list.OptionsActivity;
import no.prinelor.libvaremesse.controllers.map.MapActivity;
import no.prinelor.libvaremesse.controllers.map.MapOptionsActivity;
import no.prinelor.libvaremesse.controllers.map.WhereActivity;
import no.prinelor.libvaremesse.controllers.messages.ImportantMessagesActivity;
import no.prinelor.libvaremesse.controllers.news.NewsDetailActivity;
import no.prinelor.libvaremesse.controllers.news.NewsListActivity;
import no.prinelor.libvaremesse.controllers.picturegallery.FullscreenPictureActivity;
import no.prinelor.libvaremesse.controllers.picturegallery.GridPicturedGalleryActivity;
import no.prinelor.libvaremesse.controllers.tickets.LoginActivity;
import no.prinelor.libvaremesse.controllers.tickets.TicketsListActivity;
import no.prinelor.libvaremesse.controllers.visitorfavorite.VisitorFavoriteActivity;
import no.prinelor.libvaremesse.exhibitornews.ExhibitorAbstractWebViewActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * A visitor's walk from the home screen: a tap on each tile, and on each screen's way onward.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeWalkTest {

	/**
	 * fragmentId names a fragment, not a view; AppRun.fragmentView resolves it to that fragment's
	 * view before the tap.
	 */
	private static <T extends Activity> T tile(FragmentActivity from, int fragmentId, Class<T> to) {
		AppRun.tap(AppRun.fragmentView(from, fragmentId));
		return AppRun.follow(from, to);
	}

	/**
	 * The list is filled after the screen starts, so the helper waits until its adapter exists and
	 * has at least one group.
	 */
	private static <T extends Activity> T child(final Activity from, int listId, int group, int child, Class<T> to) {
		final ExpandableListView list = (ExpandableListView) from.findViewById(listId);
		AppRun.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0;
			}
		});
		// getFlatListPosition counts visible header and child rows, and finds a child only while
		// its group is expanded. For example, with group 0 expanded, group 0 child 0 is flat
		// position 1. A null view is passed to performItemClick.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
		return AppRun.follow(from, to);
	}

	private static <T extends Activity> T menu(Activity from, int itemId, Class<T> to) {
		// The shadow's clickMenuItem runs the activity's option-item handling for the raw item id
		// given.
		shadowOf(from).clickMenuItem(itemId);
		return AppRun.follow(from, to);
	}

	private static <T extends Activity> T button(Activity from, View button, Class<T> to) {
		button.performClick();
		return AppRun.follow(from, to);
	}

	@Test
	public void everyScreenOpensFromTheHomeScreen() throws Exception {
		HomeScreenActivity home = AppRun.startToHome();
		AppRun.servedFair();

		ExhibitorListActivity exhibitors = tile(home, R.id.homeExhibitorsFragment, ExhibitorListActivity.class);
		menu(exhibitors, 3, OptionsActivity.class);
		child(exhibitors, R.id.exhibitorListView, 0, 0, ExhibitorDetailActivity.class);

		tile(home, R.id.homeImportantMessagesFragment, ImportantMessagesActivity.class);

		EventListActivity events = tile(home, R.id.homeEventsFragment, EventListActivity.class);
		// Child 0 of the first event group offers a read-more button to a web view; child 1 offers
		// show-in-map.
		EventDetailActivity opening = child(events, R.id.listViewConferencesAndActivites, 0, 0, EventDetailActivity.class);
		button(opening, opening.findViewById(R.id.buttonConferencesAndActivitiesDetailReadMore), ExhibitorAbstractWebViewActivity.class);
		EventDetailActivity onStand = child(events, R.id.listViewConferencesAndActivites, 0, 1, EventDetailActivity.class);
		MapActivity map = button(onStand, onStand.findViewById(R.id.buttonConferencesAndActivitiesDetailShowInMap), MapActivity.class);
		menu(map, 2, MapOptionsActivity.class);
		// The map's where handler is called directly with a null view rather than through a click.
		map.btnWhere_Click(null);
		AppRun.follow(map, WhereActivity.class);

		// The tile in the film-gallery slot opens the directions and opening-hours screen, which
		// has its own to-fair and from-fair tiles.
		DirectionsAndOpeningHoursStartActivity directions = tile(home, R.id.homeFilmGalleryFragment, DirectionsAndOpeningHoursStartActivity.class);
		tile(directions, R.id.directionsToFairFragment, DirectionsToFairActivity.class);
		tile(directions, R.id.directionsFromFairFragment, DirectionsFromFairActivity.class);

		NewsListActivity news = tile(home, R.id.homeDailyNewsFragment, NewsListActivity.class);
		child(news, R.id.listViewDailyNews, 0, 0, NewsDetailActivity.class);
		// The exhibitor news and exhibitor video tiles both open the same web view activity class.
		tile(home, R.id.homeExhibitorsNewsFragment, ExhibitorAbstractWebViewActivity.class);
		tile(home, R.id.homeExhibitorVideoFragment, ExhibitorAbstractWebViewActivity.class);

		GridPicturedGalleryActivity gallery = tile(home, R.id.homePictureGalleryFragment, GridPicturedGalleryActivity.class);
		AdapterView<?> grid = (AdapterView<?>) gallery.findViewById(R.id.gallery_grid_view);
		// A click on grid item 0 opens it full screen.
		grid.performItemClick(null, 0, 0);
		AppRun.follow(gallery, FullscreenPictureActivity.class);

		VisitorFavoriteActivity favourite = tile(home, R.id.homeVisitorFavoriteFragment, VisitorFavoriteActivity.class);
		// The others-have-voted tile leads to the picture grid.
		tile(favourite, R.id.othersHaveVotedFragment, GridPicturedGalleryActivity.class);

		TicketsListActivity tickets = tile(home, R.id.homeTicketsFragment, TicketsListActivity.class);
		// No action is taken on the ticket list; in this state the screen starts the login screen
		// by itself.
		AppRun.follow(tickets, LoginActivity.class);
	}
}
