/*
 * Hosts four tabs, each running its own activity (hot games, all games, news and my games), and
 * reports usage to Flurry. onCreate opens the analytics session and logs the package the screen
 * was started from. It then adds the tabs and selects the one given by the TARGET_TAB extra,
 * falling back to the hot tab. Every tab switch closes the previous timed tab event and starts a
 * new one, and onStop ends the session.
 */
package com.welberex.moregames.activities;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.welberex.moregames.R;
import com.welberex.moregames.utils.ApplicationParams;
import com.welberex.moregames.utils.FlurryAnalyticsHelper;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is the main container for all tabs in the moregames application
 */
public class MoreGamesTabActivity extends TabActivity {

    /**
     * Each tag serves as the TabHost tab id, which onTabChanged reports to analytics, and as the
     * key placeTab maps to a display label.
     */
    public final static String HOT_TAB_TAG = "Hot";
    public final static String GAMES_TAB_TAG = "All games";
    public final static String NEWS_TAB_TAG = "News";
    public final static String MY_TAB_TAG = "My games";

    public final static String TARGET_TAB = "target_tab";

    /**
     * These indices follow the order of the placeTab calls in onCreate. Reordering those calls
     * without updating these constants makes TARGET_TAB open the wrong tab.
     */
    public final static int HOT_TAB_INDEX = 0;
    public final static int GAMES_TAB_INDEX = 1;
    public final static int NEWS_TAB_INDEX = 2;
    public final static int MY_TAB_INDEX = 3;

    private TabHost mTabHost;

    private Resources mRes;
    private LayoutInflater mLayoutInflater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlurryAgent.onStartSession(this, ApplicationParams.getFlurryKey());
        Map<String, String> FlurryMap = new HashMap<String, String>();
        FlurryMap.put(FlurryAnalyticsHelper.StartedFromEvent, getPackageName());
        FlurryAgent.logEvent(FlurryAnalyticsHelper.StartedFromEvent, FlurryMap);
        setContentView(R.layout.tab_host_layout);
        mLayoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mTabHost = getTabHost();
        mRes = getResources();

        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener(){

            @Override
            public void onTabChanged(String tabId) {
                // Ending the timed event first closes the span of the tab being left, so each
                // visit is timed separately. The true flag makes the new event a timed one.
                FlurryAgent.endTimedEvent(FlurryAnalyticsHelper.TabEvent);
                Map<String, String> FlurryMap = new HashMap<String, String>();
                FlurryMap.put(FlurryAnalyticsHelper.TabEvent_TAB, tabId);
                FlurryAgent.logEvent(FlurryAnalyticsHelper.TabEvent, FlurryMap, true);
            }});

        placeTab(HOT_TAB_TAG, HotGamesList.class, R.layout.tab_indicator_layout);
        placeTab(GAMES_TAB_TAG, GamesListActivity.class, R.layout.tab_indicator_layout);
        placeTab(NEWS_TAB_TAG, NewsActivity.class, R.layout.tab_indicator_layout);
        placeTab(MY_TAB_TAG, MyGamesListActivity.class, R.layout.tab_indicator_layout);

        // Callers choose the opening tab by index through TARGET_TAB. Without the extra, index 0,
        // the hot tab, opens.
        int currentTab = getIntent().getIntExtra(TARGET_TAB, HOT_TAB_INDEX);
        mTabHost.setCurrentTab(currentTab);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the analytics session opened in onCreate.
        FlurryAgent.onEndSession(this);
    }

    private void placeTab(String tabTag, Class<?> activityClass, int layoutId) {

        // create intent that will be used when tab is selected
        Intent intent = new Intent().setClass(this, activityClass);

        // create specification of tab
        View tabIndicator = mLayoutInflater.inflate(layoutId, null);
        TextView text = (TextView)tabIndicator.findViewById(R.id.text);

        // A tag that matches none of the four constants leaves the label empty.
        String tabName = "";
        if (tabTag.equals(HOT_TAB_TAG)) {
            tabName = mRes.getString(R.string.hot);
        } else if (tabTag.equals(GAMES_TAB_TAG)) {
            tabName = mRes.getString(R.string.games);
        } else if (tabTag.equals(NEWS_TAB_TAG)) {
            tabName = mRes.getString(R.string.news);
        } else if (tabTag.equals(MY_TAB_TAG)) {
            tabName = mRes.getString(R.string.my_games);
        }
        text.setText(tabName);

        TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tabTag)
                .setIndicator(tabIndicator)
                .setContent(intent);

        // add specification to tabhost
        mTabHost.addTab(tabSpec);
    }
}
