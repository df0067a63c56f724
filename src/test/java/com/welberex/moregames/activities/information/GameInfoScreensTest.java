/*
 * Tests the game information screens and the rule that picks between them. Each screen gets its
 * GameInfo under the "application" extra, built from the data that download() stores before each
 * test. Clicks are checked by the next intent the activity's shadow records. The paid screen is
 * paused and resumed after install() and must hand over to the installed screen and finish. The
 * table test sends every license and status pair through both GamesListenerFactory listeners and
 * expects the same target class from each.
 */
package com.welberex.moregames.activities.information;

import static com.welberex.core.utils.InstalledGameSaverTest.install;
import static com.welberex.moregames.CatalogueTestSupport.download;
import static com.welberex.moregames.CatalogueTestSupport.startedScreen;
import static com.welberex.moregames.CatalogueTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welberex.core.entity.BaseGameInfo.GameLicense;
import com.welberex.core.entity.BaseGameInfo.GameStatus;
import com.welberex.moregames.R;
import com.welberex.moregames.db.DBManager;
import com.welberex.moregames.entities.GameInfo;
import com.welberex.moregames.utils.GamesListenerFactory;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameInfoScreensTest {

    /**
     * Fetched after download() in setUp, so it holds the stored data.
     */
    private DBManager mDb;

    @Before
    public void setUp() throws Exception {
        download();
        mDb = DBManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Wraps a game in the "application" extra that every screen started in this class reads.
     */
    private static Intent show(GameInfo game) {
        return new Intent().putExtra("application", game);
    }

    @Test
    public void freeGameScreenDownloadsFromTheMarketAndOpensScreenshots() {
        GameInfo frost = mDb.getGameByApkId("com.example.frostrun");
        FreeGameInfoActivity screen = Robolectric.buildActivity(FreeGameInfoActivity.class, show(frost)).setup().get();
        assertEquals("Frost Run", text(screen, R.id.games_title));

        // On the free screen, downloadBtn opens the market details page for the game's package.
        screen.findViewById(R.id.downloadBtn).performClick();
        assertEquals("market://details?id=com.example.frostrun", shadowOf(screen).getNextStartedActivity().getDataString());
        Gallery gallery = (Gallery) screen.findViewById(R.id.screens_gallery);
        // Frost Run has two screenshots. Clicking index 1 must start ScreenViewerActivity with 1
        // in the "screen" extra.
        assertEquals(2, gallery.getCount());
        gallery.performItemClick(null, 1, 1);
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(ScreenViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("screen", -1));
    }

    @Test
    public void paidGameScreenBuysFromTheMarketAndSwitchesOnceInstalled() {
        GameInfo city = mDb.getGameByApkId("com.example.citybuilder");
        ActivityController<PaidGameInfoActivity> controller =
                Robolectric.buildActivity(PaidGameInfoActivity.class, show(city)).setup();
        PaidGameInfoActivity screen = controller.get();
        screen.findViewById(R.id.buyBtn).performClick();
        assertEquals("market://details?id=com.example.citybuilder", shadowOf(screen).getNextStartedActivity().getDataString());

        // The pause and resume are the trigger: after the package is installed, the screen is
        // expected to notice it on resume, start InstalledGameInfoActivity and finish itself.
        install(screen, "com.example.citybuilder", 5);
        controller.pause().resume();
        assertEquals(InstalledGameInfoActivity.class.getName(), startedScreen(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void installedGameScreenLaunchesTheGame() {
        // The expected launch class com.example.puzzlebox.Main comes only from the ResolveInfo
        // registered below for the package's MAIN/LAUNCHER intent.
        install(RuntimeEnvironment.getApplication(), "com.example.puzzlebox", 2);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.puzzlebox";
        launcher.activityInfo.name = "com.example.puzzlebox.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.puzzlebox"),
                launcher);
        GameInfo puzzle = mDb.getGameByApkId("com.example.puzzlebox");
        InstalledGameInfoActivity screen = Robolectric.buildActivity(InstalledGameInfoActivity.class, show(puzzle)).setup().get();

        screen.findViewById(R.id.playBtn).performClick();
        assertEquals("com.example.puzzlebox.Main", startedScreen(screen));
    }

    @Test
    public void infoScreenFollowsLicenseAndStatus() {
        // A bare Activity is the caller, so any started intent comes from the listener alone.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // Each row holds a license, a status and the expected screen. PAID with BILLED expects the
        // free screen, while PAID with INSTALLED still expects the paid screen. FREE with
        // INSTALLED or NEW_UPDATE expects the installed screen.
        Object[][] cases = {
                {GameLicense.PAID, GameStatus.NOT_INSTALLED, PaidGameInfoActivity.class},
                {GameLicense.PAID, GameStatus.INSTALLED, PaidGameInfoActivity.class},
                {GameLicense.PAID, GameStatus.BILLED, FreeGameInfoActivity.class},
                {GameLicense.FREE, GameStatus.NEW_UPDATE, InstalledGameInfoActivity.class},
                {GameLicense.FREE, GameStatus.INSTALLED, InstalledGameInfoActivity.class},
                {GameLicense.FREE, GameStatus.NOT_INSTALLED, FreeGameInfoActivity.class}};
        for (Object[] c : cases) {
            // Every row uses the same apk id, so only the license and the status vary, and the
            // status is set after construction.
            GameInfo game = new GameInfo("com.example.frostrun", (GameLicense) c[0], 1, "Game", "", "", "", "",
                    new ArrayList<String>(), new ArrayList<String>());
            game.setStatus((GameStatus) c[1]);
            String expected = ((Class<?>) c[2]).getName();
            // Both listener kinds must agree. The click listener gets the game, while the item
            // listener gets a one-item list and position 0. The message names the pair that
            // failed.
            GamesListenerFactory.getStartGameInfoClickListener(list, game).onClick(null);
            assertEquals(c[0] + " " + c[1], expected, startedScreen(list));
            GamesListenerFactory.getStartGameInfoItemClickListener(list, List.of(game)).onItemClick(null, null, 0, 0);
            assertEquals(c[0] + " " + c[1], expected, startedScreen(list));
        }
        // Every row used com.example.frostrun, and the expected 3 is one below the four stored
        // games, so the test expects those six opens to unflag that game once.
        assertEquals(3, mDb.getFreshGamesCount());
    }

    @Test
    public void screenshotViewerChecksTheDotOfTheSelectedScreenshot() {
        // Starts the viewer on screenshot 1 of Frost Run's two, then idles so the gallery's
        // selection callback runs before the dots are read.
        Intent intent = show(mDb.getGameByApkId("com.example.frostrun")).putExtra("screen", 1);
        ScreenViewerActivity viewer = Robolectric.buildActivity(ScreenViewerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout dots = (LinearLayout) viewer.findViewById(R.id.checkBolls);
        assertEquals(2, dots.getChildCount());
        assertDots(dots, R.drawable.round_unchecked, R.drawable.round_checked);

        ((Gallery) viewer.findViewById(R.id.screens)).setSelection(0);
        // Selecting index 0 moves the check: dot 0 becomes checked and dot 1 unchecked once the
        // looper has run the selection callback.
        shadowOf(Looper.getMainLooper()).idle();
        assertDots(dots, R.drawable.round_checked, R.drawable.round_unchecked);
    }

    /**
     * Compares dot i with drawables[i] by the resource its drawable was made from. Only as many
     * dots as there are arguments are checked.
     */
    private static void assertDots(LinearLayout dots, int... drawables) {
        for (int i = 0; i < drawables.length; i++) {
            assertEquals(drawables[i], shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId());
        }
    }
}
