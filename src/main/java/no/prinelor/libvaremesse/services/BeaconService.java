/*
 * Tracks which fair beacons the user has found. The beacon list is fetched over the network, saved
 * as JSON and re-read on every count query, while found ids live in a set mirrored into shared
 * preferences. Monitoring goes through a BeaconManager that only initListening creates, so it must
 * run before startListening, stopListening or releaseListener. Entering a matching region calls
 * unlock, which updates the set, tells listeners, saves the set and posts a notification; beacon
 * images are downloaded into private files and read back as drawables.
 */
package no.prinelor.libvaremesse.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.estimote.sdk.BeaconManager;
import com.estimote.sdk.Region;
import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.controllers.beacons.BeaconListActivity;
import no.prinelor.libvaremesse.models.data.FairBeacon;
import no.prinelor.libvaremesse.network.GsonRequest;
import no.prinelor.libvaremesse.util.StringFilePersistence;

public class BeaconService {

    public interface OnBeaconsFetched {
        public void onFetched(FairBeacon[] fairBeacons);
    }

    public interface BeaconFoundListener {
        public void onBeaconFound(FairBeacon foundBeacon);
    }

    public interface BeaconCountChangedListener {
        public void beaconCountsChanged();
    }

    /**
     * File name passed to StringFilePersistence; saveBeacons writes it and loadBeacons reads it.
     */
    private String OFFLINE_BEACON_DATA_JSON_FILE = "beacons.json";
    /**
     * Used both as the preferences file name and as the key inside it; the fair id is appended
     * when the service is built, so each fair keeps its own found set.
     */
    private String UNLOCKED_BEACON_IDS = "beaconIdUnlockedFor" + VaremesseApplication.getFairId();
    /**
     * Holds FairBeacon.beaconId values, so beacons sharing an id count as one found beacon.
     */
    private HashSet<String> unlockedBeaconIds = new HashSet<String>();

    private ArrayList<BeaconFoundListener> currentFoundListeners = new ArrayList<BeaconFoundListener>();
    private BeaconCountChangedListener countListener;
    /**
     * Static, so each new BeaconService replaces the context that every instance uses for
     * preferences, notifications and the beacon manager.
     */
    private static Context ctx;

    /**
     * Region with null uuid, major and minor; only stopListening uses it.
     */
    private final Region ALL_ESTIMOTE_BEACONS = new Region("regionId", null, null, null);
    private BeaconManager beaconManager;

    public BeaconService (Context appContext) {
        ctx = appContext;
        // Runs after ctx is set because it reads preferences through ctx.
        loadPreviouslyUnlockedIds();
    }


    /**
     * On success the list is saved and the count listener told before images are cached and
     * before the callback runs, so the callback can already read it through loadBeacons. Network
     * errors are dropped and the callback is not called.
     */
    public void updateBeaconsFromNetwork(final Context ctx, final OnBeaconsFetched callback) {
        GsonRequest<FairBeacon[]> fairRequest = new GsonRequest<FairBeacon[]>
                (Request.Method.GET, VaremesseApplication.getBeaconDataUrl(), FairBeacon[].class,
                        new Response.Listener<FairBeacon[]>() {
                            @Override
                            public void onResponse(FairBeacon[] fairBeacons) {
                            saveBeacons(ctx, fairBeacons);
                            notifyCountListener();
                            cacheImages(ctx, fairBeacons);
                            if (callback != null) callback.onFetched(fairBeacons);

                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {

                            }
                        });

        VaremesseApplication.getVolleyRequestQueue().add(fairRequest);
    }

    private void saveBeacons(Context ctx, FairBeacon[] beacons) {
        Gson gson = new Gson();
        // An empty array is saved as an empty JSON array, which loadBeacons turns back into an
        // empty array.
        String json = gson.toJson(beacons);
        StringFilePersistence.saveStringToFile(ctx, OFFLINE_BEACON_DATA_JSON_FILE, json);
    }

    public FairBeacon[] loadBeacons(Context ctx) {
        String json = StringFilePersistence.loadStringFromFile(ctx, OFFLINE_BEACON_DATA_JSON_FILE);
        // A missing or empty file gives an empty array, so counts are zero before any fetch; each
        // call re-reads and re-parses the file.
        return Strings.isNullOrEmpty(json) ? new FairBeacon[0] : new Gson().fromJson(json, FairBeacon[].class);
    }

    public void loadPreviouslyUnlockedIds() {
        SharedPreferences settings = ctx.getSharedPreferences(UNLOCKED_BEACON_IDS, Context.MODE_PRIVATE);
        // With nothing saved, the default empty set is used.
        Set<String> beaconIds = settings.getStringSet(UNLOCKED_BEACON_IDS, new HashSet<String>());
        // addAll merges and never removes, so calling this again only adds ids.
        unlockedBeaconIds.addAll(beaconIds);
    }

    private void saveUnlockedIds() {
        SharedPreferences settings = ctx.getSharedPreferences(UNLOCKED_BEACON_IDS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putStringSet(UNLOCKED_BEACON_IDS, unlockedBeaconIds);
        // commit writes synchronously on the calling thread, and its result is ignored.
        editor.commit();
    }

    public void unlock(FairBeacon beacon) {
        // A beacon already found is ignored, so listeners and the notification fire at most once
        // per id.
        if (!isUnlocked(beacon)) {
            // The id goes in first, so listeners that call isUnlocked or notFoundCount already see
            // the beacon as found.
            unlockedBeaconIds.add(beacon.beaconId);
            notifyFoundListener(beacon);
            notifyCountListener();
            saveUnlockedIds();
            fireNotification(beacon);
        }
    }

    public static void unlockedToast(Context ctx, FairBeacon b) {
        // The message is the string resource, a space, then the beacon's notification text.
        String msg = ctx.getString(R.string.found_a_beacon) + " " + b.notificationText;
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

    private void fireNotification(FairBeacon beacon) {
        // Tapping the notification opens BeaconListActivity and removes it; sound and vibration
        // use the device defaults.
        NotificationCompat.Builder notificationBuilder =
            new NotificationCompat.Builder(ctx)
                    .setContentTitle(beacon.notificationText)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                    .setLights(0xffe92183, 1000, 500);

        Intent intent = new Intent(ctx, BeaconListActivity.class);
        intent.putExtra(BeaconListActivity.SHOW_BEACON_ON_START, beacon);
        // beacon.hashCode() is both this request code and the notification id below, so a beacon
        // with the same hash replaces its earlier notification instead of adding one;
        // FLAG_ONE_SHOT lets the intent be sent once.
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, beacon.hashCode(),
                intent, PendingIntent.FLAG_ONE_SHOT);
        notificationBuilder.setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(beacon.hashCode(), notificationBuilder.build());
    }

    public int totalBeaconCount(Context ctx) {
        // Returns 0 before any successful fetch.
        return loadBeacons(ctx).length;
    }

    public boolean isUnlocked(FairBeacon beacon) {
        return unlockedBeaconIds.contains(beacon.beaconId);
    }

    public boolean foundAll(Context ctx) {
        int toFind = loadBeacons(ctx).length;
        int notFound = notFoundCount(ctx);
        // Example: 5 stored and 5 found gives true; 0 stored gives false even though notFound is
        // 0, because toFind > 0 fails.
        return toFind > 0 && notFound == 0;
    }

    public int notFoundCount(Context ctx) {
        FairBeacon[] allExpected = loadBeacons(ctx);
        int count = 0;
        // Only stored beacons count: with stored ids A, B, C and found set {B, X}, the result is
        // 2, and X is ignored.
        for (FairBeacon b : allExpected) {
            if (!isUnlocked(b)) count++;
        }
        return count;
    }

    public void addBeaconFoundListener(BeaconFoundListener listener) {
        // Duplicates are kept; every listener is called on each found beacon until it is removed.
        currentFoundListeners.add(listener);
    }

    public void removeBeaconFoundListener(BeaconFoundListener listener) {
        // Removes one occurrence, so a listener added twice is still called once afterwards.
        currentFoundListeners.remove(listener);
    }

    public void notifyFoundListener(FairBeacon b) {
        // Listeners run in the order they were added, on the caller's thread.
        for (BeaconFoundListener listener : currentFoundListeners) {
            listener.onBeaconFound(b);
        }
    }

    public void setBeaconCountListener(BeaconCountChangedListener listener) {
        this.countListener = listener;
    }

    /**
     * Clears the count listener only if it is still the given one, not one that replaced it.
     */
    public void removeBeaconCountListener(BeaconCountChangedListener listener) {
        if (countListener == listener) countListener = null;
    }

    public void notifyCountListener() {
        if (countListener != null) countListener.beaconCountsChanged();
    }

    private void cacheImages(Context ctx, FairBeacon[] beacons) {
        for (FairBeacon beacon : beacons) {
            // Two downloads start per beacon, icon then big image; they finish independently, and
            // each file exists only once its own download has succeeded.
            asyncSaveImage(ctx, beacon.iconImage, beacon.getIconFilename());
            Log.d("janeDebug", "SAVE  icon: " + beacon.getIconFilename());
            asyncSaveImage(ctx, beacon.bigImage, beacon.getBigFilename());
        }
    }

    public Drawable getCachedIconImage(Context ctx, FairBeacon beacon) {
        Log.d("janeDebug", "FETCH icon: " + beacon.getIconFilename());
        // Returns null until the icon file has been saved.
        return loadCachedImage(ctx, beacon.getIconFilename());
    }

    public Drawable getCachedFullImage(Context ctx, FairBeacon beacon) {
        return loadCachedImage(ctx, beacon.getBigFilename());
    }

    public void asyncSaveImage(final Context ctx, final String imageUrl, final String uniqueFilename) {
        // Responses with any other content type go to the handler's failure path, which is not
        // overridden here, so nothing is written.
        final String[] allowedContentTypes = new String[] { "image/png", "image/jpeg" };
        AsyncHttpClient client = new AsyncHttpClient();
        BinaryHttpResponseHandler saver = new BinaryHttpResponseHandler(allowedContentTypes) {
            @Override
            public void onSuccess(byte[] fileData) {
                saveBinaryData(ctx, uniqueFilename, fileData);
            }
        };
        // The library's main-thread handler holds this one only weakly once the download ends, so
        // a garbage collection before the main thread runs would drop the file: the download
        // thread saves it itself.
        saver.setUseSynchronousMode(true);
        client.get(imageUrl, saver);
    }

    public void saveBinaryData(Context ctx, String uniqueFilename, byte[] data) {
        try {
            // MODE_PRIVATE replaces any earlier file of the same name; any failure is only logged
            // and not passed on.
            FileOutputStream fos = ctx.openFileOutput(uniqueFilename, Context.MODE_PRIVATE);
            fos.write(data);
            fos.close();
        } catch (Exception e) {
            Log.e("Varemessen", "Was unable to store file into local internal app storage", e);
        }
    }

    private Drawable loadCachedImage(Context ctx, String uniqueFilename) {
        // Stays null if the file is missing or cannot be read, so callers must handle null.
        Drawable drawable = null;
        try {
            InputStream fis = ctx.openFileInput(uniqueFilename);
            drawable = Drawable.createFromStream(fis, uniqueFilename);
            fis.close();

        } catch (Exception e) {
            Log.e("Varemessen", "Was unable to load file from local internal app storage", e);
        }
        return drawable;
    }

    public void initListening(final FairBeacon[] beaconsToListenFor) {
        // The previous manager is stopped and disconnected before it is replaced.
        if (beaconManager != null) {
            stopListening();
            releaseListener();
        }

        // A new manager is built each time with the static ctx.
        beaconManager = new BeaconManager(ctx);
        beaconManager.setMonitoringListener(new BeaconManager.MonitoringListener() {
            @Override
            public void onEnteredRegion(Region region)
            {
                Log.d("janeDebug", "entered region " + region.getMajor());
                // Every expected beacon whose major and minor match the region is unlocked, so two
                // beacons with the same pair both unlock.
                for (FairBeacon expectedBeacon: beaconsToListenFor) {
                    if (region.getMajor() == expectedBeacon.getMajor() && region.getMinor() == expectedBeacon.getMinor()) {
                        BeaconService.this.unlock(expectedBeacon);
                    }
                }
            }

            @Override
            public void onExitedRegion(Region region) {
            }
        });
    }

    public void startListening(final FairBeacon[] beaconsToListenFor) {
        final int SCAN_FOR_3_SEC = 3000;
        final int WAIT_FOR_10_SEC = 10000;
        // Background mode scans for 3000 ms, then waits 10000 ms.
        beaconManager.setBackgroundScanPeriod(SCAN_FOR_3_SEC, WAIT_FOR_10_SEC);
        // Regions are registered only once the manager's service is ready, so nothing is watched
        // before that.
        beaconManager.connect(new BeaconManager.ServiceReadyCallback() {
            @Override
            public void onServiceReady() {
                try {
                    Log.d("janeDebug", "Try to start monitoring");
                    for (FairBeacon beacon: beaconsToListenFor) {
                        Log.d("janeDebug", "Create region");
                        // Every region shares the id "regionId" but has its own major and minor;
                        // the uuid is null.
                        Region region = new Region("regionId", null, beacon.getMajor(), beacon.getMinor());

                        Log.d("janeDebug", "Created region");
                        beaconManager.startMonitoring(region);
                        Log.d("janeDebug", "Started monitoring region");
                    }
                    Log.d("janeDebug", "Set up all regions monitoring");
                } catch (RemoteException e) {
                    Log.e("janeDebug", "Cannot start ranging", e);
                }
            }
        });
    }

    public void stopListening() {
        try {
            // Needs initListening first, because beaconManager is null until then; a
            // RemoteException is only logged.
            beaconManager.stopMonitoring(ALL_ESTIMOTE_BEACONS);
        } catch (RemoteException e) {
            Log.e("janeDebug", "Cannot stop but it does not matter now", e);
        }
    }

    public void releaseListener() {
        // Also needs initListening first; initListening calls stopListening and then this before
        // it replaces the manager.
        beaconManager.disconnect();
    }
}
