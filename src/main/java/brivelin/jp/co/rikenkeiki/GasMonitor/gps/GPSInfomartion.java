/*
 * Listens for location fixes from the GPS and network providers, stores each latitude and
 * longitude in APPClass, then tells the activity through displayReDrawNotify. gpsINIT must run
 * before startLocationUpdate or stopLocationUpdates, because it sets the LocationManager that they
 * use.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.gps;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import brivelin.jp.co.rikenkeiki.GasMonitor.APPClass;

/**
 * 位置情報取得（取得後APPClassへ保持しActivityへ通知）
 */
public class GPSInfomartion implements LocationListener {

    private Activity activity;
    private APPClass appClass;
    private LocationManager locationManager;

    public GPSInfomartion(Activity activity) {
        this.activity = activity;
        appClass = (APPClass) activity.getApplication();
    }

    public void gpsINIT() {
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * 有効なGPS・Network Providerで位置情報取得開始
     */
    @SuppressLint("MissingPermission")
    public void startLocationUpdate() {
        // Registers this listener with each enabled provider, so fixes from both may arrive; a
        // disabled provider is skipped here.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                // A minimum interval of 1000 ms and a minimum distance of 0 m give updates about
                // once a second with no distance filter.
                locationManager.requestLocationUpdates(provider, 1000, 0, this);
            }
        }
    }

    public void stopLocationUpdates() {
        // One call unregisters the listener from both providers.
        locationManager.removeUpdates(this);
    }

    /**
     * 位置情報設定画面を表示（結果はrequestCode 1234）
     */
    public void showGPSCheckDialog() {
        // The activity receives the return in onActivityResult with request code 1234.
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1234);
    }

    /**
     * 位置情報 ON/OFF
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    @Override
    public void onLocationChanged(Location location) {
        appClass.userLatitudeData = location.getLatitude();
        appClass.userLongtitudeData = location.getLongitude();
        // Creates the notifier on demand, so a fix that arrives before it is set still gets
        // reported.
        if (appClass.displayReDrawNotify == null) {
            appClass.setDisplayReDrawNotify(activity);
        }
        appClass.displayReDrawNotify.informToActivityAfterObtainingPositionToInfo();
    }

    /* API29以前は必須 */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
