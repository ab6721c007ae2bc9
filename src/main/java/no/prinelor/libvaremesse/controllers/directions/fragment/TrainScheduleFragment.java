/*
 * Shows up to four upcoming train departures for each of three routes between Lillestrøm and Oslo
 * S, Oslo Lufthavn and Nationaltheatret, in the direction held by a static flag shared by every
 * instance. A load first asks the schedule service for the station list with this fragment as
 * callback; its onSuccess then starts one departure request per route, each with its own callback
 * that fills that route's list. Three per-route flags, changed only through setters that also
 * drive the progress bars and clear the lists, block a new load while any route is pending. The
 * host activity triggers refreshes through the TrainScheduleRefresh reference it receives in
 * onAttach.
 */
package no.prinelor.libvaremesse.controllers.directions.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.controllers.directions.DepartureListAdapter;
import no.prinelor.libvaremesse.controllers.directions.interfaces.TrainScheduleListener;
import no.prinelor.libvaremesse.controllers.directions.interfaces.TrainScheduleRefresh;
import no.prinelor.libvaremesse.controllers.fragments.BaseFragment;
import no.prinelor.libvaremesse.models.data.Departure;
import no.prinelor.libvaremesse.models.data.DepartureList;
import no.prinelor.libvaremesse.models.data.StationList;
import no.prinelor.libvaremesse.services.NsbTrainScheduleService;
import no.prinelor.libvaremesse.services.events.DataCallback;
import no.prinelor.libvaremesse.util.LinearLayoutList;

public class TrainScheduleFragment extends BaseFragment implements TrainScheduleRefresh,DataCallback<StationList> {
    /**
     * Station names are passed as-is to the schedule service; Lillestrøm is one end of every
     * route, in either direction.
     */
    private static final String lillestromStation = "Lillestrøm";
    private static final String osloStation = "Oslo S";
    private static final String gardermoenStation = "Oslo Lufthavn";
    private static final String nationaltheatret = "Nationaltheatret";
    /**
     * Static, so it is shared by every instance and outlives any one of them; it starts out as
     * travel towards the fair.
     */
    private static boolean isGoingToFair = true;

    /**
     * Cap on rows per list: a reply with 7 departures shows the first 4, one with 2 shows both,
     * and an empty reply leaves an empty list.
     */
    private static final Integer departuresPerStation = 4;


    private TextView textDirectionsToOrFromFair, textDirectionsFromOrToOslo, textDirectionsFromOrToGardermoen,textDirectionsFromOrToNational;
    private LinearLayoutList listViewDirectionsToOrFromOslo, listViewDirectionsToOrFromGardermoen, listViewDirectionsToOrFromNationalTheatret;
    private boolean isRefreshing = false;
    /**
     * One flag per route, true from the moment its request is prepared until its reply is handled;
     * changing them through the setters keeps each progress bar and list in step with its flag.
     */
    private boolean isRefreshingOslo = false;
    private boolean isRefreshingGardemoen = false;
    private boolean isRefreshingNational = false;

    private ProgressBar progressBarDirectionsRetrievingOslo, progressBarDirectionsRetrievingGardemoen,progressBarDirectionRetrievingNational;

    public TrainScheduleFragment() {
        super(R.layout.directions_train_schedule_fragment);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views are looked up first because the text and refresh setters called next write to the
        // fields prepareViews fills.
        super.onViewCreated(view, savedInstanceState);
        prepareViews();
        setCorrectTextInTextViews();
        loadDeparturesAndCreateList();
    }

    private void prepareViews() {
        textDirectionsToOrFromFair = (TextView) getView().findViewById(R.id.textDirectionsToOrFromFair);
        textDirectionsFromOrToOslo = (TextView) getView().findViewById(R.id.textDirectionsFromOrToOsloS);
        textDirectionsFromOrToGardermoen = (TextView) getView().findViewById(R.id.textDirectionsFromOrToGardermoen);
        textDirectionsFromOrToNational = (TextView) getView().findViewById(R.id.textDirectionsFromOrToNational);
        listViewDirectionsToOrFromOslo = (LinearLayoutList) getView().findViewById(R.id.listViewDirectionsToOrFromOsloS);
        listViewDirectionsToOrFromGardermoen = (LinearLayoutList) getView().findViewById(R.id.listViewDirectionsToOrFromGardermoen);
        listViewDirectionsToOrFromNationalTheatret = (LinearLayoutList) getView().findViewById(R.id.listViewDirectionsToOrFromNational);
        progressBarDirectionsRetrievingOslo = (ProgressBar) getView().findViewById(R.id.progressBarDirectionsRetrievingOslo);
        progressBarDirectionsRetrievingGardemoen = (ProgressBar) getView().findViewById(R.id.progressBarDirectionsRetrievingGardemoen);
        progressBarDirectionRetrievingNational = (ProgressBar)getView().findViewById(R.id.progressBarDirectionsRetrievingNational);

        // Any fair id other than 422 hides both the Nationaltheatret header layout and its frame;
        // that route's departures are still requested and filled in.
        if(VaremesseApplication.getFairId()!=422)
        {
            RelativeLayout nationalLayout = (RelativeLayout)getView().findViewById(R.id.nationalLayout);
            nationalLayout.setVisibility(View.GONE);
            FrameLayout frameLayout = (FrameLayout)getView().findViewById(R.id.nationalFrame);
            frameLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Reads the static direction flag, so whatever setIsGoingToFair last stored decides which set
     * of header strings is shown.
     */
    private void setCorrectTextInTextViews() {
        if (isGoingToFair())
            setTextWhenGoingToFair();
        else
            setTextWhenLeavingFair();
    }

    private void setTextWhenGoingToFair() {
        textDirectionsToOrFromFair.setText(getString(R.string.directions_train_to_fair));
        textDirectionsFromOrToOslo.setText(getString(R.string.directions_train_to_fair_from_oslo_s));
        textDirectionsFromOrToGardermoen.setText(getString(R.string.directions_train_to_fair_from_gardermoen));
        textDirectionsFromOrToNational.setText(getString(R.string.directions_train_to_fair_from_nationaltheatret));
    }

    /**
     * Writes the same four views as setTextWhenGoingToFair with the from-fair strings, so
     * switching direction replaces every header.
     */
    private void setTextWhenLeavingFair() {
        textDirectionsToOrFromFair.setText(getString(R.string.directions_train_from_fair));
        textDirectionsFromOrToOslo.setText(getString(R.string.directions_train_from_fair_to_oslo_s));
        textDirectionsFromOrToNational.setText(getString(R.string.directions_train_from_fair_to_nationaltheatret));
        textDirectionsFromOrToGardermoen.setText(getString(R.string.directions_train_from_fair_to_gardermoen));
    }


    /**
     * Does nothing while any list is still marked as loading, so repeated refreshes do not start
     * overlapping requests. Otherwise the header texts are set for the current direction too.
     */
    private void loadDeparturesAndCreateList() {
        // Retrieve the stations first; departures are loaded in the station list callback
        if(!isRefreshingOslo() && !isRefreshingGardemoen() && !isRefreshingNational())
        {
            setCorrectTextInTextViews();
            // The result comes back to this fragment's own onSuccess or onError below.
            NsbTrainScheduleService.getStationList(this);
        }
    }

    /**
     * Each flag is set before its request starts, so the load guard sees the route as pending at
     * once; if the service answered synchronously, a true set afterwards would overwrite the
     * reply's false and leave the route stuck as loading.
     */
    private void loadDeparturesWhenGoingToFair() {
        // One reference time, formatted like 14:07, is shared by all three requests so every list
        // starts from the same moment.
        String referenceTime = getDateInHourAndMinutes();
        setRefreshingOslo(true);
        loadOsloViewWithNewValues(osloStation, referenceTime, lillestromStation);
        setRefreshingNational(true);
        loadNationalViewNewValues(nationaltheatret,referenceTime,lillestromStation);
        setRefreshingGardemoen(true);
        loadGardermoenViewWithNewValues(gardermoenStation, referenceTime, lillestromStation);
    }

    /**
     * Used for both directions; only the order of the stations passed in differs, and the reply is
     * cut to the first departuresPerStation entries before it is shown.
     */
    private void loadOsloViewWithNewValues(String startStation, String referenceTime, String endStation) {
        NsbTrainScheduleService.getDepartures(startStation, referenceTime, endStation, new DataCallback<DepartureList>() {
            @Override
            public void onSuccess(DepartureList value) {
                // subList takes min(4, size) entries, so a reply shorter than four does not throw.
                populateOsloSListView(value.getDepartures().subList(0, Math.min(departuresPerStation, value.getDepartures().size())));

            }

            @Override
            public void onError(Object error) {
                // A departure error is logged and ends the loading; the list stays as it was cleared.
                setRefreshingOslo(false);
                Log.v("NSB","Error: "+error);
            }
        });
    }

    /**
     * Same pattern as the Oslo loader, with errors logged at error level.
     */
    private void loadGardermoenViewWithNewValues(String startStation, String referenceTime, String endStation) {
        NsbTrainScheduleService.getDepartures(startStation, referenceTime, endStation, new DataCallback<DepartureList>() {
            @Override
            public void onSuccess(DepartureList values) {
                    populateGardermoenListView(values.getDepartures().subList(0, Math.min(departuresPerStation, values.getDepartures().size())));
            }
            @Override
            public void onError(Object error) {
                setRefreshingGardemoen(false);
                Log.e("NSB","Error: "+error);
            }
        });
    }

    private void loadNationalViewNewValues(String startStation, String referenceTime, String endStation) {
        NsbTrainScheduleService.getDepartures(startStation, referenceTime, endStation, new DataCallback<DepartureList>() {
            @Override
            public void onSuccess(DepartureList values) {
                populateNationalListView(values.getDepartures().subList(0, Math.min(departuresPerStation, values.getDepartures().size())));
            }
            @Override
            public void onError(Object error) {
                setRefreshingNational(false);
                Log.e("NSB","Error: "+error);
            }
        });
    }





    /**
     * Mirror of loadDeparturesWhenGoingToFair with start and end swapped, so Lillestrøm is the
     * start station of every route.
     */
    private void loadDeparturesWhenLeavingFair() {
        String referenceTime = getDateInHourAndMinutes();
        setRefreshingOslo(true);
        loadOsloViewWithNewValues(lillestromStation, referenceTime, osloStation);
        setRefreshingNational(true);
        loadNationalViewNewValues(lillestromStation, referenceTime, nationaltheatret);
        setRefreshingGardemoen(true);
        loadGardermoenViewWithNewValues(lillestromStation, referenceTime, gardermoenStation);

    }


    /**
     * A reply that arrives after the fragment has lost its activity is dropped without touching
     * the views; otherwise the flag is cleared first, hiding the progress bar, and the list gets a
     * new adapter built on the application context.
     */
    private void populateOsloSListView(List<Departure> departures) {
        if(getActivity() != null && getActivity().getApplicationContext()!= null)
        {
            setRefreshingOslo(false);
            if (departures != null || listViewDirectionsToOrFromOslo != null)
                listViewDirectionsToOrFromOslo.setListAdapter(new DepartureListAdapter(getActivity().getApplicationContext(), departures));
        }
    }

    private void populateGardermoenListView(List<Departure> departures) {
        if(getActivity() != null && getActivity().getApplicationContext()!= null)
        {
            setRefreshingGardemoen(false);
            if (departures != null || listViewDirectionsToOrFromGardermoen != null)
                listViewDirectionsToOrFromGardermoen.setListAdapter(new DepartureListAdapter(getActivity().getApplicationContext(), departures));
        }
    }

    private void populateNationalListView(List<Departure> departures) {
        if(getActivity() != null && getActivity().getApplicationContext()!= null)
        {
            setRefreshingNational(false);
            if (departures != null || listViewDirectionsToOrFromNationalTheatret != null)
                listViewDirectionsToOrFromNationalTheatret.setListAdapter(new DepartureListAdapter(getActivity().getApplicationContext(), departures));
        }
    }



    /**
     * Formats the current device time in 24-hour form in the default time zone, so 9:05 in the
     * evening becomes 21:05.
     */
    private String getDateInHourAndMinutes() {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        Date date = new Date();
        return formatter.format(date);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Setting the direction does not reload anything by itself; the next load, from onViewCreated
     * or either refresh method, reads it.
     */
    public static boolean isGoingToFair() {
        return isGoingToFair;
    }

    public static void setIsGoingToFair(boolean isGoingToFair) {
        TrainScheduleFragment.isGoingToFair = isGoingToFair;
    }

    @Override
    public void onAttach(Activity activity) {
        // The host activity must implement TrainScheduleListener or the cast throws
        // ClassCastException; it is handed this fragment so it can call the refresh methods.
        super.onAttach(activity);
        ((TrainScheduleListener) activity).attachTrainScheduleRefresh(this);
    }

    /**
     * Both refresh methods behave the same: they reload with whatever the static direction flag
     * holds at that moment, and do nothing while a route is still pending.
     */
    @Override
    public void refreshGoingToFair() {
        loadDeparturesAndCreateList();
    }

    @Override
    public void refreshLeavingFair() {
        loadDeparturesAndCreateList();

    }

    public boolean isRefreshing() {
        return isRefreshing;
    }

    public void setRefreshing(boolean isRefreshing) {
        this.isRefreshing = isRefreshing;
    }

    public boolean isRefreshingOslo() {
        return isRefreshingOslo;
    }
    public boolean isRefreshingNational(){
        return isRefreshingNational;
    }

    /**
     * Touches the progress bar and list directly, so it must only run after prepareViews; true
     * shows the bar and empties the list, false only hides the bar and leaves the list as it is.
     */
    public void setRefreshingNational(boolean refreshingNational) {
        if (refreshingNational) {
            progressBarDirectionRetrievingNational.setVisibility(View.VISIBLE);
            listViewDirectionsToOrFromNationalTheatret.clearItems();
        } else {
            progressBarDirectionRetrievingNational.setVisibility(View.GONE);
        }
        isRefreshingNational = refreshingNational;
    }

    /**
     * Same contract as setRefreshingNational, for the Oslo S route.
     */
    public void setRefreshingOslo(boolean refreshingOslo) {
        if (refreshingOslo) {
            progressBarDirectionsRetrievingOslo.setVisibility(View.VISIBLE);
            listViewDirectionsToOrFromOslo.clearItems();
        } else {
            progressBarDirectionsRetrievingOslo.setVisibility(View.GONE);
        }
        isRefreshingOslo = refreshingOslo;
    }

    public boolean isRefreshingGardemoen() {
        return isRefreshingGardemoen;
    }

    /**
     * Same contract as setRefreshingNational, for the Oslo Lufthavn route.
     */
    public void setRefreshingGardemoen(boolean refreshingGardemoen) {
        if (refreshingGardemoen) {
            progressBarDirectionsRetrievingGardemoen.setVisibility(View.VISIBLE);
            listViewDirectionsToOrFromGardermoen.clearItems();
        } else {
            progressBarDirectionsRetrievingGardemoen.setVisibility(View.GONE);
        }
        isRefreshingGardemoen = refreshingGardemoen;
    }

    @Override
    public void onSuccess(StationList values) {
        if(isGoingToFair)
            loadDeparturesWhenGoingToFair();
        else
            loadDeparturesWhenLeavingFair();
    }

    @Override
    public void onError(Object error) {
        setRefreshing(false);
        setRefreshingGardemoen(false);
        setRefreshingOslo(false);
    }
}
