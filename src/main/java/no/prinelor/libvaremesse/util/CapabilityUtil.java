/*
 * Answers device capability questions: network connectivity, whether a package is installed, API
 * level comparisons, Bluetooth LE support, vertical screen dpi and Google Play services
 * availability. Each method is stateless and queries the system services on every call.
 */
package no.prinelor.libvaremesse.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class CapabilityUtil {

    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network, for example with no connection at all, counts as unavailable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static boolean isPackageInstalled(Context ctx, String packagename) {
        PackageManager pm = ctx.getPackageManager();
        boolean app_installed = false;
        try {
            // Only whether the lookup succeeds matters, and the returned info is discarded;
            // NameNotFoundException means the package is absent.
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    public static boolean isAndroidOlderThanIceCreamSandwich() {
    	return Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean isNewerThanAPILvl(int apiLevel){
        // The comparison is strict, so on API 17 isNewerThanAPILvl(17) is false.
        return Build.VERSION.SDK_INT > apiLevel;
    }

    public static boolean supportsBluetoothLE(Context ctx) {
        // Requires API 18 or later (newer than JELLY_BEAN_MR1, 17) before it asks the package
        // manager for the BLE feature flag.
        return isNewerThanAPILvl(Build.VERSION_CODES.JELLY_BEAN_MR1) && ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public static float getHeightDpi(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);

        // ydpi is the physical pixels per inch along the Y axis, not the density bucket.
        return metrics.ydpi;
    }

    public static boolean isGoogleMapsAvailable(Context ctx) {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(ctx);
        // Any status other than SUCCESS, such as services missing or out of date, gives false.
        return status == ConnectionResult.SUCCESS;
    }
}
