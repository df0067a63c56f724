/*
 * Checks DBManager's storage rules on the data that download() stores before each test. It covers
 * fresh flags that persist, the publish-time filter on news, dropping items that a save leaves
 * out, and the counts that a failed download still broadcasts. runService(new Intent()) runs the
 * download service again, and the intent it returns carries the status broadcast.
 */
package com.welberex.moregames.db;

import static com.welberex.moregames.CatalogueTestSupport.download;
import static com.welberex.moregames.CatalogueTestSupport.runService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;

import com.welberex.moregames.entities.GameInfo;
import com.welberex.moregames.entities.News;
import com.welberex.moregames.utils.ConnectionSettings;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    /**
     * One timestamp for the whole class, and news dated after it counts as future.
     */
    private static final long NOW = System.currentTimeMillis();
    private Context mContext;
    private DBManager mDb;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        download();
        mDb = DBManager.getInstance(mContext);
    }

    @Test
    public void freshFlagsSurviveASecondDownloadUntilCleared() throws Exception {
        mDb.updateGameFlagStatus("com.example.frostrun");
        // A second download must not mark Frost Run as fresh again, so the counts stay at 3 games
        // and 3 news.
        runService(new Intent());
        assertEquals(3, mDb.getFreshGamesCount());
        assertEquals(3, mDb.getFreshNewsCount(NOW));
    }

    @Test
    public void futureNewsIsNeitherListedNorCounted() {
        Cursor cursor = mDb.getNewsCursor(NOW);
        List<String> titles = new ArrayList<String>();
        while (cursor.moveToNext()) {
            titles.add(DBManager.newsFrom(cursor).getTitle());
        }
        cursor.close();
        assertEquals(List.of("City Builder sale", "Puzzle Box is out", "Frost Run: new slopes"), titles);
        assertEquals(3, mDb.getFreshNewsCount(NOW));
        // Long.MAX_VALUE as the time lets every item count: 4 news, against 3 published by NOW.
        assertEquals(4, mDb.getFreshNewsCount(Long.MAX_VALUE));
    }

    @Test
    public void itemsTheServerNoLongerListsAreDropped() {
        List<GameInfo> games = mDb.getGames();
        // Dropping the first game (Frost Run) and saving replaces the stored list, and saving an
        // empty news list leaves no news at all.
        games.remove(0);
        mDb.saveGames(games);
        mDb.saveNews(new ArrayList<News>());
        assertEquals(3, mDb.getGames().size());
        assertNull(mDb.getGameByApkId("com.example.frostrun"));
        assertEquals(0, mDb.getNewsCursor(Long.MAX_VALUE).getCount());
    }

    @Test
    public void aFailedDownloadStillBroadcastsTheStoredCounts() throws Exception {
        mDb.updateGameFlagStatus("com.example.frostrun");
        // With no active network the download fails, yet the status intent still carries 3 games
        // (four minus the unflagged Frost Run) and 3 news.
        shadowOf((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Intent status = runService(new Intent());
        assertEquals(3, status.getIntExtra(ConnectionSettings.GAMES_UPDATES_COUNT, -1));
        assertEquals(3, status.getIntExtra(ConnectionSettings.NEWS_UPDATES_COUNT, -1));
    }
}
