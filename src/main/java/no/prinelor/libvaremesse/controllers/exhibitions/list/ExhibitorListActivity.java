/*
 * Hosts the exhibitor list under two action-bar tabs, position 0 for all exhibitors and 1 for
 * favourites, and swaps a new ContentListFragment into android.R.id.content whenever the view
 * changes, with the fragment's arguments choosing its mode. Tab changes use the transaction the
 * tab callback supplies, while searches and results from OptionsActivity build and commit their
 * own. isFavouriteMarked remembers the favourites tab so onResume can refresh that list, and the
 * subtitle shows the saved product group.
 */
package no.prinelor.libvaremesse.controllers.exhibitions.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.controllers.BaseFragmentActivity;
import no.prinelor.libvaremesse.models.data.ProductCategory;
import no.prinelor.libvaremesse.services.PreferencesService;

/**
 * Shows the exhibitor list with tabs for all exhibitors and favourites, plus search and options.
 */
public class ExhibitorListActivity extends BaseFragmentActivity {

    /**
     * Tab positions follow the order onCreate adds the tabs, so reordering them changes which list
     * each tab shows.
     */
    private class TabsListener implements ActionBar.TabListener {

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

        }

        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            int currentTabId = tab.getPosition();

            if (currentTabId == 0) {
                // A launch with a search query in its extras opens straight into those results
                // through searchFor; extras without that key leave this branch placing no
                // fragment.
                Bundle args = getIntent().getExtras();
                if (args != null && args.size() > 0) {
                    if (args.containsKey(ContentListFragment.ARG_SEARCHQUERY_KEY)) {
                        searchFor(args.getString(ContentListFragment.ARG_SEARCHQUERY_KEY));
                    }
                } else {
                    showListWithNoQuery(ft);
                }

                // Cleared so onResume stops refreshing favourites once the first tab is chosen.
                isFavouriteMarked = false;

            } else if (currentTabId == 1) {
                isFavouriteMarked = true;
                showListWithFavorites(ft);

            }

        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        }

    }

    /**
     * Request code for OptionsActivity; onActivityResult ignores it and acts on the result code
     * alone.
     */
    public static final int SORT_COMPLETED_REQUEST_CODE = 34;
    /**
     * Result code meaning a product group was chosen; any other code, cancel included, drops back
     * to the unfiltered list.
     */
    public static final int RESULT_FILTER_PRODUCT_GROUP = 35;
    public static final int RESULT_NO_FILTER = 36;

    /**
     * Holds the same text as ContentListFragment.ARG_SEARCHQUERY_KEY, which is what the tab
     * listener reads from the extras, so the two must stay equal.
     */
    public final static String INTENT_SEARCH_QUERY_KEY = "searchQuery";

    private Context context;

    MenuItem mSearchMenuItem;

    private boolean isFavouriteMarked = false;

    /**
     * The fragment matches the "favourites" query with startsWith; the transaction is not
     * committed here but by whoever supplied it.
     */
    private void showListWithFavorites(FragmentTransaction ft) {
        ContentListFragment exhibitorList = new ContentListFragment();
        Bundle args = new Bundle();
        args.putString("query", "favourites");
        exhibitorList.setArguments(args);

        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.replace(android.R.id.content, exhibitorList);
    }

    /**
     * Without arguments the fragment shows all exhibitors, still filtered by any saved product
     * group.
     */
    private void showListWithNoQuery(FragmentTransaction ft) {
        ContentListFragment exhibitorList = new ContentListFragment();

        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.replace(android.R.id.content, exhibitorList);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        ActionBar.Tab allList = ab.newTab();
        allList.setText(getString(R.string.exhibitor_list_tab_all));
        allList.setTabListener(new TabsListener());
        // Adding this tab as selected fires onTabSelected, which places the first list.
        ab.addTab(allList, true);
        ActionBar.Tab favourites = ab.newTab();
        favourites.setText(getString(R.string.exhibitor_list_tab_favorites));
        favourites.setTabListener(new TabsListener());
        ab.addTab(favourites);

        context = getApplicationContext();

        setContentView(R.layout.exhibitor_list_activity);

    }

    @Override
    protected void onResume() {
        super.onResume();
        updateActionBarSubtitle();

        // Rebuilds the favourites list on every resume so favourites changed on other screens
        // appear; this casts whatever sits in android.R.id.content to ContentListFragment.
        if (isFavouriteMarked) {
            ContentListFragment currentFragment = (ContentListFragment) getSupportFragmentManager()
                    .findFragmentById(android.R.id.content);

            currentFragment.activateFavourites();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_FILTER_PRODUCT_GROUP) {
            updateActionBarSubtitle();
            // A null query gives the fragment an empty bundle, so it lists all exhibitors under
            // the newly saved product group.
            searchFor(null);
        } else {
            // Any other result clears the subtitle and shows the plain list again.
            getSupportActionBar().setSubtitle(null);

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            showListWithNoQuery(ft);

            // commitAllowingStateLoss avoids the IllegalStateException a plain commit throws if
            // the activity's state was already saved when the result arrives.
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if ((item.getItemId() == android.R.id.home)) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == 3) {
            Intent intent = new Intent(getApplicationContext(), OptionsActivity.class);
            startActivityForResult(intent, SORT_COMPLETED_REQUEST_CODE);
            return false;
        }

        return false;
    }

    @SuppressLint("InlinedApi")
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        Context themedContext = getSupportActionBar().getThemedContext();

        final SearchView searchView = new SearchView(themedContext);
        searchView.setIconified(false);
        searchView.setQueryHint(getResources().getString(R.string.menu_search));
        setSearchTextColour(searchView);
        mSearchMenuItem = menu.add(0, 0, 0, "Search");
        mSearchMenuItem.setIcon(R.drawable.icon_search);
        mSearchMenuItem.setActionView(searchView).setShowAsAction(
            MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW
                    | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        // Id 3 is what onOptionsItemSelected checks to open OptionsActivity.
        menu.add(0, 3, 1, "Options").setIcon(R.drawable.icon_options)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String newText) {

                // Every keystroke swaps in a new search fragment; empty text counts as no search,
                // since the fragment needs a non-empty query.
                searchFor(newText);

                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {

                // Hide the keyboard
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard before the list is replaced with the submitted query.
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                Toast.makeText(getBaseContext(), "Searching for " + query, Toast.LENGTH_SHORT).show();

                setSupportProgressBarIndeterminateVisibility(true);
                searchFor(query);
                setSupportProgressBarIndeterminateVisibility(false);

                return false;

            }

        });

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Called by ContentListFragment on a row click; relies on onCreateOptionsMenu having already
     * set mSearchMenuItem.
     */
    public void dismissKeyboard() {
        mSearchMenuItem.collapseActionView();
    }

    /**
     * Always makes a new fragment and commits it at once, outside any tab transaction; it stays
     * off the back stack, and commitAllowingStateLoss lets it run even after state is saved.
     */
    private void searchFor(String query) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        ContentListFragment exhibitorList = new ContentListFragment();
        Bundle args = new Bundle();
        if (query != null) {
            args.putString(ContentListFragment.ARG_SEARCHQUERY_KEY, query);
        }
        exhibitorList.setArguments(args);

        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.replace(android.R.id.content, exhibitorList);
        ft.disallowAddToBackStack();
        ft.commitAllowingStateLoss();
    }

    /**
     * Shows the saved product group's name, or clears the subtitle when none is saved.
     */
    private void updateActionBarSubtitle() {
        ProductCategory productGroup = PreferencesService.getInstance(getApplicationContext())
                .getSavedProductGroup();
        String searchFilterName = null;
        if (productGroup != null) {
            searchFilterName = productGroup.getProductCategoryName();
        }

        getSupportActionBar().setSubtitle(searchFilterName);
    }

    /**
     * Restyles the ActionBarSherlock search field through its internal view ids: white text and
     * hint, a custom background and a search action on the keyboard.
     */
    private void setSearchTextColour(final SearchView searchView) {

        AutoCompleteTextView searchPlate = (AutoCompleteTextView) searchView
                .findViewById(R.id.abs__search_src_text);
        int whiteColor = getResources().getColor(R.color.white);
        searchPlate.setTextColor(whiteColor);
        searchPlate.setHintTextColor(whiteColor);

        View plate = searchView.findViewById(R.id.abs__search_plate);
        plate.setBackgroundResource(R.drawable.search_view_selector);

        searchPlate.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        ImageView view = (ImageView) searchView.findViewById(R.id.abs__search_button);
    }

}
