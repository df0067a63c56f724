/*
 * Shows the module from an embedding game's side under Robolectric. A plain activity creates
 * NewContnentHelper, the local catalogue server starts on the port of the games URL, and
 * getModuleUpdates asks for fresh counts. Robolectric only records started services, so the test
 * drives MoreGamesConnectionService by hand from the captured intent and idles the main looper
 * until the counts callback fires. It then opens the module with LaunchEnum.DEFAULT, builds the
 * started MoreGamesTabActivity, and prints each tab's label and the current tab without asserting
 * anything.
 */
package com.welberex.moregames;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;
import android.widget.TextView;

import catalogue.CatalogueServer;

import com.welberex.moregames.activities.MoreGamesTabActivity;
import com.welberex.moregames.api.LaunchEnum;
import com.welberex.moregames.api.MoreGamesAction;
import com.welberex.moregames.api.NewContnentHelper;
import com.welberex.moregames.services.MoreGamesConnectionService;
import com.welberex.moregames.utils.ApplicationParams;

import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * What a game that embeds the module does, with Robolectric playing Android: it asks for fresh
 * counts against the catalogue stand-in, then opens the module at the tab the counts choose.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreGamesExample {

    /**
     * Set in the counts callback and read by the wait loop below.
     */
    private volatile boolean mCountsArrived;

    @Test
    public void run() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        NewContnentHelper helper = new NewContnentHelper(game);
        // The server listens on the port taken from the configured games URL, so the service's
        // requests reach it.
        CatalogueServer.start(URI.create(ApplicationParams.getGamesConnectionURL()).getPort());

        helper.getModuleUpdates(new MoreGamesAction() {
            public void processNewData(int gamesAvailableCount, int newsAvailableCount) {
                System.out.println("Fresh games: " + gamesAvailableCount + ", fresh news: " + newsAvailableCount);
                mCountsArrived = true;
            }
        });
        // Android starts the service the helper asked for and runs the main thread meanwhile.
        Intent serviceIntent = shadowOf(game).getNextStartedService();
        // Calling create then startCommand follows the system's start order: the receiver is
        // registered first, then the download is queued on the service's worker thread.
        Robolectric.buildService(MoreGamesConnectionService.class, serviceIntent).create().startCommand(0, 1);
        long deadline = System.currentTimeMillis() + 20000;
        // Waits up to 20 seconds. Idling the main looper delivers the service's status broadcast
        // and, with it, the counts callback. If time runs out, the example goes on without counts.
        while (!mCountsArrived && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The helper only asks for the screen to start; the intent it started is picked up below
        // and used to build the tab activity.
        helper.startMoreGamesModule(LaunchEnum.DEFAULT);
        Intent screen = shadowOf(game).getNextStartedActivity();
        MoreGamesTabActivity module = Robolectric.buildActivity(MoreGamesTabActivity.class, screen).setup().get();
        TabHost tabHost = module.getTabHost();
        for (String tag : new String[] {MoreGamesTabActivity.HOT_TAB_TAG, MoreGamesTabActivity.GAMES_TAB_TAG,
                MoreGamesTabActivity.NEWS_TAB_TAG, MoreGamesTabActivity.MY_TAB_TAG}) {
            // Indicators are read through the shadow tab specs, which keep the indicator view each
            // tab was given.
            TextView indicator = (TextView) shadowOf(shadowOf(tabHost).getSpecByTag(tag)).getIndicatorAsView();
            System.out.println("Tab: " + indicator.getText());
        }
        System.out.println("Current tab: " + tabHost.getCurrentTab() + " (" + tabHost.getCurrentTabTag() + ")");
    }
}
