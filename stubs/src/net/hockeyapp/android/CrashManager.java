/*
 * Stand-in for the HockeyApp SDK's CrashManager (not served by any registry here): a crash report
 * service is not rebuilt. register only records the app id it was given, and no report is sent.
 */
package net.hockeyapp.android;

import android.app.Activity;

public class CrashManager {

	private static String registeredAppId;

	public static void register(Activity activity, String appId) {
		registeredAppId = appId;
	}

	/**
	 * The app id of the last registration, or null when none has happened.
	 */
	public static String getRegisteredAppId() {
		return registeredAppId;
	}
}
