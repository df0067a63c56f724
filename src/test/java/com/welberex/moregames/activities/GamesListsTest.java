/*
 * Checks the games lists after a download from the local catalogue server. The all-games screen
 * must list every game and open the paid info screen when its second row is tapped. The my-games
 * screen must list only games whose packages are installed, in the order asserted. The shared
 * install helper is what gives the my-games screen any rows to show.
 */
package com.welberex.moregames.activities;

import static com.welberex.core.utils.InstalledGameSaverTest.install;
import static com.welberex.moregames.CatalogueTestSupport.download;
import static com.welberex.moregames.CatalogueTestSupport.startedScreen;
import static org.junit.Assert.assertEquals;

import android.widget.AdapterView;

import com.welberex.moregames.R;
import com.welberex.moregames.activities.information.PaidGameInfoActivity;
import com.welberex.moregames.db.DBManager;
import com.welberex.moregames.entities.GameInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GamesListsTest {

    @Before
    public void setUp() throws Exception {
        download();
    }

    @Test
    public void allGamesListsEveryGameAndATapOpensItsInfo() {
        GamesListActivity all = Robolectric.buildActivity(GamesListActivity.class).setup().get();
        AdapterView<?> list = (AdapterView<?>) all.findViewById(R.id.games_list);
        // The downloaded catalogue holds four games.
        assertEquals(4, list.getCount());

        // Taps the second row, position 1; a null view is enough because the position and id carry
        // the tap.
        list.performItemClick(null, 1, 1);
        assertEquals(PaidGameInfoActivity.class.getName(), startedScreen(all));
        // Three fresh games are expected at this point, one fewer than the four listed.
        assertEquals(3, DBManager.getInstance(all).getFreshGamesCount());
    }

    @Test
    public void myGamesListsOnlyInstalledGames() {
        install(RuntimeEnvironment.getApplication(), "com.example.puzzlebox", 2);
        // Version 0 still counts as installed here: the game appears in the list below because its
        // package is present, whatever its version.
        install(RuntimeEnvironment.getApplication(), "com.example.skyracer", 0);
        MyGamesListActivity my = Robolectric.buildActivity(MyGamesListActivity.class).setup().get();
        AdapterView<?> list = (AdapterView<?>) my.findViewById(R.id.games_list);
        // Only the two installed packages appear, in this order.
        assertEquals(2, list.getCount());
        assertEquals("Puzzle Box", ((GameInfo) list.getItemAtPosition(0)).getName());
        assertEquals("Sky Racer", ((GameInfo) list.getItemAtPosition(1)).getName());
    }
}
