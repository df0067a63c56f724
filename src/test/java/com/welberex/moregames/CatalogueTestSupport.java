package com.welberex.moregames;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import catalogue.CatalogueServer;

import com.welberex.core.utils.ImageCache;

import com.welberex.moregames.services.MoreGamesConnectionService;
import com.welberex.moregames.utils.ApplicationParams;
import com.welberex.moregames.utils.ConnectionSettings;
import com.welberex.moregames.utils.Connector;

import java.net.URI;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Plays Android's part for the tests: the catalogue stand-in, the main thread and the service.
 */
public final class CatalogueTestSupport {

    private CatalogueTestSupport() {
    }

    /**
     * Starts the catalogue stand-in on the port the module is configured with. Each test is a new
     * process to the module, so no connector of an earlier test is kept.
     */
    public static void startCatalogue() throws Exception {
        // init must run before the connection URL is read.
        ApplicationParams.init(RuntimeEnvironment.getApplication());
        Connector.makeInstanceNull();
        // The server listens on the port of the configured games URL, so the service's requests
        // reach it.
        CatalogueServer.start(URI.create(ApplicationParams.getGamesConnectionURL()).getPort());
    }

    public static void runMainUntil(BooleanSupplier condition) throws InterruptedException {
        // The 20 s deadline turns a lost callback into a failure instead of a hang.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Sleeping lets the download and image threads progress. idle() then runs what they
            // posted to the main thread, so both steps are needed.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Runs the service for the start intent until it broadcasts its status, and returns that.
     */
    public static Intent runService(Intent start) throws InterruptedException {
        final Intent[] status = new Intent[1];
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                status[0] = intent;
            }
        };
        Application application = RuntimeEnvironment.getApplication();
        // The receiver is registered before the service starts, so the status broadcast cannot be
        // missed.
        application.registerReceiver(receiver, new IntentFilter(ConnectionSettings.BROADCAST_SUBMIT_INFO));
        ServiceController<MoreGamesConnectionService> service =
                Robolectric.buildService(MoreGamesConnectionService.class, start).create().startCommand(0, 1);
        runMainUntil(() -> status[0] != null);
        // Destroying the service unregisters its repeat receiver and stops its executor before the
        // next test.
        service.destroy();
        application.unregisterReceiver(receiver);
        return status[0];
    }

    /**
     * Fills the database from the catalogue stand-in through the service.
     */
    public static void download() throws Exception {
        startCatalogue();
        runService(new Intent());
    }

    public static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    /**
     * Whether the view shows the cached image of the URL.
     */
    public static boolean shows(ImageView view, String url) {
        // Images are compared by identity. The cache is checked first, so a missing image never
        // matches.
        return ImageCache.get(url) != null && ((BitmapDrawable) view.getDrawable()).getBitmap() == ImageCache.get(url);
    }

    public static String startedScreen(Activity activity) {
        // getNextStartedActivity consumes the intent, so each call sees the next start.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
