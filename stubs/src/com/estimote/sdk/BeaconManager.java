/*
 * Stand-in for the Estimote beacon SDK's BeaconManager (not served by any registry here): the
 * beacon device is not rebuilt and nothing is ever scanned. connect reports the service ready at
 * once; the manager records the monitoring listener and the monitored regions, so a test can play
 * the device by calling the listener's onEnteredRegion itself.
 */
package com.estimote.sdk;

import android.content.Context;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class BeaconManager {

	public interface MonitoringListener {
		void onEnteredRegion(Region region);

		void onExitedRegion(Region region);
	}

	public interface ServiceReadyCallback {
		void onServiceReady();
	}

	private static BeaconManager lastCreated;

	private MonitoringListener monitoringListener;
	private final List<Region> monitoredRegions = new ArrayList<Region>();

	public BeaconManager(Context context) {
		lastCreated = this;
	}

	public void setMonitoringListener(MonitoringListener listener) {
		monitoringListener = listener;
	}

	public void setBackgroundScanPeriod(long scanPeriodMillis, long waitTimeMillis) {
	}

	public void connect(ServiceReadyCallback callback) {
		callback.onServiceReady();
	}

	public void startMonitoring(Region region) throws RemoteException {
		monitoredRegions.add(region);
	}

	/**
	 * Stops every monitored region with the given region's identifier.
	 */
	public void stopMonitoring(Region region) throws RemoteException {
		for (int i = monitoredRegions.size() - 1; i >= 0; i--) {
			String identifier = monitoredRegions.get(i).identifier;
			if (identifier == null ? region.identifier == null : identifier.equals(region.identifier)) {
				monitoredRegions.remove(i);
			}
		}
	}

	public void disconnect() {
		monitoredRegions.clear();
	}

	/**
	 * The manager created last, or null when none has been created.
	 */
	public static BeaconManager getLastCreated() {
		return lastCreated;
	}

	public MonitoringListener getMonitoringListener() {
		return monitoringListener;
	}

	public List<Region> getMonitoredRegions() {
		return new ArrayList<Region>(monitoredRegions);
	}
}
