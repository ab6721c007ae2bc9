/*
 * Shows stands in an expandable list with one group per key of the ordered map that FairService
 * builds, all groups expanded and kept open. Each build picks its source: favourites when the
 * arguments' query starts with "favourites" or the favourite flag is already set, otherwise all
 * exhibitors filtered by the optional search text and the saved product group. onResume rebuilds
 * the list every time and then reapplies the scroll state captured in onSaveInstanceState. A child
 * click either starts MapActivity with the stand number or hands the stand to FairService and
 * opens the detail screen.
 */
package no.prinelor.libvaremesse.controllers.exhibitions.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import java.util.List;
import java.util.SortedMap;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.controllers.exhibitions.detail.ExhibitorDetailActivity;
import no.prinelor.libvaremesse.controllers.map.MapActivity;
import no.prinelor.libvaremesse.models.data.ProductCategory;
import no.prinelor.libvaremesse.models.data.Stand;
import no.prinelor.libvaremesse.services.FairService;
import no.prinelor.libvaremesse.services.PreferencesService;
import no.prinelor.libvaremesse.services.util.OrderExhibitors;

/**
 * The class responsible for the "list of exhibitors" feature.
 * 
 * It shows either of two content types in the list:
 * 
 * 1. Exhibitors, either in a search result mode (when a search query is provided under "searchQuery") or all exhibitors
 * 2. Favorite exhibitors (when the "query" argument starts with "favourites")
 * 
 * Which content list is shown is determined by the Arguments bundle (null if no args).
 */
public class ContentListFragment extends Fragment {

    /**
     * Argument key for the search text; ExhibitorListActivity both writes it and reads it from its
     * own intent extras through this constant.
     */
    public final static String ARG_SEARCHQUERY_KEY = "searchQuery";

    private static final String LIST_STATE_KEY = "listState";
    private static final String LIST_POSITION_KEY = "listPosition";
    private static final String ITEM_POSITION_KEY = "itemPosition";
    private static final String LIST_IS_FAVOURITE = "favourite";
    private Context context;

    private ExpandableListView mListView;
    /**
     * Scroll state captured in onSaveInstanceState and reapplied in onResume; it lives in fields
     * because only the favourite flag is read back from the bundle, so it carries over only while
     * this same instance is kept.
     */
    private Parcelable mListState = null;
    private int mListPosition = 0;

    private int mItemPosition = 0;
    /**
     * Set by arguments, saved state or activateFavourites; nothing here clears it, so once true
     * every later rebuild shows favourites.
     */
    private boolean isFavourite = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The application context is kept, and later used for preferences and for the detail
        // intent.
        context = activity.getApplicationContext();
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d("NVM", "ContentListFragment on resume");

        getRetainInstance();
        // The whole list is rebuilt from current data on each resume, so changed favourites or a
        // changed saved ordering appear on return.
        initializeListWithValuesAndOrdering();

        ExpandableListView listView = mListView;

        // Restore the state for ListView using mListState
        if (mListState != null) {
            listView.onRestoreInstanceState(mListState);
        }
        // Restore the previously serialized current visible position
        // of the ListView
        listView.setSelectionFromTop(mListPosition, mItemPosition);

    }

    /**
     * This method stores the "state" of our list. Which means the index of the first visible item and the scroll offset of
     * that item.
     */
    @Override
    public void onSaveInstanceState(Bundle state) {

        super.onSaveInstanceState(state);
        Log.d("NVM", "ContentListFragment on onSaveInstanceState");

        ExpandableListView listView = mListView;

        // Save list state
        mListState = listView.onSaveInstanceState();
        state.putParcelable(LIST_STATE_KEY, mListState);
        state.putBoolean(LIST_IS_FAVOURITE, isFavourite);

        // Save list position (first visible item)
        mListPosition = listView.getFirstVisiblePosition();
        state.putInt(LIST_POSITION_KEY, mListPosition);

        // Save scroll position of item
        View itemView = listView.getChildAt(0);
        // getTop is the first child's pixel offset from the list top, negative when it is partly
        // scrolled off: with row 5 first visible and 20 pixels hidden, 5 and -20 are saved. An
        // empty list has no child, so 0 is stored.
        mItemPosition = itemView == null ? 0 : itemView.getTop();
        state.putInt(ITEM_POSITION_KEY, mItemPosition);
    }

    /**
     * Needs the fragment's view, since the list is looked up in it, and an attached activity for
     * its application context.
     */
    private void initializeListWithValuesAndOrdering() {
        String searchQuery = null;
        List<Stand> exhibitors;

        // A query is used only when the arguments carry a non-empty search text; otherwise
        // searchQuery stays null.
        if (isReturningFromSearch()) {
            searchQuery = getSearchQuery();
        }

        // isReturningFromFavorites runs first on every call and may set isFavourite as a side
        // effect, so the flag test already sees that update.
        if (!isReturningFromFavorites() && isFavourite == false) {

            ProductCategory productGroup = PreferencesService
                                                             .getInstance(getActivity().getApplicationContext())
                                                             .getSavedProductGroup();

            Long productGroupIndex = null;
            if (productGroup != null) {
                productGroupIndex = productGroup.getProductCategoryId();
            }

            exhibitors = VaremesseApplication.getFairService().getExhibitorsFromFair(searchQuery, productGroupIndex);
        } else {
            Context context = getActivity().getApplicationContext();
            FairService fairService = FairService.getInstance(context);
            exhibitors = fairService.getFavoriteExhibitors(context);
        }

        // Whatever the source, the stands are regrouped by the saved ordering, and the map's keys
        // become the adapter's group headers.
        PreferencesService preferencesService = PreferencesService.getInstance(context);
        OrderExhibitors orderExhibitors = preferencesService.getSavedOrdering();

        // SortedMap of exhibitors get delivered as Map<String, List<Stand>>
        SortedMap<String, List<Stand>> orderedExhibitors = VaremesseApplication.getFairService()
                                                                                        .getExhibitorsFromListOrderedBy(
                                                                                                orderExhibitors,
                                                                                                exhibitors);

        // Get reference to listView
        mListView = getExpandableList();
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                view.findViewById(R.id.companyLogoCoveringView);
                return false;
            }
        });

        // A new adapter is made on every build, so the saved state has to be restored after
        // setAdapter to apply to these rows.
        final ExhibitorListAdapter adapter = new ExhibitorListAdapter(getActivity().getApplicationContext(), orderedExhibitors);

        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mListView.setAdapter(adapter);
        if (mListState != null) {
            mListView.onRestoreInstanceState(mListState);
        }

        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);
        // Returning true swallows group clicks, so the groups expanded below can't be collapsed.
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView listView, View v, int groupPosition, long id) {
                return true;
            }
        });

        // Expand all groups
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            mListView.expandGroup(i);
        }

        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView listView,
                View view, int groupPosition, int childPosition,
                long id) {

                Stand item = adapter.getChild(groupPosition, childPosition);

                // Hosts that pass showStandInHallMap get the stand on the hall map instead of the
                // detail screen.
                if (getArguments() != null && getArguments().getBoolean("showStandInHallMap", false)) {
                    Intent mapActivity = new Intent(getActivity().getApplicationContext(), MapActivity.class);
                    mapActivity.putExtra("standNumber", item.getStandNumber());

                    getActivity().startActivity(mapActivity);
                } else {

                    // The chosen stand is passed through the shared FairService, not the intent,
                    // so it must be set before the detail activity starts.
                    VaremesseApplication.getFairService().setExhibitorCurrentlySelectedForDetail(
                        item);
                    final Intent intent = new Intent(context,
                        ExhibitorDetailActivity.class);

                    // Only ExhibitorListActivity has a search view to collapse; other hosts skip
                    // this.
                    if (getActivity() instanceof ExhibitorListActivity) {
                        ExhibitorListActivity elActivity = (ExhibitorListActivity) getActivity();
                        elActivity.dismissKeyboard();
                    }

                    getActivity().startActivity(intent);
                }
                return true;
            }
        });
    }

    private ExpandableListView getExpandableList() {
        // Valid only after onCreateView has returned; before that getView is null.
        return (ExpandableListView) getView().findViewById(R.id.exhibitorListView);
    }

    private boolean isReturningFromSearch() {
        if (getArguments() != null) {

            String query = getSearchQuery();

            if (query != null && query.length() > 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    private boolean isReturningFromFavorites() {
        if (hasArguments()) {
            String query = getArguments().getString("query");
            if (query != null) {
                if (query.startsWith("favourites")) {
                    // Records favourites mode so it holds for later rebuilds and goes into saved
                    // state.
                    isFavourite = true;
                    return true;
                }

            }
        }
        return false;
    }

    private boolean shouldShort() {
        return !hasArguments();
    }

    private String getSearchQuery() {
        return getArguments().getString(ARG_SEARCHQUERY_KEY);
    }

    private boolean hasArguments() {
        return getArguments() != null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.content_list_fragment, null);

        // Restores favourites mode for a recreated fragment whose arguments may not ask for it.
        if (savedInstanceState != null) {
            isFavourite = savedInstanceState.getBoolean(LIST_IS_FAVOURITE);
        }

        Log.d("NVM", "ContentListFragment on create view");

        // Retain this fragment instance across configuration changes
        setRetainInstance(true);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Called by the activity's onResume on the favourites tab; it switches to favourites and
     * rebuilds at once, which needs the view to exist.
     */
    public void activateFavourites() {
        isFavourite = true;
        initializeListWithValuesAndOrdering();
    }

}
