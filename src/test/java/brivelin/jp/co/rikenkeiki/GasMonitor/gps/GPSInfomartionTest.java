/*
 * Checks that one GPS fix handed to GPSInfomartion is copied onto the APPClass latitude and
 * longitude fields and triggers exactly one redraw callback. The listener is a dynamic proxy that
 * records the name of each method called on it, so any extra or different listener call would show
 * up in the list.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.gps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import brivelin.jp.co.rikenkeiki.GasMonitor.APPClass;
import brivelin.jp.co.rikenkeiki.GasMonitor.notify.DisplayReDrawListener;
import brivelin.jp.co.rikenkeiki.GasMonitor.notify.DisplayReDrawNotify;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GPSInfomartionTest {

    @Test
    public void location_isStoredOnAPPClassAndTheActivityIsCalledBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both location permissions are granted before updates start, so the request for updates
        // is allowed.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        APPClass appClass = (APPClass) activity.getApplication();
        final List<String> calls = new ArrayList<>();
        appClass.displayReDrawNotify = new DisplayReDrawNotify();
        // The proxy implements every DisplayReDrawListener method without naming them and returns
        // null for each call.
        appClass.displayReDrawNotify.setLisner((DisplayReDrawListener) Proxy.newProxyInstance(DisplayReDrawListener.class.getClassLoader(),
                new Class<?>[]{DisplayReDrawListener.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                }));
        GPSInfomartion gpsInfomartion = new GPSInfomartion(activity);
        gpsInfomartion.gpsINIT();
        gpsInfomartion.startLocationUpdate();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(35.6812);
        location.setLongitude(139.7671);

        // The shadow delivers the location to the registered listeners. Idling the main looper
        // then runs anything posted there before the assertions.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();

        // A delta of 0 means the coordinates must be stored exactly as given.
        assertEquals(35.6812, appClass.userLatitudeData, 0);
        assertEquals(139.7671, appClass.userLongtitudeData, 0);
        // Exactly one callback is allowed, and it must be afterObtainingPositionToInfo.
        assertEquals(Collections.singletonList("afterObtainingPositionToInfo"), calls);
    }
}
