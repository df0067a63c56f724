/*
 * Reads the GameInfo from the "application" extra in onCreate. Subclasses then set their layout
 * and call initInfoActivity, which fills the name and description, builds the screenshot gallery
 * and requests the icon. One ImageCacheController serves both the icon and the screenshots: any
 * success repaints the icon if it is cached and refreshes the gallery, and any failure shows the
 * error dialog. onResume rechecks the game's install status.
 */
package com.welberex.moregames.activities.information;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.welberex.core.utils.ImageAdapter;
import com.welberex.core.utils.ImageCache;
import com.welberex.core.utils.InstalledGameSaver;
import com.welberex.moregames.R;
import com.welberex.moregames.activities.BaseActivity;
import com.welberex.moregames.entities.GameInfo;
import com.welberex.moregames.utils.FlurryAnalyticsHelper;
import com.welberex.moregames.utils.ImageCacheController;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the game info screens: the game of the "application" extra with its icon, description
 * and screenshots.
 */
public abstract class BaseGameInfoActivity extends BaseActivity {

    protected GameInfo mGame;
    private ImageAdapter mScreensAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGame = (GameInfo) getIntent().getSerializableExtra("application");
    }

    /**
     * Fills the info views of the content layout; a tapped screenshot opens the screenshot viewer.
     */
    protected void initInfoActivity() {
        ((TextView) findViewById(R.id.games_title)).setText(mGame.getName());
        ((TextView) findViewById(R.id.description)).setText(mGame.getDescription());

        // The runnable uses mScreensAdapter, which is assigned only further down. It must be
        // assigned before the icon request, because obtainBitmap calls back immediately when the
        // icon is already cached.
        ImageCacheController cacheController = new ImageCacheController(this, new Runnable() {
            public void run() {
                Bitmap icon = ImageCache.get(mGame.getIconUrl());
                // Every success runs this callback, so a screenshot can arrive while the icon is
                // still loading and the icon is still absent from the cache.
                if (icon != null) {
                    ((ImageView) findViewById(R.id.games_image)).setImageBitmap(icon);
                }
                // Makes the gallery call getView again, where ImageCache.show now finds the newly
                // cached bitmap.
                mScreensAdapter.notifyDataSetChanged();
            }
        }, new CacheErrorRunnable());
        mScreensAdapter = new ImageAdapter(mGame.getScreenshots(), this, cacheController);
        Gallery gallery = (Gallery) findViewById(R.id.screens_gallery);
        gallery.setAdapter(mScreensAdapter);
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> flurryMap = new HashMap<String, String>();
                flurryMap.put(FlurryAnalyticsHelper.App, mGame.getApkId());
                FlurryAgent.logEvent(FlurryAnalyticsHelper.AppViewScreenshots, flurryMap);
                Intent intent = new Intent(BaseGameInfoActivity.this, ScreenViewerActivity.class);
                // The viewer receives the index of the tapped screenshot together with the game.
                intent.putExtra("screen", position);
                intent.putExtra("application", mGame);
                startActivity(intent);
            }
        });
        ImageCache.obtainBitmap(mGame.getIconUrl(), cacheController, this);

        initBtns();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen comes back, so a game installed or updated while the screen
        // was hidden gets its new status; mGame itself is updated in place.
        InstalledGameSaver.checkIfInstalled(this, Collections.singletonList(mGame));
    }

    @Override
    protected View.OnClickListener getRetryBtnListener() {
        return new View.OnClickListener() {
            public void onClick(View v) {
                FlurryAgent.logEvent(FlurryAnalyticsHelper.RetryEvent);
                // A retry rebuilds the adapter, requests the icon again and binds the title bar
                // buttons again.
                initInfoActivity();
            }
        };
    }
}
