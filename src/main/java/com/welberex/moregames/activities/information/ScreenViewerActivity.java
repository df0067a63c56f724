/*
 * Shows a game's screenshots in a Gallery with a row of dots, one per screenshot, that the
 * selection listener updates. It opens at the index passed in the intent. Images come through
 * ImageCacheController: one callback refreshes the adapter when an image arrives, and the other
 * shows the error dialog when the cache fails. The activity finishes itself on pause, so leaving
 * it always closes it.
 */
package com.welberex.moregames.activities.information;

import android.os.Bundle;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welberex.core.utils.ImageAdapter;
import com.welberex.moregames.R;
import com.welberex.moregames.activities.BaseActivity;
import com.welberex.moregames.entities.GameInfo;
import com.welberex.moregames.utils.FlurryAnalyticsHelper;
import com.welberex.moregames.utils.GamesListenerFactory;
import com.welberex.moregames.utils.ImageCacheController;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

public class ScreenViewerActivity extends BaseActivity {

    // intent params
    private static final String SCREEN_TAG = "screen";

    private GameInfo mGame;
    private Gallery mGallery;
    private LinearLayout mCheckBollsLayout;
    private ArrayList<ImageView> mCheckBallsList;
    private ImageAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.screen_viewer);

        // get params send over intent
        int position = getIntent().getIntExtra(SCREEN_TAG, 0);
        mGame = (GameInfo) getIntent().getSerializableExtra("application");
        //set up elements
        mCheckBollsLayout = (LinearLayout) findViewById(R.id.checkBolls);
        mGallery = (Gallery) findViewById(R.id.screens);

        // Cache callbacks refresh the adapter when an image arrives and show the error dialog on a
        // cache error.
        ImageCacheController cacheController = new ImageCacheController(this, new ImageAdapterRunnable(), new CacheErrorRunnable());
        // The adapter and the dots are both built from the same screenshot list, so gallery item i
        // and dot i match.
        mAdapter = new ImageAdapter(mGame.getScreenshots(), ScreenViewerActivity.this, cacheController);

        mGallery.setAdapter(mAdapter);

        // This must run before the listener is set below, because that listener is given
        // mCheckBallsList, which is null until now.
        initCheckBolls(mGame.getScreenshots());

        mGallery.setOnItemSelectedListener(GamesListenerFactory.getImageSelectListener(this.mCheckBallsList));
        // The screen opens on the screenshot index from the intent, or index 0 when that extra is
        // missing.
        mGallery.setSelection(position);

        TextView title = (TextView) findViewById(R.id.activity_title);
        title.setText(mGame.getName());
        // INVISIBLE keeps the title's space in the layout, unlike GONE.
        title.setVisibility(View.INVISIBLE);
    }

    // init check balls list
    private void initCheckBolls(List<String> screens) {
        // Each dot starts unchecked and is added to the layout and to the list in the same order.
        // An empty screenshot list leaves the row empty.
        mCheckBallsList = new ArrayList<ImageView>();
        for (int i = 0; i < screens.size(); i++) {
            ImageView view = new ImageView(this);
            view.setImageDrawable(getResources().getDrawable(R.drawable.round_unchecked));
            mCheckBollsLayout.addView(view);
            mCheckBallsList.add(view);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing for any reason, even switching to another app, ends this viewer.
        finish();
    }

    @Override
    protected View.OnClickListener getRetryBtnListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The retry button here only logs the analytics event.
                FlurryAgent.logEvent(FlurryAnalyticsHelper.RetryEvent);
            }
        };
    }

    private class CacheErrorRunnable implements Runnable {
        @Override
        public void run() {
            // A cache error can arrive after the activity has begun finishing, and the dialog is
            // skipped then.
            if (!isFinishing()) {
                showDialog(ERROR_DIALOG);
            }
        }
    }

    private class ImageAdapterRunnable implements Runnable {
        @Override
        public void run() {
            // This runs when an image arrives, so the Gallery redraws with the newly cached image.
            mAdapter.notifyDataSetChanged();
        }
    }
}
