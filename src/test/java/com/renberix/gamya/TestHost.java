/*
 * Prepares the shared Robolectric environment every app test starts from, and offers helpers to
 * drive its main looper. setUp() restarts CourierServer, initializes Firebase once, turns the
 * network on and grants permissions. It also gives a GPS fix, wires the location service binding
 * and clears FileProvider's cache, then returns the App. setNetwork(), idle(), await() and
 * settle() let tests change connectivity and wait until queued main-thread work and the app's HTTP
 * calls are done. texts() reads back everything visible on a screen.
 */
package com.renberix.gamya;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.firebase.FirebaseApp;
import com.renberix.gamya.Service.LocationMonitoringService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import courierstub.CourierServer;
import okhttp3.Dispatcher;

/**
 * The host's part under Robolectric, as a device and its user give it to the app: Firebase's provider,
 * a network, the permissions the user grants, a location; and the server stand-in, fresh from its seed.
 */
public final class TestHost {

    /**
     * The host id the tests send in requests and look server records up under.
     */
    public static final String HOST_ID = "21";

    private TestHost() {
    }

    public static App setUp() {
        // Retrofit hands its answers to the main thread only on Android's VM.
        System.setProperty("java.vm.name", "Dalvik");
        // Stopping first makes the restart drop anything an earlier test wrote, so each test sees
        // only the seed.
        CourierServer.stop();
        CourierServer.start();
        App app = (App) RuntimeEnvironment.getApplication();
        // Firebase keeps its apps for the whole process, and a second default initializeApp would
        // throw, so it runs only when none exists yet.
        if (FirebaseApp.getApps(app).isEmpty()) {
            FirebaseApp.initializeApp(app);
        }
        setNetwork(true);
        // Granting these up front lets permission checks, such as TedPermission's check(), pass
        // with no prompt.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(17.385);
        location.setLongitude(78.4867);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // simulateLocation makes this the last known GPS fix, the provider
        // LocationUtils.getMyLocation tries first.
        shadowOf(locationManager).simulateLocation(location);
        // Binding the location service hands over the service's own binder, as on a device.
        LocationMonitoringService service = Robolectric.buildService(LocationMonitoringService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, LocationMonitoringService.class), service.onBind(null));
        // Each test has its own files folder, as a fresh process would: FileProvider must not keep the last one's.
        try {
            // sCache is FileProvider's private static map from authority to path strategy, reached
            // by reflection because no public call clears it.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A missing field fails the setup at once instead of leaving the last test's paths in
            // place.
            throw new AssertionError(e);
        }
        return app;
    }

    /** Turns the device's network on or off and sends the connectivity broadcast. */
    public static void setNetwork(boolean on) {
        App app = (App) RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (on) {
            // A connected Wi-Fi NetworkInfo answers getActiveNetworkInfo, and the capabilities
            // answer getNetworkCapabilities for the active network.
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
            shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
        } else {
            // Off is modelled as no active NetworkInfo.
            shadowOf(cm).setActiveNetworkInfo(null);
        }
        // Receivers run on the main looper, so idle() delivers the broadcast before this method
        // returns.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    public static void idle() {
        // Runs every task already due on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (server answers arrive on it), or fails after 20 s. */
    public static void await(String what, BooleanSupplier condition) {
        // The 20-second limit is wall-clock time, not the looper's clock, because answers arrive
        // from real HTTP threads.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // A short sleep gives those threads time to post their answers between looper
                // runs.
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper (and its frames) until no call of the app is in flight and every answer is handled. */
    public static void settle() {
        // build() hands each client the builder's dispatcher, so these counts cover every client
        // the app builds from it.
        Dispatcher calls = ((App) RuntimeEnvironment.getApplication()).client.build().dispatcher();
        do {
            await("the app's calls", () -> {
                // Advancing the looper clock by 20 ms also runs delayed posts and frame callbacks
                // while waiting.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                return calls.runningCallsCount() + calls.queuedCallsCount() == 0;
            });
            // One more step lets the handling of the last answer start further calls; if it does,
            // the loop waits again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        } while (calls.runningCallsCount() + calls.queuedCallsCount() > 0);
    }

    /** Every text shown in the activity's window, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        // Starts from the window's root view, above the content layout.
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts add nothing; buttons and edit fields are TextViews, so their text is
        // included.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Children are visited depth first in index order, which gives the layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
