/*
 * Tests NewContnentHelper, which a game uses to get fresh-content counts and to open the catalogue
 * tabs. Each test gives it a plain Activity. The service the helper starts is run through
 * runService, and the test then reads what arrived: either the counts passed to MoreGamesAction,
 * or the tab screen intent with its TARGET_TAB. Other tests cover the market fallback when
 * startService throws, and the teardown that stops the service and its receiver.
 */
package com.welberex.moregames.api;

import static com.welberex.moregames.CatalogueTestSupport.download;
import static com.welberex.moregames.CatalogueTestSupport.runMainUntil;
import static com.welberex.moregames.CatalogueTestSupport.runService;
import static com.welberex.moregames.CatalogueTestSupport.startCatalogue;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;

import com.welberex.moregames.activities.MoreGamesTabActivity;
import com.welberex.moregames.db.DBManager;
import com.welberex.moregames.services.MoreGamesConnectionService;
import com.welberex.moregames.utils.ApplicationParams;
import com.welberex.moregames.utils.ConnectionSettings;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewContnentHelperTest {

    private Activity mGame;
    /**
     * Stays null until the callback runs. The tests read null as "no answer yet", and the last
     * test reads it as proof that no answer came.
     */
    private int[] mCounts;
    private final MoreGamesAction mCallback = new MoreGamesAction() {
        public void processNewData(int gamesAvailableCount, int newsAvailableCount) {
            mCounts = new int[] {gamesAvailableCount, newsAvailableCount};
        }
    };

    @Before
    public void setUp() throws Exception {
        mGame = Robolectric.buildActivity(Activity.class).setup().get();
        // Every test starts from startCatalogue(), and only the DEFAULT test also calls download()
        // before it touches the database.
        startCatalogue();
    }

    @Test
    public void getModuleUpdatesReportsTheDownloadedCountsThenAnswersFromTheDatabase() throws Exception {
        NewContnentHelper helper = new NewContnentHelper(mGame);
        helper.getModuleUpdates(mCallback);
        // The helper must have started a service. Its intent is run here, and the counts arrive
        // through the main looper, so the test waits on mCounts.
        runService(shadowOf(mGame).getNextStartedService());
        runMainUntil(() -> mCounts != null);
        // 4 games; 3 of the 4 news items are published by now
        assertArrayEquals(new int[] {4, 3}, mCounts);

        // Clearing Frost Run's fresh flag lowers the games count to 3. The second call answers
        // straight away from the database without starting a service, which the null next-service
        // check confirms.
        DBManager.getInstance(mGame).updateGameFlagStatus("com.example.frostrun");
        helper.getModuleUpdates(mCallback);
        assertArrayEquals(new int[] {3, 3}, mCounts);
        assertNull(shadowOf(mGame).getNextStartedService());
    }

    @Test
    public void firstStartOpensTheAskedTabOnceTheDataArrives() throws Exception {
        // LaunchEnum.NEWS asks for tab index 2.
        assertEquals(2, firstStartTab(LaunchEnum.NEWS));
    }

    @Test
    public void defaultOpensNewsOnlyWhenFreshNewsOutnumberFreshGames() throws Exception {
        download();
        DBManager db = DBManager.getInstance(mGame);
        db.updateGameFlagStatus("com.example.frostrun");
        // A tie keeps tab 1. DEFAULT picks tab 2 only once news strictly outnumbers games, as it
        // does after the second flag is cleared.
        assertEquals(1, firstStartTab(LaunchEnum.DEFAULT)); // 3 games, 3 news
        db.updateGameFlagStatus("com.example.citybuilder");
        assertEquals(2, firstStartTab(LaunchEnum.DEFAULT)); // 2 games, 3 news
    }

    private int firstStartTab(LaunchEnum launchEnum) throws Exception {
        new NewContnentHelper(mGame).startMoreGamesModule(launchEnum);
        // No screen may start before the service has run, because the tab intent is only sent once
        // the data arrives.
        assertNull(shadowOf(mGame).peekNextStartedActivity());
        runService(shadowOf(mGame).getNextStartedService());
        Intent screen = shadowOf(mGame).getNextStartedActivity();
        assertEquals(MoreGamesTabActivity.class.getName(), screen.getComponent().getClassName());
        return screen.getIntExtra(MoreGamesTabActivity.TARGET_TAB, -1);
    }

    @Test
    public void startFallsBackToTheMarketWhenTheServiceCannotStart() {
        // Its startService throws, so the helper has to catch the SecurityException and open
        // ApplicationParams.getMoreGamesURL instead. ContextWrapper passes startActivity on to
        // mGame, which is where the intent is recorded.
        Context failing = new ContextWrapper(mGame) {
            @Override
            public ComponentName startService(Intent service) {
                throw new SecurityException("not allowed");
            }
        };
        new NewContnentHelper(failing).startMoreGamesModule(LaunchEnum.HOT);
        assertEquals(ApplicationParams.getMoreGamesURL(), shadowOf(mGame).getNextStartedActivity().getDataString());
    }

    @Test
    public void stopServiceConnectionStopsTheServiceAndItsReceiver() {
        NewContnentHelper helper = new NewContnentHelper(mGame);
        helper.getModuleUpdates(mCallback);
        // The connection service is registered with the ActivityManager shadow as running, and the
        // component of the stopped intent must match it.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(mGame, MoreGamesConnectionService.class);
        shadowOf((ActivityManager) mGame.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));

        helper.stopServiceConnection();
        assertEquals(running.service, shadowOf(mGame).getNextStoppedService().getComponent());
        // After the stop, a BROADCAST_SUBMIT_INFO broadcast must not reach the callback, and
        // mCounts staying null shows that the receiver is gone.
        mGame.sendBroadcast(new Intent(ConnectionSettings.BROADCAST_SUBMIT_INFO));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(mCounts);
    }
}
