/*
 * Shows the hall map and its overlays. Once the MapView reports its size, layers are built after a
 * short delay, each tied to the base hall layer, and filled from the intent extras and the stored
 * preferences. Tapping a stand opens either the event list or a company popup. The action bar
 * search view swaps the screen content for a result list kept on the back stack. Returning from
 * the options screen re-applies the point-of-interest and favorites settings. The layer fields
 * stay null until the delayed setup has run, so any code that touches them must check for null or
 * run after that setup.
 */
package no.prinelor.libvaremesse.controllers.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;

import java.util.List;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.controllers.BaseFragmentActivity;
import no.prinelor.libvaremesse.controllers.events.EventListActivity;
import no.prinelor.libvaremesse.controllers.exhibitions.list.ContentListFragment;
import no.prinelor.libvaremesse.controllers.map.popup.PopupCompanies;
import no.prinelor.libvaremesse.map.MapView;
import no.prinelor.libvaremesse.map.interfaces.MapOnReadyListener;
import no.prinelor.libvaremesse.map.layers.BaseHallMapLayer;
import no.prinelor.libvaremesse.map.layers.BlocksMapLayer;
import no.prinelor.libvaremesse.map.layers.FavoritesMapLayer;
import no.prinelor.libvaremesse.map.layers.HallIconMapLayer;
import no.prinelor.libvaremesse.map.layers.IconsMapLayer;
import no.prinelor.libvaremesse.map.layers.StandPositionOnBaseMap;
import no.prinelor.libvaremesse.map.layers.StandsMapLayer;
import no.prinelor.libvaremesse.map.layers.WhereAmIMapLayer;
import no.prinelor.libvaremesse.map.layers.stands.StandClickedListener;
import no.prinelor.libvaremesse.models.FavoriteExhibitor;
import no.prinelor.libvaremesse.models.map.Stand;
import no.prinelor.libvaremesse.services.ConcodeService;
import no.prinelor.libvaremesse.services.PreferencesService;

public class MapActivity extends BaseFragmentActivity {

    /**
     * Argument key that searchFor always sets to true in the arguments of the search result list
     * fragment.
     */
    public static final String SHOW_STAND_IN_HALL_MAP = "showStandInHallMap";

    /**
     * Intent extra holding a stand name; setStandPositionOnMapIfAny resolves it to a Stand through
     * ConcodeService.
     */
    private static final String INTENT_SELECTED_STAND = "standNumber";

    /**
     * Intent extra holding a stand name; setWhereAmIPositionOnMapIfAny shows it on the where-am-I
     * layer.
     */
    private static final String INTENT_WHERE_AM_I = "whereAmI";

    /**
     * Back-stack entry name for search results; searchFor pops up to and including this name
     * before it adds a new entry.
     */
    private static final String SEARCH_RESULTS = "searchResults";

    /**
     * Menu item ids compared, after unboxing, with getItemId in onOptionsItemSelected.
     */
    private static final Integer MENU_SEARCH_ID = 1;
    private static final Integer MENU_OPTIONS_ID = 2;
    /**
     * Request code matched in onActivityResult to re-apply the display options after
     * MapOptionsActivity returns.
     */
    private static final Integer INTENT_OPTIONS_REQUEST_CODE = 243;

    /**
     * Application context passed to every layer constructor; it is assigned first thing in
     * onCreate, before any layer exists.
     */
    private Context context;

    private MapView mapView;

    /**
     * All layer fields are null until the runnable posted by initializeLayers runs.
     */
    private BaseHallMapLayer baseHallMapLayer;
    private BlocksMapLayer blocksMapLayer;
    private StandsMapLayer standsMapLayer;
    private HallIconMapLayer hallIconMapLayer;
    private IconsMapLayer iconsMapLayer;
    private StandPositionOnBaseMap standPositionOnMap;
    private WhereAmIMapLayer whereAmIMapLayer;
    private FavoritesMapLayer favoritesMapLayer;

    /**
     * Visible while the layers are built; hidden at the end of the delayed setup.
     */
    private ProgressBar mapActivityProgressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = getApplicationContext();

        ActionBar ab = getSupportActionBar();
        ab.setDisplayUseLogoEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.map_activity);

        mapActivityProgressBar = (ProgressBar) findViewById(R.id.mapActivityProgressBar);

        mapView = (MapView) findViewById(R.id.interactive_map_view);
        // Layer construction needs the measured view size, so it waits for this callback instead
        // of running in onCreate.
        mapView.setOnViewReady(new MapOnReadyListener() {

            @Override
            public void onMapReady(int width, int height) {
                initializeLayers(width, height);
            }
        });
    }

    /**
     * Builds every layer on a Handler bound to the current thread's looper, 100 ms after the call,
     * then applies the saved options and redraws.
     */
    private void initializeLayers(final int width, final int height) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // The same view size is handed to every layer.
                Point point = new Point(width, height);

                // The base layer is created and added first because each later layer receives it
                // as its reference layer; the layers are added to the view in the order shown.
                baseHallMapLayer = new BaseHallMapLayer(context, point);
                mapView.addLayer(baseHallMapLayer);

                blocksMapLayer = new BlocksMapLayer(context, point);
                blocksMapLayer.setReferenceMapLayer(baseHallMapLayer);
                mapView.addLayer(blocksMapLayer);

                standsMapLayer = new StandsMapLayer(context, point);
                standsMapLayer.setReferenceMapLayer(baseHallMapLayer);
                mapView.addLayer(standsMapLayer);

                hallIconMapLayer = new HallIconMapLayer(context, point);
                hallIconMapLayer.setReferenceMapLayer(baseHallMapLayer);
                mapView.addLayer(hallIconMapLayer);

                iconsMapLayer = new IconsMapLayer(context, point);
                iconsMapLayer.setReferenceMapLayer(baseHallMapLayer);
                mapView.addLayer(iconsMapLayer);

                standPositionOnMap = new StandPositionOnBaseMap(context, point);
                standPositionOnMap.setReferenceMapLayer(baseHallMapLayer);
                // The selected stand from the intent is set before the layer is added to the view;
                // with no matching extra the layer is left as constructed.
                setStandPositionOnMapIfAny();
                mapView.addLayer(standPositionOnMap);

                whereAmIMapLayer = new WhereAmIMapLayer(context, point);
                whereAmIMapLayer.setReferenceMapLayer(baseHallMapLayer);
                setWhereAmIPositionOnMapIfAny();
                mapView.addLayer(whereAmIMapLayer);

                // A null stand number does nothing. A number without "-" opens the event list. One
                // with "-", such as "A-12", opens the company popup for that stand.
                standsMapLayer.setOnStandClicked(new StandClickedListener() {

                    @Override
                    public void onStandClicked(Stand stand) {
                        String standNumber = stand.getStandNumber();
                        if (standNumber != null) {
                            if (!standNumber.contains("-")) {
                                // Event
                                Intent intent = new Intent(getApplicationContext(), EventListActivity.class);
                                startActivity(intent);
                            } else {
                                // Any open "dialog" fragment is removed in the same transaction,
                                // so at most one popup is shown. The back-stack entry lets Back
                                // undo the popup.
                                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                                Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
                                if (prev != null) {
                                    ft.remove(prev);
                                }
                                ft.addToBackStack(null);
                                DialogFragment newFragment = PopupCompanies.newInstance(standNumber);
                                newFragment.show(ft, "dialog");
                            }
                        }
                    }
                });

                iconsMapLayer.setMapOptionsPointOfInterest(getPointOfInterest());

                // The favorite exhibitor list is read from preferences only at this point in this
                // class.
                favoritesMapLayer = new FavoritesMapLayer(context, point);
                List<FavoriteExhibitor> favoriteExhibitorList = PreferencesService.getInstance(getApplicationContext()).getFavoriteExhibitors();
                favoritesMapLayer.setReferenceMapLayer(baseHallMapLayer);
                mapView.addLayer(favoritesMapLayer);
                favoritesMapLayer.setFavoriteExhibitors(favoriteExhibitorList);

                mapActivityProgressBar.setVisibility(View.GONE);

                // Must run after both iconsMapLayer and favoritesMapLayer exist, because it
                // dereferences both.
                changeDisplayOptions();

                // Forces a redraw so the newly added layers and settings appear.
                mapView.invalidate();
            }
        }, 100);
    }

    /**
     * With no extras, or no where-am-I key, nothing changes. Otherwise the named stand is looked
     * up and the layer is made visible.
     */
    private void setWhereAmIPositionOnMapIfAny() {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey(INTENT_WHERE_AM_I)) {
            String standName = extras.getString(INTENT_WHERE_AM_I);
            Stand stand = ConcodeService.getMapStand(getApplicationContext(), standName);
            whereAmIMapLayer.setSelectedStand(stand);
            whereAmIMapLayer.setVisible(true);
        }
    }

    /**
     * Same pattern as the where-am-I lookup, driven by the selected-stand extra and the stand
     * position layer.
     */
    private void setStandPositionOnMapIfAny() {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey(INTENT_SELECTED_STAND)) {
            String standName = extras.getString(INTENT_SELECTED_STAND);
            Stand stand = ConcodeService.getMapStand(getApplicationContext(), standName);
            standPositionOnMap.setSelectedStand(stand);
            standPositionOnMap.setVisible(true);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Before the layers exist there is nothing to change: initializeLayers reads the options.
        if (requestCode == INTENT_OPTIONS_REQUEST_CODE && iconsMapLayer != null) {
            changeDisplayOptions();
        }
    }

    /**
     * Reads both preferences fresh on each call, so the values just saved by MapOptionsActivity
     * take effect. Requires both layers to be non-null.
     */
    private void changeDisplayOptions() {
        Integer newPointOfInterest = getPointOfInterest();
        iconsMapLayer.setMapOptionsPointOfInterest(newPointOfInterest);

        Boolean shouldShowFavorites = getFavoritesIsVisible();
        favoritesMapLayer.setVisible(shouldShowFavorites);
    }

    /**
     * Home goes back and returns true. The options item starts MapOptionsActivity for a result and
     * leaves the return value false, as does any other id.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean actionWasPerformed = false;

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            actionWasPerformed = true;
        } else if (item.getItemId() == MENU_OPTIONS_ID) {
            Intent intent = new Intent(this, MapOptionsActivity.class);
            startActivityForResult(intent, INTENT_OPTIONS_REQUEST_CODE);
        }

        return actionWasPerformed;
    }
    
    /**
     * Opens WhereActivity and finishes this activity, so the map is not left on the back stack.
     */
    public void btnWhere_Click(View v) {
        Intent intent = new Intent(this, WhereActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    @SuppressLint("InlinedApi")
    public boolean onCreateOptionsMenu(Menu menu) {

        // Built with the action bar's themed context so it matches the action bar styling.
        final SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());
        searchView.setQueryHint(getString(R.string.menu_search));
        setSearchTextColour(searchView);

        // The search item collapses to an icon and expands into the search view when tapped.
        menu.add(0, MENU_SEARCH_ID, 0, getString(R.string.menu_search))
                .setIcon(R.drawable.icon_search)
                .setActionView(searchView)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW
                        | MenuItem.SHOW_AS_ACTION_IF_ROOM);
        
        menu.add(0, MENU_OPTIONS_ID, 1, "Options")
                .setIcon(R.drawable.icon_option_hall_map)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {

            @Override
            public boolean onClose() {
                // Remove search fragment.
                getSupportFragmentManager().popBackStackImmediate();
                // Returning true tells the SearchView that the listener handled the close, in
                // place of its default clear-and-dismiss behaviour.
                return true;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String query) {
                // Every non-empty change replaces the results; one back-stack entry holds them.
                // Clearing the text changes nothing.
                if (query.length() > 0) {
                    searchFor(query);
                }
                // Returning false leaves the SearchView's default handling of the change in place.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Hide keyboard.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);

                // The indeterminate spinner is turned off again inside searchFor after the result
                // fragment is committed.
                setSupportProgressBarIndeterminateVisibility(true);
                searchFor(query);
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Shows the search results for the query in a list fragment.
     */
    private void searchFor(final String query) {
        // A zero delay still defers the fragment work to a later pass of the looper, after the
        // current listener callback returns. Example: typing "ab" then "abc" posts two runs; the
        // second pops the "ab" entry and adds one for "abc".
        Handler h = new Handler();
        h.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Replace the current content with the search results.
                FragmentManager fragmentManager = getSupportFragmentManager();
                // Earlier results go first, so closing the search pops back to the map.
                fragmentManager.popBackStackImmediate(SEARCH_RESULTS, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                FragmentTransaction ft = fragmentManager.beginTransaction();

                ContentListFragment exhibitorList = new ContentListFragment();
                Bundle args = new Bundle();
                // The query string travels to ContentListFragment under the key "searchQuery".
                args.putString("searchQuery", query);
                args.putBoolean(SHOW_STAND_IN_HALL_MAP, true);
                exhibitorList.setArguments(args);

                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                // Replacing android.R.id.content puts the result list over the whole activity
                // content, map included.
                ft.replace(android.R.id.content, exhibitorList);

                // Add replaced fragment into the stack.
                ft.addToBackStack(SEARCH_RESULTS);
                ft.commit();

                setSupportProgressBarIndeterminateVisibility(false);
            }

        }, 0);
    }
    
    /**
     * Reads the stored point-of-interest code on each call; nothing is cached here.
     */
    private Integer getPointOfInterest() {
        return PreferencesService.getInstance(getApplicationContext()).getMapOptionsPointOfInterest();
    }
    
    /**
     * Reads the stored favorites flag on each call.
     */
    private Boolean getFavoritesIsVisible() {
        return PreferencesService.getInstance(getApplicationContext()).shouldShowFavorites();
    }

    // Make the ABS's SearchView use a proper color scheme
    private void setSearchTextColour(SearchView searchView) {
        // Relies on ActionBarSherlock's internal view ids; if a lookup returned null, the calls
        // that follow would throw a NullPointerException.
        int viewId = R.id.abs__search_src_text;
        AutoCompleteTextView search = (AutoCompleteTextView) searchView.findViewById(viewId);
        int color = this.getResources().getColor(R.color.white);
        search.setTextColor(color);
        search.setHintTextColor(color);

        viewId = R.id.abs__search_plate;
        View searchPlate = searchView.findViewById(viewId);
        searchPlate.setBackgroundResource(R.drawable.search_view_selector);

        // Shows a search action on the soft keyboard's enter key.
        search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        ImageView magIcon = (ImageView) searchView.findViewById(R.id.abs__search_button);
    }
}
