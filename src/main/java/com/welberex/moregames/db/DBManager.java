/*
 * Keeps the catalogue's games and news in two SQLite tables, keyed by apk id and by news id. Saves
 * go through replaceAll, which syncs a table to the downloaded list inside one transaction. Reads
 * rebuild GameInfo and News objects, with screenshot and tag lists stored as newline-joined text.
 * The fresh column marks rows inserted since they were last cleared; updateGameFlagStatus clears
 * one game's flag.
 */
package com.welberex.moregames.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.welberex.core.entity.BaseGameInfo;
import com.welberex.moregames.entities.GameInfo;
import com.welberex.moregames.entities.News;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * SQLite store of the downloaded games and news. A game or news item arrives fresh the first time
 * it is saved and keeps its flag on later saves.
 */
public class DBManager {

    private static final String DB_NAME = "moregames.db";
    private static final String GAMES = "games";
    private static final String NEWS = "news";
    private static final String FRESH = "fresh";
    private static final String APK_ID = "apk_id";
    private static final String NAME = "name";
    private static final String SHORT_DESCRIPTION = "short_description";
    private static final String DESCRIPTION = "description";
    private static final String ICON_URL = "icon_url";
    private static final String URL = "url";
    private static final String LICENSE = "license";
    private static final String VERSION_CODE = "version_code";
    private static final String SCREENSHOTS = "screenshots";
    private static final String TAGS = "tags";
    private static final String NEWS_ID = "news_id";
    private static final String TITLE = "title";
    private static final String FULL_DESCRIPTION = "full_description";
    private static final String LINK = "link";
    private static final String GAME_APK_ID = "game_apk_id";
    private static final String TYPE = "type";
    private static final String DATE = "date";

    private static DBManager sInstance;
    private final Context mContext;
    private final SQLiteOpenHelper mHelper;

    /**
     * One manager per application.
     */
    public static synchronized DBManager getInstance(Context context) {
        // Keeping the application context instead of the caller's stops the static instance from
        // holding an activity; a different application object gets a new manager.
        Context application = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != application) {
            sInstance = new DBManager(application);
        }
        return sInstance;
    }

    private DBManager(Context context) {
        mContext = context;
        // Both tables are created when the file is first opened, and the version number passed
        // here decides whether onUpgrade runs.
        mHelper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The unique apk_id is the column replaceAll matches on. _id grows in insertion
                // order, and queryGames uses that as the list order.
                db.execSQL("CREATE TABLE games (_id INTEGER PRIMARY KEY AUTOINCREMENT, apk_id TEXT UNIQUE NOT NULL, "
                        + "name TEXT, short_description TEXT, description TEXT, icon_url TEXT, url TEXT, "
                        + "license TEXT, version_code INTEGER, screenshots TEXT, tags TEXT, fresh INTEGER)");
                // The date column is compared with the caller's time in getFreshNewsCount and
                // getNewsCursor, so callers must pass the same unit that News.getDate stores.
                db.execSQL("CREATE TABLE news (_id INTEGER PRIMARY KEY AUTOINCREMENT, news_id TEXT UNIQUE NOT NULL, "
                        + "title TEXT, short_description TEXT, full_description TEXT, link TEXT, "
                        + "game_apk_id TEXT, type TEXT, date INTEGER, fresh INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public int getFreshGamesCount() {
        // fresh is 1 only for games that replaceAll first inserted and that updateGameFlagStatus
        // has not yet cleared.
        return (int) DatabaseUtils.longForQuery(mHelper.getReadableDatabase(),
                "SELECT COUNT(*) FROM games WHERE fresh = 1", null);
    }

    /**
     * Counts the fresh news published by the given time.
     */
    public int getFreshNewsCount(long now) {
        // Items with a date later than now are left out, so such an item counts only once that
        // time has passed.
        return (int) DatabaseUtils.longForQuery(mHelper.getReadableDatabase(),
                "SELECT COUNT(*) FROM news WHERE fresh = 1 AND date <= ?", new String[] {String.valueOf(now)});
    }

    public void updateGameFlagStatus(String apkId) {
        ContentValues values = new ContentValues();
        values.put(FRESH, 0);
        // An apk id that is not stored updates no row and is ignored.
        mHelper.getWritableDatabase().update(GAMES, values, APK_ID + " = ?", new String[] {apkId});
    }

    /**
     * News published by the given time, newest first, each with the icon URL of its game.
     */
    public Cursor getNewsCursor(long now) {
        // The LEFT JOIN keeps news whose game is not in the catalogue, with a null icon_url. The
        // games table adds only icon_url, so the news column names that newsFrom reads do not
        // clash.
        return mHelper.getReadableDatabase().rawQuery("SELECT news.*, games.icon_url FROM news "
                + "LEFT JOIN games ON news.game_apk_id = games.apk_id "
                + "WHERE news.date <= ? ORDER BY news.date DESC", new String[] {String.valueOf(now)});
    }

    public News getNewsWithId(long id) {
        Cursor cursor = mHelper.getReadableDatabase().query(NEWS, null, "_id = ?",
                new String[] {String.valueOf(id)}, null, null, null);
        try {
            // Returns null when no row has that _id; this is the table's row id, not the server's
            // news_id.
            return cursor.moveToFirst() ? newsFrom(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * @return the game, or null when the catalogue has no such game
     */
    public GameInfo getGameByApkId(String apkId) {
        List<GameInfo> games = queryGames(APK_ID + " = ?", new String[] {apkId});
        return games.isEmpty() ? null : games.get(0);
    }

    /**
     * @return every catalogue game, in the order the server listed them first
     */
    public List<GameInfo> getGames() {
        return queryGames(null, null);
    }

    public void saveGames(List<GameInfo> games) {
        List<ContentValues> rows = new ArrayList<ContentValues>();
        for (GameInfo game : games) {
            ContentValues row = new ContentValues();
            row.put(APK_ID, game.getApkId());
            row.put(NAME, game.getName());
            row.put(SHORT_DESCRIPTION, game.getShortDesciption());
            row.put(DESCRIPTION, game.getDescription());
            row.put(ICON_URL, game.getIconUrl());
            row.put(URL, game.getUrl());
            // Stored as the enum name so that queryGames can rebuild it with valueOf.
            row.put(LICENSE, game.getLicense().name());
            row.put(VERSION_CODE, game.getVersionCode());
            // Lists are joined with newlines, so an entry that itself contains a newline comes
            // back as two entries when list splits the text.
            row.put(SCREENSHOTS, TextUtils.join("\n", game.getScreenshots()));
            row.put(TAGS, TextUtils.join("\n", game.getTags()));
            rows.add(row);
        }
        // No fresh value is put here: an update keeps the stored flag, and replaceAll adds fresh =
        // 1 only on insert.
        replaceAll(GAMES, APK_ID, rows);
    }

    public void saveNews(List<News> newsList) {
        List<ContentValues> rows = new ArrayList<ContentValues>();
        for (News news : newsList) {
            ContentValues row = new ContentValues();
            row.put(NEWS_ID, news.getId());
            row.put(TITLE, news.getTitle());
            row.put(SHORT_DESCRIPTION, news.getShortDescription());
            row.put(FULL_DESCRIPTION, news.getFullDescription());
            row.put(LINK, news.getLink());
            row.put(GAME_APK_ID, news.getGameApkId());
            row.put(TYPE, news.getNewsType().name());
            row.put(DATE, news.getDate());
            rows.add(row);
        }
        replaceAll(NEWS, NEWS_ID, rows);
    }

    /**
     * Makes the table hold exactly the given rows: rows it held keep their fresh flag, new rows
     * arrive fresh, and rows that are not given are dropped.
     */
    private void replaceAll(String table, String keyColumn, List<ContentValues> rows) {
        // Example: the table holds A with fresh 0 and B, and the rows are A and C. A is updated
        // and keeps 0; the update for C changes no row, so C is inserted with fresh 1; B is
        // deleted by the NOT IN clause.
        SQLiteDatabase db = mHelper.getWritableDatabase();
        String[] keys = new String[rows.size()];
        db.beginTransaction();
        try {
            for (int i = 0; i < keys.length; i++) {
                ContentValues row = rows.get(i);
                keys[i] = row.getAsString(keyColumn);
                if (db.update(table, row, keyColumn + " = ?", new String[] {keys[i]}) == 0) {
                    row.put(FRESH, 1);
                    db.insert(table, null, row);
                }
            }
            // Uses one placeholder per key, bound to keys. With no rows the list is empty, and
            // SQLite treats NOT IN () as true, so the whole table is emptied.
            db.delete(table, keyColumn + " NOT IN (" + TextUtils.join(",", Collections.nCopies(keys.length, "?")) + ")", keys);
            // Without this mark, endTransaction rolls back, so an exception in any update, insert
            // or delete leaves the table unchanged.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private List<GameInfo> queryGames(String selection, String[] selectionArgs) {
        // Ordered by _id, which is the order in which rows were first inserted.
        Cursor c = mHelper.getReadableDatabase().query(GAMES, null, selection, selectionArgs, null, null, "_id");
        List<GameInfo> games = new ArrayList<GameInfo>();
        try {
            while (c.moveToNext()) {
                // valueOf throws if the license column holds a name that GameLicense does not
                // have.
                games.add(new GameInfo(string(c, APK_ID),
                        BaseGameInfo.GameLicense.valueOf(string(c, LICENSE)),
                        c.getInt(c.getColumnIndexOrThrow(VERSION_CODE)),
                        string(c, NAME), string(c, SHORT_DESCRIPTION), string(c, DESCRIPTION),
                        string(c, ICON_URL), string(c, URL), list(string(c, SCREENSHOTS)), list(string(c, TAGS))));
            }
        } finally {
            c.close();
        }
        return games;
    }

    /**
     * Reads the news item at the cursor's position, as <code>getNewsCursor</code> lists them.
     */
    static News newsFrom(Cursor c) {
        // Also works on the plain news rows from getNewsWithId, because columns are found only by
        // name.
        return new News(string(c, NEWS_ID), string(c, TITLE), string(c, SHORT_DESCRIPTION),
                string(c, FULL_DESCRIPTION), string(c, LINK), string(c, GAME_APK_ID),
                News.NewsType.valueOf(string(c, TYPE)), c.getLong(c.getColumnIndexOrThrow(DATE)));
    }

    static String string(Cursor c, String column) {
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    /**
     * Null or empty text gives an empty list, so an empty list saved as "" comes back empty.
     * String.split drops trailing empty strings: for example, "a\nb\n" gives [a, b].
     */
    private static ArrayList<String> list(String joined) {
        ArrayList<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(joined)) {
            list.addAll(Arrays.asList(joined.split("\n")));
        }
        return list;
    }
}
