/*
 * Fetches the games and news lists as JSON, parses them into GameInfo and News, stores them
 * through DBManager, and broadcasts how many fresh games and news the database holds. A download
 * is queued when the service is started and whenever BROADCAST_REPEAT_DOWNLOAD arrives, and all
 * downloads run one after another on a single worker thread. A failure in requesting, parsing or
 * saving is only logged. The status broadcast still goes out after a failure, carrying the counts
 * of whatever is stored at that point.
 */
package com.welberex.moregames.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import com.welberex.core.entity.BaseGameInfo;
import com.welberex.moregames.db.DBManager;
import com.welberex.moregames.entities.GameInfo;
import com.welberex.moregames.entities.News;
import com.welberex.moregames.utils.ApplicationParams;
import com.welberex.moregames.utils.ConnectionSettings;
import com.welberex.moregames.utils.Connector;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads the catalogue's games and news on start and on each repeat request, stores them and
 * broadcasts the fresh counts.
 */
public class MoreGamesConnectionService extends Service {

    private static final String TAG = "Welberex more games: " + MoreGamesConnectionService.class.getSimpleName();

    /**
     * A single thread means overlapping requests never run two downloads at once; each waits its
     * turn in the queue.
     */
    private final ExecutorService mDownloader = Executors.newSingleThreadExecutor();

    /**
     * Lets other components ask for a new download while the service is running, without sending a
     * new start command.
     */
    private final BroadcastReceiver mRepeatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            download();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any download is queued, because the worker reads the URLs, catalog and
        // pid from ApplicationParams.
        ApplicationParams.init(this);
        registerReceiver(mRepeatReceiver, new IntentFilter(ConnectionSettings.BROADCAST_REPEAT_DOWNLOAD));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        download();
        // With START_STICKY the system may recreate the service after its process is killed. Each
        // restart goes through onStartCommand, which ignores the intent and so queues a fresh
        // download even for a null intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mRepeatReceiver);
        // The receiver is unregistered first so no repeat request reaches a shut-down executor,
        // where execute would throw. shutdown lets a queued or running download finish but accepts
        // no new work.
        mDownloader.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A started-only service: returning null refuses every bind.
        return null;
    }

    private void download() {
        mDownloader.execute(new Runnable() {
            public void run() {
                // Obtained outside the try block so the counts can still be read after a failed
                // download.
                DBManager db = DBManager.getInstance(MoreGamesConnectionService.this);
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    // Both endpoints get the same parameters: device id, country, the full locale
                    // string (for example en_US), catalog and pid.
                    params.put(ConnectionSettings.UUID,
                            Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                    params.put(ConnectionSettings.COUNTRY, Locale.getDefault().getCountry());
                    params.put(ConnectionSettings.LOCALE, Locale.getDefault().toString());
                    params.put(ConnectionSettings.CATALOG, ApplicationParams.getCatalog());
                    params.put(ConnectionSettings.PID, ApplicationParams.getPid());
                    // Both lists are fetched before anything is saved, so a failed request leaves
                    // the stored games and news untouched. Parsing happens inside the save calls'
                    // arguments: a malformed games entry stops both saves, while a malformed news
                    // entry stops only the news save, after the games are already stored.
                    JSONArray games = request(ApplicationParams.getGamesConnectionURL(), params);
                    JSONArray news = request(ApplicationParams.getNewsConnectionURL(), params);
                    db.saveGames(parseGames(games));
                    db.saveNews(parseNews(news));
                } catch (Exception e) {
                    Log.e(TAG, "Download failed, reporting the stored data", e);
                }
                Intent status = new Intent(ConnectionSettings.BROADCAST_SUBMIT_INFO);
                status.putExtra(ConnectionSettings.GAMES_UPDATES_COUNT, db.getFreshGamesCount());
                // Fresh news are counted against the current time, whereas the games count takes
                // no time argument.
                status.putExtra(ConnectionSettings.NEWS_UPDATES_COUNT, db.getFreshNewsCount(System.currentTimeMillis()));
                sendBroadcast(status);
            }
        });
    }

    /**
     * Reads the whole response into memory in 4096-byte chunks and parses it as one JSON array, so
     * a top-level object makes JSONArray throw.
     */
    private JSONArray request(String url, Map<String, String> params) throws Exception {
        InputStream in = Connector.getInstance(this).getResourcesFromResponse(url, params);
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read; (read = in.read(buffer)) != -1;) {
                body.write(buffer, 0, read);
            }
            // The bytes are decoded as UTF-8 only after all of them have been read, so a
            // multi-byte character split across two reads is still decoded correctly.
            return new JSONArray(body.toString("UTF-8"));
        } finally {
            // Closed in finally, so the stream is released even when reading or parsing throws.
            in.close();
        }
    }

    /**
     * apkId and license are required, because getString throws when either is absent, and license
     * must name a GameLicense constant exactly. The other fields use opt getters, so a missing
     * versionCode becomes 0 and a missing text field becomes an empty string.
     */
    private static List<GameInfo> parseGames(JSONArray array) throws Exception {
        List<GameInfo> games = new ArrayList<GameInfo>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            games.add(new GameInfo(o.getString("apkId"), BaseGameInfo.GameLicense.valueOf(o.getString("license")),
                    o.optInt("versionCode"), o.optString("name"), o.optString("shortDescription"),
                    o.optString("description"), o.optString("iconUrl"), o.optString("url"),
                    strings(o.optJSONArray("screenshots")), strings(o.optJSONArray("tags"))));
        }
        return games;
    }

    /**
     * id, type and date are required: type must match a NewsType name such as "BANNER", and date
     * must read as a long. Missing texts become empty strings, so gameApkId is "" rather than null
     * for news not tied to a game.
     */
    private static List<News> parseNews(JSONArray array) throws Exception {
        List<News> news = new ArrayList<News>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            news.add(new News(o.getString("id"), o.optString("title"), o.optString("shortDescription"),
                    o.optString("fullDescription"), o.optString("link"), o.optString("gameApkId"),
                    News.NewsType.valueOf(o.getString("type")), o.getLong("date")));
        }
        return news;
    }

    /**
     * A null array, meaning the field is absent or not an array, gives an empty list. The null
     * check sits in the loop condition so the method still returns a list.
     */
    private static ArrayList<String> strings(JSONArray array) throws Exception {
        ArrayList<String> strings = new ArrayList<String>();
        for (int i = 0; array != null && i < array.length(); i++) {
            strings.add(array.getString(i));
        }
        return strings;
    }
}
