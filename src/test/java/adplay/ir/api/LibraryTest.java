/*
 * Exercises classes a host can build straight on the Robolectric application, with no ad server
 * and no SDK start-up. The classes are DeviceInfo, PropertyJsonBuilder over a DeviceInfoMap,
 * LocationTracker over a shadowed LocationManager whose providers and last fix each test sets, and
 * ProgressRingView, whose arc and progress listeners are driven by advancing the main looper's
 * clock.
 */
package adplay.ir.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adplay.ir.api.device.DeviceInfoMap;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What a host may call itself: DeviceInfo, PropertyJsonBuilder, LocationTracker; and the ring. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @Test
    public void deviceInfoLeavesNoFieldNull() throws Exception {
        DeviceInfo info = new DeviceInfo(RuntimeEnvironment.getApplication());

        // getFields lists only public fields, including inherited ones. The field's name is the
        // assertion message, so a failure names the null field.
        for (java.lang.reflect.Field field : DeviceInfo.class.getFields()) {
            assertNotNull(field.getName(), field.get(info));
        }
    }

    @Test
    public void buildJsonMakesValuesJsonAndKeyValueLinesObjects() throws Exception {
        JSONObject json = PropertyJsonBuilder.buildJson(new DeviceInfoMap(RuntimeEnvironment.getApplication(), DeviceInfoFields.fullInfoFields));

        // Values come back typed: the version reads as an int, while BUILD and CUSTOM_DATA are
        // nested objects. CUSTOM_DATA is empty for this application.
        assertEquals(15, json.getInt("ANDROID_VERSION"));
        assertEquals("robolectric", json.getString("BRAND"));
        assertEquals("robolectric", json.getJSONObject("BUILD").getString("MODEL"));
        assertEquals(0, json.getJSONObject("CUSTOM_DATA").length());
        // The test application's package is ir.garnoRen.plugin, the same package as the adPlay
        // entry class.
        assertEquals("ir.garnoRen.plugin", json.getString("PACKAGE_NAME"));
    }

    @Test
    public void locationTrackerReadsTheLastKnownLocation() {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted, and only the network provider is enabled. The
        // simulated fix becomes that provider's last known location before the tracker is built.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(35.7);
        here.setLongitude(51.4);
        shadowOf(manager).simulateLocation(here);

        // The constructor is the only call before the reads, so the coordinates must already be
        // set by the time it returns.
        LocationTracker tracker = new LocationTracker(app);

        assertTrue(tracker.isProviderAvailable());
        assertEquals(35.7, tracker.getLatitude(), 1e-9);
        assertEquals(51.4, tracker.getLongitude(), 1e-9);
        // A second fix is delivered and the main looper idled. The shadow then shows no registered
        // update listener, so the tracker does not keep listening after its read.
        shadowOf(manager).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void withNoProviderTheLocationIsNotAvailable() {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        // With both GPS and network providers disabled, the tracker reports no provider even
        // though the manager exists.
        assertFalse(new LocationTracker(app).isProviderAvailable());
    }

    @Test
    public void theRingsArcIsTheProgressOverTheMax() {
        ProgressRingView ring = new ProgressRingView(RuntimeEnvironment.getApplication());
        List<Float> heard = new ArrayList<>();
        // Each listener receives progress values as floats; heard collects them to check how many
        // arrive and which values.
        ring.listeners.add(heard::add);
        // A new ring, before setIndeterminate(false), shows a 90-degree arc.
        assertEquals(90f, ring.sweepAngle(), 0f);

        ring.setIndeterminate(false);
        ring.setMaxProgress(10);
        ring.setProgress(5);
        // The arc reaches its value only as main-looper time passes, so one second is idled before
        // reading it. Worked case: 5 of 10 gives 5 / 10 × 360 = 180 degrees, and the listener
        // hears 5 exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(180f, ring.sweepAngle(), 0.01f);
        assertEquals(List.of(5f), heard);

        // Progress 20 over max 10 would be 720 degrees, but the arc stops at a full 360.
        ring.setProgress(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(360f, ring.sweepAngle(), 0.01f);
        // A max of 0 gives an arc of 0 at once, without idling, rather than a division by zero.
        ring.setMaxProgress(0);
        assertEquals(0f, ring.sweepAngle(), 0f);
    }
}
