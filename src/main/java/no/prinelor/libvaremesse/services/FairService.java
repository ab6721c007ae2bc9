/*
 * Keeps one downloaded Fair for the whole app and answers lookups from it for products, product
 * groups, contacts, countries, stands and the program, returning null from most of them while
 * nothing is cached. Stand data is fetched on demand when no fair is cached or the cached one is
 * older than the refresh interval. Each successful stands response replaces the fair, rebuilds the
 * helper lookup maps, notifies subscribers and then starts a program download, whose days are
 * copied into the cached fair. The busy flag and standsAskedForWhileBusy link the two downloads. A
 * stands request made during a download is served either by the running stands download or by one
 * started after a running program download finishes.
 */
package no.prinelor.libvaremesse.services;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.common.base.Strings;
import com.google.common.collect.Ordering;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.controllers.exhibitions.list.comparators.StandOrderingBuilder;
import no.prinelor.libvaremesse.models.FavoriteExhibitor;
import no.prinelor.libvaremesse.models.data.Contact;
import no.prinelor.libvaremesse.models.data.Country;
import no.prinelor.libvaremesse.models.data.Event;
import no.prinelor.libvaremesse.models.data.Fair;
import no.prinelor.libvaremesse.models.data.Message;
import no.prinelor.libvaremesse.models.data.Product;
import no.prinelor.libvaremesse.models.data.ProductGroup;
import no.prinelor.libvaremesse.models.data.ProgramDay;
import no.prinelor.libvaremesse.models.data.Stand;
import no.prinelor.libvaremesse.network.GsonRequest;
import no.prinelor.libvaremesse.services.events.DataCallback;
import no.prinelor.libvaremesse.services.events.EventPublisher;
import no.prinelor.libvaremesse.services.util.ContactHelper;
import no.prinelor.libvaremesse.services.util.CountryHelper;
import no.prinelor.libvaremesse.services.util.ExhibitorHelper;
import no.prinelor.libvaremesse.services.util.OrderExhibitors;
import no.prinelor.libvaremesse.services.util.ProductGroupHelper;
import no.prinelor.libvaremesse.services.util.ProductHelper;
import no.prinelor.libvaremesse.util.StandFilter;

public class FairService extends EventPublisher<Fair> implements Response.Listener<Fair>, Response.ErrorListener {
    /**
     * Wall-clock milliseconds of the last non-null stands response; null until the first one
     * arrives, and isTimeForRetrieving reads it only when a fair is cached.
     */
    private Long timeOfLastRetrieval = null;
    // field that keeps the fair for the whole application
    private Fair fair = null;
    /**
     * Minimum age in milliseconds that a cached fair must reach, measured from the last retrieval,
     * before it is downloaded again.
     */
    private Integer timeInterval = VaremesseApplication.INTERVAL_RETRIEVE_FAIR;
    private Stand exhibitorCurrentlySelectedForDetail = null;
    private Event eventCurrentlySelectedForDetail = null;
    /**
     * True from the start of either download until its response or error arrives; while set,
     * getStandsAndExhibitorsList queues no second stands request.
     */
    private boolean busy = false;
    // Set when stands are asked for while busy; a program download answering then fetches them.
    private boolean standsAskedForWhileBusy = false;

    //Singleton
    private static FairService instance;

    //reference to the context
    private Context context;

    /**
     * Only the context passed on the first call is kept; later calls return the same instance
     * whatever context they pass.
     */
    public static FairService getInstance(Context context){
        if (instance == null){
            instance = new FairService(context);
        }
        return instance;
    }

    private FairService(Context context){
        this.context = context;
    }

    private FairService(){
    }

    /**
     * Builds the product group lookup from the cached fair the first time it is needed, then
     * resolves each index through that shared lookup.
     */
    public List<ProductGroup> getListOfProductGroups(List<Long> productGroupIndexes){
        if (fairIsNull())
            return null;

        optimizeProductGroupsIfNotAlreadyOptimized(getFair());

        return ProductGroupHelper.getListOfProductGroupsFromListOfIndexes(productGroupIndexes);
    }

    /**
     * Same lazy build as getListOfProductGroups, but yields group names instead of group objects.
     */
    public List<String> getListOfProductGroupsAsString(List<Long> indexList){
        if (fairIsNull())
            return null;

        optimizeProductGroupsIfNotAlreadyOptimized(fair);
        return ProductGroupHelper.getListOfProductGroupNamesFromListOfIndexes(indexList);
    }

    public String getProductGroupNameByIndex(Long index){
        if (fairIsNull())
            return null;

        optimizeProductGroupsIfNotAlreadyOptimized(fair);

        return ProductGroupHelper.getProductNameByIndex(index);
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /**
     * The subscriber is always added first, so a download that is already running will also report
     * to it. If the cached fair is fresh, the callback gets it at once. If it is stale while busy,
     * no second request starts and the callback waits for the running one, or for the stands
     * download that follows a running program download.
     */
    public void getStandsAndExhibitorsList(DataCallback<Fair> dataFetcher) {
        addSubscriber(dataFetcher);
        if (isTimeForRetrieving()){
            if (!isBusy()){
                downloadStandsAndExhibitorList(dataFetcher);
            } else {
                standsAskedForWhileBusy = true;
            }

        } else {
            dataFetcher.onSuccess(getFair());
        }
    }

    /**
     * Always queues a program download and marks the service busy, whatever the cache age or busy
     * state. The program response reaches subscribers only through the stands download it may
     * start, while a failure reaches them through onErrorResponse.
     */
    public void getProgramList(DataCallback<Fair> dataFetcher){
        addSubscriber(dataFetcher);
        downloadFairAndExtractProgram();
    }

    /**
     * Builds the product lookup from the cached fair on first use before resolving the id.
     */
    public Product getProductById(Long productId) {
        if (fairIsNull()){
            return null;
        }

        optimizeProductsIfNotAlreadyOptimized(getFair());

        return ProductHelper.getProductByIndex(productId);
    }

    /**
     * Unlike most lookups here, returns an empty map rather than null while no fair is cached.
     */
    public Map<Long, Product> getProducts() {
        if (fairIsNull()){
            return new HashMap<Long, Product>();
        }

        optimizeProductsIfNotAlreadyOptimized(getFair());

        return ProductHelper.getProductsAsMap();
    }

    public List<Product> getProductsAsList(){
        if (fairIsNull()){
            return null;
        }

        optimizeProductsIfNotAlreadyOptimized(getFair());

        return ProductHelper.getProductList();
    }

    /**
     * Result keeps the order and duplicates of productIds, one entry per id, each found through
     * getProductById; productIds must not be null.
     */
    public List<Product> getProductsFromListOfIds(List<Long> productIds) {
        if (fairIsNull()){
            return null;
        }

        optimizeProductsIfNotAlreadyOptimized(getFair());

        List<Product> products = new ArrayList<>();

        for (Long productId : productIds) {
            products.add(getProductById(productId));
        }

        return products;
    }

    /**
     * Builds the contact lookup from the cached fair if it is not yet built, then resolves the id.
     */
    public Contact getContactById(Long contactId) {
        if (fairIsNull()){
            return null;
        }

        ContactHelper.optimizeContactsIfNotAlreadyOptimized(getFair());

        return ContactHelper.getContactById(contactId);
    }

    public Country getCountryById(Long countryId) {
        if (fairIsNull()){
            return null;
        }

        CountryHelper.optimizeCountriesIfNotAlreadyOptimized(getFair());

        return CountryHelper.getCountryByIndex(countryId);
    }

    /**
     * With both filters null, the fair's full stand list comes back.
     */
    public List <Stand> getExhibitorsFromFair() {
        return getExhibitorsFromFair(null, null);
    }

    /**
     * Builds the stand lookup on first use, then resolves the id; null while no fair is cached.
     */
    public Stand getExhibitorById(Long exhibitorId) {
        if (fairIsNull()){
            return null;
        }
        ExhibitorHelper.optimizeExhibitorListIfNotAlreadyOptimized(getFair());

        return ExhibitorHelper.getExhibitorById(exhibitorId);
    }

    public void setExhibitorCurrentlySelectedForDetail(Stand standToSet) {
        this.exhibitorCurrentlySelectedForDetail = standToSet;
    }

    public Stand getExhibitorCurrentlySelectedForDetail() {
        return exhibitorCurrentlySelectedForDetail;
    }

    /**
     * Reads the stored favorites in their stored order and looks each one up by its id string
     * parsed as a long. Entries are null while no fair is cached, and a non-numeric id throws
     * NumberFormatException.
     */
    public List<Stand> getFavoriteExhibitors(Context context){
        List<FavoriteExhibitor> favoriteExhibitors = PreferencesService.getInstance(context.getApplicationContext()).getFavoriteExhibitors();
        List<Stand> listOfExhibitors = new ArrayList<>();
        for (FavoriteExhibitor favoriteExhibitor: favoriteExhibitors){
            listOfExhibitors.add(getExhibitorById(Long.parseLong(favoriteExhibitor.getExhibitorId())));
        }

        return listOfExhibitors;
    }

    /**
     * Filters narrow in sequence: a null or empty queryString skips the text match, and a null
     * productIdFilter skips the product group match. With neither filter, the fair's stand list is
     * returned as getStands gives it.
     */
    public List <Stand> getExhibitorsFromFair(String queryString, Long productIdFilter) {
        List <Stand> standListFilteredByNameNumberAndKeywords = null;

        if (fairIsNull()){
            return null;
        }

        standListFilteredByNameNumberAndKeywords = getFair().getStands();

        if(!Strings.isNullOrEmpty(queryString)) {
            standListFilteredByNameNumberAndKeywords = StandFilter.matchingStandnameOrStandnumberOrProductName(standListFilteredByNameNumberAndKeywords, queryString, getProducts());
        }

        if (productIdFilter != null) {
            standListFilteredByNameNumberAndKeywords = StandFilter.matchingProductGroup(standListFilteredByNameNumberAndKeywords, productIdFilter);
        }

        return standListFilteredByNameNumberAndKeywords;
    }

    /**
     * The by-country and by-stand variants return null while no fair is cached, whereas
     * alphabetical grouping works without one; any other order value falls back to alphabetical.
     */
    public SortedMap<String, List<Stand>> getExhibitorsFromListOrderedBy(OrderExhibitors orderExhibitorsBy, List<Stand> listOfExhibitorsToOrder) {
        SortedMap<String, List<Stand>> orderedListOfExhibitors;

        switch (orderExhibitorsBy){
            case Alphabetically:
                orderedListOfExhibitors = getExhibitorsFromListOrderedAlphabetically(listOfExhibitorsToOrder);
                break;
            case ByCountry:
                orderedListOfExhibitors = getExhibitorsFromListOrderedByCountries(listOfExhibitorsToOrder);
                break;
            case ByStandNumber:
                orderedListOfExhibitors = getExhibitorsFromListOrderedByStand(listOfExhibitorsToOrder);
                break;
            default:
                orderedListOfExhibitors = getExhibitorsFromListOrderedAlphabetically(listOfExhibitorsToOrder);
                break;
        }

        return orderedListOfExhibitors;
    }

    public SortedMap<String, List<Stand>> getExhibitorsFromListOrderedByCountries(List<Stand> exhibitorCards) {
        SortedMap<String, List<Stand>> countryListOrder;

        if (fairIsNull()){
            return null;
        } else{
            Fair fair = getFair();

            // Contact and country lookups are built before the loop reads each stand's country.
            ContactHelper.optimizeContactsIfNotAlreadyOptimized(fair);
            CountryHelper.optimizeCountriesIfNotAlreadyOptimized(fair);

            // '#' (code 35) sorts before digits and letters in the TreeMap, so stands with an
            // empty English country name form the first group.
            String unknownCountry = "#";

            countryListOrder = new TreeMap<>();
            for (Stand s : exhibitorCards) {
                Country c = s.getCountry();
                // Lowercasing merges names differing only in case, e.g. Norway and NORWAY both
                // land under norway.
                String countryName = c.getEnglishName().toLowerCase();
                if (countryName.equals("")){
                    countryName = unknownCountry;
                }
                if (!countryListOrder.containsKey(countryName)) {
                    countryListOrder.put(countryName, new ArrayList<Stand>());
                }
                countryListOrder.get(countryName).add(s);
            }

            // Each country group is sorted by stand name.
            for (List<Stand> l : countryListOrder.values()) {
                Ordering<Stand> o = StandOrderingBuilder.getOrderingByName();
                Collections.sort(l, o);
            }
        }

        return countryListOrder;
    }

    /**
     * The key is the lowercased first character of the stand name, so "Acme" goes under "a".
     * Stands with a null or empty name are left out.
     */
    public SortedMap<String, List<Stand>> getExhibitorsFromListOrderedAlphabetically(List<Stand> exhibitorCards) {
        SortedMap<String, List<Stand>> alphaListOrder = new TreeMap<>();

        for (Stand s : exhibitorCards) {
            if (!Strings.isNullOrEmpty(s.getStandName())) {
                String letter = s.getStandName().substring(0, 1).toLowerCase();

                if (!alphaListOrder.containsKey(letter)) {
                    alphaListOrder.put(letter, new ArrayList<Stand>());
                }

                alphaListOrder.get(letter).add(s);
            }

        }
        // Each letter group is then sorted by stand name; a name such as "42 Stand" gets key "4",
        // which sorts before the letters.
        for (List<Stand> l : alphaListOrder.values()) {
            Ordering<Stand> o = StandOrderingBuilder.getOrderingByName();
            Collections.sort(l, o);
        }

        return alphaListOrder;

    }

    public SortedMap<String, List<Stand>> getExhibitorsFromListOrderedByStand(List<Stand> exhibitorCards) {
        SortedMap<String, List<Stand>> numberListOrder;

        if (fairIsNull()){
            return null;
        } else {
            numberListOrder = new TreeMap<>();
            try {
                // A null stand number is replaced with an empty string on the Stand itself, so
                // later readers see "" too.
                for (Stand s : exhibitorCards) {
                    if (s.getStandNumber() == null)
                        s.setStandNumber("");

                    // The hall key is the text before the first dash: B-12 gives B, while C10 (no
                    // dash) and -5 (dash at position 0) keep the whole number, and an empty number
                    // gives key "".
                    int indexOfDash = s.getStandNumber().indexOf("-");
                    String hall = s.getStandNumber();

                    if (indexOfDash > 0)
                        hall = s.getStandNumber().substring(0, indexOfDash);

                    if (!numberListOrder.containsKey(hall)) {
                        numberListOrder.put(hall, new ArrayList<Stand>());
                    }

                    numberListOrder.get(hall).add(s);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Exception", "Error: " +e.getMessage());
            }

            // Each hall group is sorted with the stand number ordering.
            for (List<Stand> l : numberListOrder.values()) {
                Ordering<Stand> o = StandOrderingBuilder.getOrderingByStandNumber();
                Collections.sort(l, o);
            }
        }

        return numberListOrder;
    }

    /**
     * These days come from the cached fair and are replaced whenever a program download copies new
     * ones in.
     */
    public List<ProgramDay> getAllEvents() {
        if (fairIsNull()) {
            return null;
        }

        return getFair().getProgramDays();
    }

    public void setCurrentSelectedEvent(Event eventToSet) {
        eventCurrentlySelectedForDetail = eventToSet;
    }

    public Event getCurrentSelectedEvent() {
        return eventCurrentlySelectedForDetail;
    }

    /**
     * indexDag is a zero-based position in the program day list and must be non-null and within
     * the list.
     */
    public ProgramDay getProgramDay(Integer indexDag) {
        if (fairIsNull()){
            return null;
        }

        int index = indexDag.intValue();

        return getFair().getProgramDays().get(index);
    }

    public List<Message> getMessages() {
        if (fairIsNull())
            return null;

        return getFair().getMessages();
    }

    public List<ProductGroup> getProductGroups() {
        if (fairIsNull())
            return null;

        return getFair().getProductGroups();
    }

    /**
     * Distinct stand numbers in first-seen order; a null number is kept once.
     */
    public List<String> getAllStands() {
        if(fairIsNull()) {
            return null;
        }

        List<String> listToReturn = new ArrayList<>();
        for(Stand s : getFair().getStands()) {
            if(!listToReturn.contains(s.getStandNumber()))
                listToReturn.add(s.getStandNumber());
        }

        return listToReturn;
    }

    /**
     * Requests the full fair data but hands success to ResponseListener, which keeps only the
     * program days; failures go to this service's onErrorResponse.
     */
    private void downloadFairAndExtractProgram(){
        setBusy(true);
        RequestQueue rq = VaremesseApplication.getVolleyRequestQueue();
        GsonRequest<Fair> myReq = new GsonRequest<>(
                Request.Method.GET,
                VaremesseApplication.getFairDataUrl(),
                Fair.class,
                new ResponseListener(),
                this);
        rq.add(myReq);
    }

    /**
     * The response is cast to Fair, and only its program days are copied into the cached fair, if
     * one is cached. Stands asked for meanwhile are downloaded then.
     */
    private class ResponseListener implements Response.Listener{
        @Override
        public void onResponse(Object response) {
            // Busy is cleared before the possible follow-up download, which sets it again.
            setBusy(false);
            Fair fair = (Fair)response;
            if (!fairIsNull())
                getFair().setProgramDays(fair.getProgramDays());
            // The flag is not cleared here; the stands response or error clears it, so the stands
            // download started here does not trigger another one.
            if (standsAskedForWhileBusy)
                downloadStandsAndExhibitorList(null);
        }
    }

    /**
     * One specific fair id switches the stands download to a different data URL; either response
     * is parsed as Fair and handled by this service's onResponse and onErrorResponse.
     */
    private void downloadStandsAndExhibitorList(DataCallback<Fair> dataFetcher) {
        setBusy(true);
        RequestQueue rq = VaremesseApplication.getVolleyRequestQueue();

        String url = "";
        if (VaremesseApplication.getFairId() == 422){
            url = VaremesseApplication.getOceanHubDataUrl();
        } else{
            url = VaremesseApplication.getFairDataUrl();
        }


        GsonRequest<Fair> myReq = new GsonRequest<>(
                                                        Request.Method.GET,
                                                        url,
                                                        Fair.class,
                                                        this,
                                                        this);
        rq.add(myReq);
    }

    /**
     * True when no fair is cached or the cached one has reached the interval; e.g. with
     * timeInterval 600000 and a retrieval 200000 ms ago, 200000 < 600000 gives false and the cache
     * is used.
     */
    private boolean isTimeForRetrieving() {
        boolean isTime = true;

        if (fairIsNull() == false){
            Long now = System.currentTimeMillis();

            //check if time of last retrieval is larger than time interval specified
            if (now - getTimeOfLastRetrieval() < timeInterval ){
                isTime = false;
            }
        }

        return isTime;
    }

    /**
     * A null response leaves both the fair and the timestamp unchanged, so the next request
     * downloads again. A new fair rebuilds the lookup maps built from the old one.
     */
    private void setTimeOfLastRetrievalAndFairIfNotNull(Fair fair) {
        if (fair != null){
            timeOfLastRetrieval = System.currentTimeMillis();
            setFair(fair);
            // The product group, product, contact and stand maps are rebuilt here unconditionally,
            // whereas the lazy build methods only build a map that the helper reports missing.
            ProductGroupHelper.setProductGroupsAsMap(fair);
            ProductHelper.setProductsAsMap(fair);
            ContactHelper.setContactMap(fair);
            ExhibitorHelper.setStandMap(fair);
        }
    }

    private Long getTimeOfLastRetrieval() {
        return timeOfLastRetrieval;
    }

    private boolean fairIsNull() {
        return fair == null;
    }

    /**
     * Builds the product group map only when the helper reports it missing; after that it stays
     * until a new fair rebuilds it.
     */
    private void optimizeProductGroupsIfNotAlreadyOptimized(Fair fair){
        if (ProductGroupHelper.isProductGroupsAsMapNull()){
            ProductGroupHelper.setProductGroupsAsMap(fair);
        }
    }

    private void optimizeProductsIfNotAlreadyOptimized(Fair fair){
        if (ProductHelper.isProductsAsMapNull()){
            ProductHelper.setProductsAsMap(fair);
        }
    }

    /**
     * Ends a stands download: busy and the pending flag are cleared, and the fair and its maps are
     * replaced when the response is non-null. Subscribers are then notified with the response even
     * if it is null, and a program download is started, so program days are refreshed after every
     * stands download.
     */
    @Override
    public void onResponse(Fair response) {
        setBusy(false);
        standsAskedForWhileBusy = false;
        setTimeOfLastRetrievalAndFairIfNotNull(response);
        notifySuccessToSubscribers(response);
        downloadFairAndExtractProgram();
    }

    /**
     * Shared by both downloads, so a failed program download also drops a pending stands request;
     * subscribers get the error message, which may be null.
     */
    @Override
                                                                                       public void onErrorResponse(VolleyError error) {
        setBusy(false);
        standsAskedForWhileBusy = false;
        notifyFailureToSubscribers(error.getMessage());
    }

    public Fair getFair() {
        return fair;
    }

    /**
     * Sets the fair without touching the retrieval time or the lookup maps.
     */
    public void setFair(Fair fair) {
        this.fair = fair;
    }


}
