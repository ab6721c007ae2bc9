/*
 * Holds process-wide configuration and shared services in static fields, and starts those services
 * when the application process is created. Host code sets the fair id, dates, feature switches and
 * map settings through the static setters. onCreate then builds the Volley request queue and image
 * loader, creates the fair service with a recurring refresh, starts asset and picture downloads,
 * and starts beacon listening when allowed. Backend URLs are built on demand from the fair id and
 * the production switch, so the setters must run before onCreate if its first downloads are to use
 * them. Activities read everything back through the static getters.
 */
package no.prinelor.libvaremesse.application;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import no.prinelor.libvaremesse.models.data.Fair;
import no.prinelor.libvaremesse.models.data.FairBeacon;
import no.prinelor.libvaremesse.network.OkHttpStack;
import no.prinelor.libvaremesse.services.BeaconService;
import no.prinelor.libvaremesse.services.ConcodeService;
import no.prinelor.libvaremesse.services.FairService;
import no.prinelor.libvaremesse.services.InstagramService;
import no.prinelor.libvaremesse.services.TicketService;
import no.prinelor.libvaremesse.services.events.DataCallback;
import no.prinelor.libvaremesse.util.BitmapLruCache;
import no.prinelor.libvaremesse.util.CapabilityUtil;
import no.prinelor.libvaremesse.util.EventData;
import no.prinelor.libvaremesse.util.Roboto;

import org.joda.time.DateTime;

/**
 * It provides a single access point for instatiation and access to all
 * resources shared over multiple activities.
 */
public class VaremesseApplication extends Application implements VaremesseExceptionListener {

	private static String HOCKEY_APP_ID = null;
	/**
	 * Stays -1 until setFairId is called. Every fair-specific URL embeds it, so before that call
	 * the paths look like fairs/-1.json.
	 */
	private static int FAIR_ID = -1;
	private static DateTime fairStart = new DateTime(2020, 11, 16, 10, 0);
	private static DateTime fairEnd = new DateTime(2020, 11, 17, 17, 0);

	private static final String PRODUCTION_BACKEND_URL_ROOT = "https://backend.example/api/v2/";
	private static final String STAGING_BACKEND_URL_ROOT = "https://staging.backend.example/api/v2/";
	/**
	 * Every URL getter uses this flag to pick between the two roots. Changing it affects only URLs
	 * built afterwards.
	 */
	protected static boolean USE_PRODUCTION_BACKEND = true;
	protected static boolean DISABLE_FEATURE_INSTAGRAM_COMPETITION = false;
	protected static boolean DISABLE_FEATURE_INSTAGRAM_GALLERY = false;
	protected static boolean DISABLE_FEATURE_COUNTDOWN_ON_HOME_SCREEN = false;
	protected static boolean DISABLE_FEATURE_VIDEO_SPLASH_SCREEN = false;
	protected static boolean DISABLE_FEATURE_BEACONS = false;
	protected static boolean DISABLE_TICKETS_IN_APP = false;
	protected static String PRODUCT_GROUP_PREFIX_TO_REMOVE = "";
	protected static Integer MAP_LAYER_OFFSET_X = -2;
	protected static Integer MAP_LAYER_OFFSET_Y = -138;
	protected static String mFairDataURL;
	/**
	 * Filled once at class load from EventData. setEventUrl replaces the whole map rather than
	 * merging into it.
	 */
	private static Map<String, String> eventUrl = EventData.getEventsURL();
	private static Map<String, String> MAP_SPECIAL_STAND_TEXTS = new HashMap<String, String>();
	/**
	 * These four are assigned in onCreate or in the setup methods it calls, so their getters
	 * return null before then.
	 */
	private static RequestQueue volleyRequestQueue;
	private static ImageLoader imageLoader;
	private static FairService fairService;
	private static BeaconService beaconService;
	private static TicketService ticketService;

	/**
	 * 15 × 60 × 1000 = 900000 ms. The first refresh also waits this long, so nothing is refetched
	 * during the first 15 minutes.
	 */
	public static int INTERVAL_RETRIEVE_FAIR = 15 * 60 * 1000; // 15 minutes
	/**
	 * Read only when onCreate builds the BitmapLruCache, so a change made later has no effect.
	 */
	public static Integer IMAGE_CACHE_SIZE = 100;

	/**
	 * Builds both candidate URLs and returns the one that matches USE_PRODUCTION_BACKEND. With
	 * fair id 12 and production on, the result is the production root followed by fairs/12.json.
	 */
	public static String getFairDataUrl() {
		String stagingUrl = STAGING_BACKEND_URL_ROOT
				+ "fairs/" + getFairId() + ".json";
		String prodUrl = PRODUCTION_BACKEND_URL_ROOT
				+ "fairs/" + getFairId() + ".json";
		return (USE_PRODUCTION_BACKEND) ? prodUrl : stagingUrl;
	}

	public static String getOceanHubDataUrl() {
		return mFairDataURL;
	}

	public static Map<String, String> getEventUrl() {
		return eventUrl;
	}

	public static void setEventUrl(Map<String, String> eventUrl) {
		VaremesseApplication.eventUrl = eventUrl;
	}

	@Override
	public void handleException(Throwable e) {

	}

	public static String getCompetitionPicsUrl() {
		String stagingUrl = STAGING_BACKEND_URL_ROOT
				+ "images/" + getFairId() + "_competition_pics.json";
		String prodUrl = PRODUCTION_BACKEND_URL_ROOT
				+ "images/" + getFairId() + "_competition_pics.json";
		return (USE_PRODUCTION_BACKEND) ? prodUrl : stagingUrl;
	}

	public static String getAllFairPicsUrl() {
		String stagingUrl = STAGING_BACKEND_URL_ROOT
				+ "images/" + getFairId() + "_all_pics.json";
		String prodUrl = PRODUCTION_BACKEND_URL_ROOT
				+ "images/" + getFairId() + "_all_pics.json";
		return (USE_PRODUCTION_BACKEND) ? prodUrl : stagingUrl;
	}

	/**
	 * The file name here is fixed and does not use getFairId(), unlike the other fair URLs.
	 */
	public static String getBeaconDataUrl() {
		String stagingUrl = STAGING_BACKEND_URL_ROOT
				+ "fairs/407_beacons.json";
		String prodUrl = PRODUCTION_BACKEND_URL_ROOT
				+ "fairs/407_beacons.json";
		return (USE_PRODUCTION_BACKEND) ? prodUrl : stagingUrl;
	}

	public static String getTicketDataUrl() {
		return "https://www.delegia.com/app/customer/ExampleCustomer/Tickets/TICKET_APP_ID";
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// The queue must exist before the image loader is built, because the loader reads it back
		// through getVolleyRequestQueue().
		volleyRequestQueue = Volley.newRequestQueue(getApplicationContext(), new OkHttpStack());
		imageLoader = new ImageLoader(getVolleyRequestQueue(), new BitmapLruCache(IMAGE_CACHE_SIZE));

		// Initialize our library's Roboto font as the default
		Roboto.initializeWithContext(getApplicationContext());

		// SplashScreenActivity reads the service created here through getFairService(), so this
		// call must come before any activity starts.
		setupFairService();

		ConcodeService.fetchNewConcodeAssets(getApplicationContext());

		// The picture URLs use whatever fair id and backend flag are set at this moment.
		InstagramService.fetchAllPictures(getCompetitionPicsUrl(), getAllFairPicsUrl());

		setupBeaconService();
	}

	public static FairService getFairService() {
		return fairService;
	}

	private void setupFairService() {
		fairService = FairService.getInstance(this.getApplicationContext());
		// initialize the timer that periodically fetches info about the fair
		startPeriodicFairDataRetrieval();
	}

	public static BeaconService getBeaconService() {
		return beaconService;
	}

	private void setupBeaconService() {
		// Beacons start only when the device supports Bluetooth LE and disableBeacons was called
		// before onCreate ran. Otherwise beaconService stays null and getBeaconService returns
		// null.
		if (CapabilityUtil.supportsBluetoothLE(getApplicationContext()) && !beaconsDisabled()) {
			beaconService = new BeaconService(getApplicationContext());
			beaconService.updateBeaconsFromNetwork(getApplicationContext(), new BeaconService.OnBeaconsFetched() {
				@Override
				public void onFetched(FairBeacon[] beacons) {
					// Listening is initialised with the fetched beacons before it is started with
					// the same array.
					beaconService.initListening(beacons);
					beaconService.startListening(beacons);
				}
			});
		}
	}

	public static TicketService getTicketService(Context context) {
		// Created on first request and the same instance is returned after that.
		if (ticketService == null) ticketService = new TicketService();
		return ticketService;
	}

	private void startPeriodicFairDataRetrieval() {
		// onCreate runs on the main thread, so this Handler posts the refresh task to the main
		// looper.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				FairService fairService = FairService.getInstance(VaremesseApplication.this.getApplicationContext());

				// Retrieves the stands and exhibitors
				fairService.getStandsAndExhibitorsList(new DataCallback<Fair>() {
					@Override
					public void onSuccess(Fair value) {
						Log.i("FairApp", "Fairservice on success");
					}

					@Override
					public void onError(Object error) {

					}
				});
				// Reposting this same runnable keeps the refresh repeating every interval for as
				// long as the process lives.
				handler.postDelayed(this, INTERVAL_RETRIEVE_FAIR);
				InstagramService.fetchAllPictures(getCompetitionPicsUrl(), getAllFairPicsUrl());

				// Null when setupBeaconService skipped beacons. Passing no callback means this
				// refresh does not call initListening or startListening again.
				if (beaconService != null)
					beaconService.updateBeaconsFromNetwork(getApplicationContext(), null);

			}
		}, INTERVAL_RETRIEVE_FAIR);
	}

	public static RequestQueue getVolleyRequestQueue() {
		return volleyRequestQueue;
	}

	public static ImageLoader getImageLoader() {
		return imageLoader;
	}

	public static String getHockeyAppId() {
		return HOCKEY_APP_ID;
	}

	public static void setHockeyAppId(String HOCKEY_APP_ID) {
		VaremesseApplication.HOCKEY_APP_ID = HOCKEY_APP_ID;
	}

	public static int getFairId() {
		return FAIR_ID;
	}

	public static void setFairId(int fairId) {
		VaremesseApplication.FAIR_ID = fairId;
	}

	public static DateTime getFairStart() {
		return fairStart;
	}

	public static void setFairStart(DateTime fairStart) {
		VaremesseApplication.fairStart = fairStart;
	}

	public static DateTime getFairEnd() {
		return fairEnd;
	}

	public static void setFairEnd(DateTime fairEnd) {
		VaremesseApplication.fairEnd = fairEnd;
	}

	/**
	 * Each switch only turns a feature off, and no method here turns one back on. Callers read the
	 * switches at call time.
	 */
	public static void disableInstagramCompetition() {
		DISABLE_FEATURE_INSTAGRAM_COMPETITION = true;
	}

	public static void disableInstagramGallery() {
		DISABLE_FEATURE_INSTAGRAM_GALLERY = true;
	}

	public static void disableCountDownOnHomeScreen() {
		DISABLE_FEATURE_COUNTDOWN_ON_HOME_SCREEN = true;
	}

	public static void disableVideoSplashScreen() {
		DISABLE_FEATURE_VIDEO_SPLASH_SCREEN = true;
	}

	public static void disableBeacons() {
		DISABLE_FEATURE_BEACONS = true;
	}

	public static void disableTicketsInApp() {
		DISABLE_TICKETS_IN_APP = true;
	}

	public static boolean instagramCompetitionIsDisabled() {
		return DISABLE_FEATURE_INSTAGRAM_COMPETITION;
	}

	public static boolean instagramGalleryIsDisabled() {
		return DISABLE_FEATURE_INSTAGRAM_GALLERY;
	}

	public static boolean countdownOnHomeScreenIsDisabled() {
		return DISABLE_FEATURE_COUNTDOWN_ON_HOME_SCREEN;
	}

	public static boolean videoSplashScreenIsDisabled() {
		return DISABLE_FEATURE_VIDEO_SPLASH_SCREEN;
	}

	public static boolean beaconsDisabled() {
		return DISABLE_FEATURE_BEACONS;
	}

	public static boolean ticketsInAppIsDisabled() {
		return DISABLE_TICKETS_IN_APP;
	}

	public static boolean shouldRemoveProductGroupPrefix() {
		// True only for a non-null, non-empty prefix, so the default value yields false.
		return (PRODUCT_GROUP_PREFIX_TO_REMOVE != null && PRODUCT_GROUP_PREFIX_TO_REMOVE.length() != 0);
	}

	public static String getProductGroupPrefixToRemove() {
		return PRODUCT_GROUP_PREFIX_TO_REMOVE;
	}

	public static void setProductGroupPrefixToRemove(String PRODUCT_GROUP_PREFIX_TO_REMOVE) {
		VaremesseApplication.PRODUCT_GROUP_PREFIX_TO_REMOVE = PRODUCT_GROUP_PREFIX_TO_REMOVE;
	}

	public static void setMapLayerOffsetX(Integer MAP_LAYER_OFFSET_X) {
		VaremesseApplication.MAP_LAYER_OFFSET_X = MAP_LAYER_OFFSET_X;
	}

	public static void setMapLayerOffsetY(Integer MAP_LAYER_OFFSET_Y) {
		VaremesseApplication.MAP_LAYER_OFFSET_Y = MAP_LAYER_OFFSET_Y;
	}

	public static Integer getMapLayerOffsetX() {
		return MAP_LAYER_OFFSET_X;
	}

	public static Integer getMapLayerOffsetY() {
		return MAP_LAYER_OFFSET_Y;
	}

	public static Map<String, String> getMapSpecialStandTexts() {
		return MAP_SPECIAL_STAND_TEXTS;
	}

	/**
	 * Stores the text for standId and replaces any earlier text for that id.
	 */
	public static void setSpecialMapStandText(String standId, String text) {
		if (MAP_SPECIAL_STAND_TEXTS.containsKey(standId)) {
			MAP_SPECIAL_STAND_TEXTS.remove(standId);
		}
		MAP_SPECIAL_STAND_TEXTS.put(standId, text);
	}

}
