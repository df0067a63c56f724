package com.welberex.moregames.api;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.util.Log;

import com.welberex.moregames.activities.MoreGamesTabActivity;
import com.welberex.moregames.db.DBManager;
import com.welberex.moregames.services.MoreGamesConnectionService;
import com.welberex.moregames.utils.ApplicationParams;
import com.welberex.moregames.utils.ConnectionSettings;

import java.util.Calendar;

/** Helper class used to start <code>MoreGamesTabActivity</code>.
 */
public class NewContnentHelper implements MoreGamesAction {

    private static final String TAG = "NewContentHelper";
    private Context mContext;
    private LaunchEnum mLaunchEnum;
    private DBManager mDBManager;
    private DataFromServiceReciever mConnectionWithService;
    /**
     * Static, so the last reported counts are shared by all helper instances.
     */
    private static int mNewsAmount;
    private static int mGamesAmount;
    private boolean mDataRecieved;
    private boolean mInitilized;

    public NewContnentHelper(Context context) {
        mContext = context;
        mDBManager = DBManager.getInstance(context);
        ApplicationParams.init(context);
    }

    /**
     * Updates module data. Starts the service if needed and requests
     * a download. Data received in callback method
     * <code>processNewData()</code>
     * 
     * @param callback receiver of the fresh games and news amounts
     */
     public void getModuleUpdates(MoreGamesAction callback) {
        // Three states: data already received answers at once; not initialized starts the service
        // and receiver; otherwise a receiver is pending: it answers this callback too, and a new
        // download is requested.
        if (mDataRecieved) {
            callback.processNewData(getFreshGamesAmount(), getFreshNewsAmount());
        } else if (!mInitilized) {
            initServiceConnection(callback);
        } else {
            addPendingCallback(callback);
            requestRepeatDownload();
        }
    }

    /** Method for starting <code>MoreGamesTabActivity</code>. If some 
     * problem occurred then drops back to the more games link in the market.
     * 
     * @param launchEnum Enum for tab to be set as current
     */
    public void startMoreGamesModule(LaunchEnum launchEnum) {
        try {
            if (mDataRecieved) {
                startModuleGUI(launchEnum);
            } else if (!mInitilized) {
                // Remembered for processNewData, which opens the screen once the data arrives.
                mLaunchEnum = launchEnum;
                initServiceConnection(this);
            } else {
                // A receiver is pending; it opens the screen with this tab when the data arrives. A
                // remembered tab means the helper already is one of its callbacks.
                if (mLaunchEnum == null) {
                    addPendingCallback(this);
                }
                mLaunchEnum = launchEnum;
                requestRepeatDownload();
            }
        } catch (Exception e) {
            // Any failure here, including a missing service or receiver error, falls back to the
            // market link.
            Log.w(TAG, "MoreGamesModule cannot be started, dropping back to market link.");
            startGooglePlayMoreGames();
        }
    }
    
    /**
     * Returns amount of fresh news items to display in UI. -1 if
     * no data has been received yet.
     * 
     * @return amount of fresh news items
     */
    private int getFreshNewsAmount() {
        int amount = -1;
        if (mDataRecieved) {
            Calendar now = Calendar.getInstance();
            // Fresh news is counted against the current time; games are counted without a time.
            amount = mDBManager.getFreshNewsCount(now.getTimeInMillis());
        }
        return amount;
    }
    
    /**
     * Returns amount of fresh games items to display in UI. -1 if
     * no data has been received yet.
     * 
     * @return amount of fresh game items
     */
    private int getFreshGamesAmount() {
        // Returns -1 until the service has reported, the same as news.
        return mDataRecieved ? mDBManager.getFreshGamesCount() : -1;
    }
    
    /**
     * Starts market activity with the more games link
     */
    private void startGooglePlayMoreGames() {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        marketIntent.setData(Uri.parse(ApplicationParams.getMoreGamesURL()));
        try {
            mContext.startActivity(marketIntent);
        } catch (ActivityNotFoundException ex) {
            Log.i(TAG, "No Market application installed: Stopping module");
        }
    }

    /**
     * Starts <code>MoreGamesTabActivity</code> with certain tab set as current.
     * @param launchEnum Enum for tab to be set as current
     */
    private void startModuleGUI(LaunchEnum launchEnum) {
        Intent intent = new Intent(mContext, MoreGamesTabActivity.class);
        int activeTab = MoreGamesTabActivity.HOT_TAB_INDEX;

        switch (launchEnum) {
            case HOT:
                activeTab = MoreGamesTabActivity.HOT_TAB_INDEX;
                break;
            case GAMES:
                activeTab = MoreGamesTabActivity.GAMES_TAB_INDEX;
                break;
            case NEWS:
                activeTab = MoreGamesTabActivity.NEWS_TAB_INDEX;
                break;
            case MY_GAMES:
                activeTab = MoreGamesTabActivity.MY_TAB_INDEX;
                break;
            case DEFAULT:
                activeTab = getDefaultTargetTabIndex();
                break;
        }

        intent.putExtra(MoreGamesTabActivity.TARGET_TAB, activeTab);
        mContext.startActivity(intent);
    }
    
    /**
     * Returns default target tab index
     * 
     * @return default target tab index
     */
    private int getDefaultTargetTabIndex() {
        // Games tab unless news has strictly more fresh items; for example 3 games and 5 news
        // opens news, 5 and 5 opens games.
        int defaultActiveTab = MoreGamesTabActivity.GAMES_TAB_INDEX;
        
        if (getFreshGamesAmount() < getFreshNewsAmount()) {
            defaultActiveTab = MoreGamesTabActivity.NEWS_TAB_INDEX;
        }
        
        return defaultActiveTab;
    }
    
    /**
     * Checks if service is already running
     * @return true if running
     */
    private boolean isMyServiceRunning() {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // MAX_VALUE asks for every running service so none is missed in the name match.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (MoreGamesConnectionService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts connection service if it is not
     * running and inits this context receiver for news updates data
     */
    private void initServiceConnection(MoreGamesAction callback) {

        // Avoids a second start request when the service is already running.
        if (!isMyServiceRunning()) {
            Intent intent = new Intent(mContext.getApplicationContext(), MoreGamesConnectionService.class);
            mContext.startService(intent);
        }

        final IntentFilter intentFilter = new IntentFilter(ConnectionSettings.BROADCAST_SUBMIT_INFO);
        mConnectionWithService = new DataFromServiceReciever(callback);
        // The receiver is registered before the download request so a fast reply is not lost.
        mContext.registerReceiver(this.mConnectionWithService, intentFilter);
        requestRepeatDownload();
        // Set last, so if an earlier step throws, the next call tries the whole setup again.
        mInitilized = true;
    }

    /**
     * Has the pending receiver answer this callback after the ones it already answers
     */
    private void addPendingCallback(final MoreGamesAction callback) {
        final MoreGamesAction earlier = mConnectionWithService.mMoreGamesAction;
        mConnectionWithService.mMoreGamesAction = earlier == null ? callback : new MoreGamesAction() {
            public void processNewData(int gamesAvailableCount, int newsAvailableCount) {
                earlier.processNewData(gamesAvailableCount, newsAvailableCount);
                callback.processNewData(gamesAvailableCount, newsAvailableCount);
            }
        };
    }

    /**
     * Sends a broadcast requesting repeated news updates downloading
     */
    private void requestRepeatDownload() {
        mContext.sendBroadcast(new Intent(ConnectionSettings.BROADCAST_REPEAT_DOWNLOAD));
    }

    /**
     * Class to recieve news updates data from the
     * MoreGamesConnectionService
     */
    private class DataFromServiceReciever extends BroadcastReceiver {
        private MoreGamesAction mMoreGamesAction;

        public DataFromServiceReciever(MoreGamesAction moreGamesAction) {
            mMoreGamesAction = moreGamesAction;
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            Log.i(TAG, "Data received");
            // Assumes the broadcast always carries extras; a missing key reads as 0.
            mNewsAmount = intent.getExtras().getInt(ConnectionSettings.NEWS_UPDATES_COUNT);
            mGamesAmount = intent.getExtras().getInt(ConnectionSettings.GAMES_UPDATES_COUNT);

            try {
                // One-shot receiver: it unregisters after the first reply, and a double unregister
                // is only logged.
                mContext.unregisterReceiver(this);
            } catch (IllegalArgumentException e) {
                Log.i(TAG, "Reciever not registered");
            }

            // Set before the callback, so it reads the fresh amounts. After this, later calls
            // answer from the database, and stopServiceConnection will not unregister again.
            mDataRecieved = true;
            mInitilized = false;
            if (mMoreGamesAction != null) {
                mMoreGamesAction.processNewData(mGamesAmount, mNewsAmount);
            }
        }
    }

    @Override
    public void processNewData(int gamesAvailableCount, int newsAvailableCount) {
        startModuleGUI(mLaunchEnum);
    }

    /**
     * Method for stopping service and update data receiver
     */
    public void stopServiceConnection() {
        if (isMyServiceRunning()) {
            Intent intent = new Intent(mContext.getApplicationContext(), MoreGamesConnectionService.class);
            mContext.stopService(intent);
        }
        // Unregisters only while a receiver is pending; after a reply it has already unregistered
        // itself.
        if (mInitilized) {
            mContext.unregisterReceiver(this.mConnectionWithService);
        }
    }
}
