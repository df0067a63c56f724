/*
 * Shows news items from the local database in a grid. On extra-large screens in landscape, the
 * layout has a detail pane. There, clicking a NEWS item fills the pane in place with its icon,
 * date, title, HTML body, a share button and a get-it button. Other item types open their link,
 * and the first NEWS item is selected on start. In every other case, a click opens the item's link
 * or, without one, NewsDescriptionActivity. Icons load through ImageCache, with
 * ImageAdapterRunnable refreshing either the grid or the pane.
 */
package com.welberex.moregames.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welberex.core.share.Share;
import com.welberex.core.utils.ImageCache;
import com.welberex.moregames.R;
import com.welberex.moregames.db.DBManager;
import com.welberex.moregames.db.NewsCursorAdapter;
import com.welberex.moregames.entities.GameInfo;
import com.welberex.moregames.entities.News;
import com.welberex.moregames.utils.FlurryAnalyticsHelper;
import com.welberex.moregames.utils.GamesListenerFactory;
import com.welberex.moregames.utils.ImageCacheController;
import com.flurry.android.FlurryAgent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class NewsActivity extends BaseActivity {
    
    private static final String TAG = "Welberex more games: " + NewsActivity.class.getSimpleName();
    
    private DBManager mDBManager;
    private NewsCursorAdapter mNewsCursorAdapter;
    private Context mContext;
    private GridView mGridView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate()...");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        
        mContext = this;
        mDBManager = DBManager.getInstance(this);
        mGridView = (GridView) findViewById(R.id.gridview);
        
        TextView title = (TextView)findViewById(R.id.activity_title);
        title.setText(R.string.news);
        
        // From here on the adapter owns this cursor, and onDestroy closes it.
        Cursor c = mDBManager.getNewsCursor(Calendar.getInstance().getTimeInMillis());
        Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        // This controller serves the grid icons. Its runnable has no URL, so each arriving icon
        // refreshes the whole adapter and the rows rebind from the cache.
        ImageCacheController cacheController = new ImageCacheController(this ,
                new ImageAdapterRunnable(),
                new CacheErrorRunnable());
        mNewsCursorAdapter = new NewsCursorAdapter(this , c, true , display.getOrientation() , cacheController);
        mGridView.setAdapter(mNewsCursorAdapter);
        
        // The mode is chosen once at creation from the orientation at that moment; a later
        // rotation changes mode only if the activity is recreated.
        if (SCREENLAYOUT_SIZE > Configuration.SCREENLAYOUT_SIZE_LARGE &&
                this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View targetView,
                        int position, long id)
                {
                    // reset background for all items
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        parent.getChildAt(i).setBackgroundResource(0);
                    }
                    // set different background for selected item
                    targetView.setBackgroundResource(R.color.middle_grey);
                    
                    try {
                        // The row id serves as the news key. game is null when no catalogue game
                        // has the news item's APK id, and the pane code below handles that case.
                        final News news = mDBManager.getNewsWithId(id);
                        GameInfo game = mDBManager.getGameByApkId(news.getGameApkId());
                        Map<String, String> FlurryMap = new HashMap<String, String>();
                        FlurryMap.put(FlurryAnalyticsHelper.News, news.getTitle());
                        FlurryAgent.logEvent(FlurryAnalyticsHelper.NewsViewEvent, FlurryMap);
                        if(news.getNewsType() == News.NewsType.NEWS){
                            ImageView iconView = (ImageView) findViewById(R.id.news_descr_icon);
                            TextView dateView = (TextView) findViewById(R.id.Date);
                            TextView titleView = (TextView) findViewById(R.id.news_descr_title);
                            WebView descView = (WebView) findViewById(R.id.news_dscr);
                            final TextView getItBtn = (TextView) findViewById(R.id.get_it_btn);
                            TextView shareBtn = (TextView) findViewById(R.id.shareBtn);
                            
                            // Nothing of the previously selected news stays: the icon is the default
                            // until this game's own is set, and the get-it button shows only when the
                            // catalogue has the game.
                            iconView.setImageResource(R.drawable.icon_default);
                            // The tag records which icon the pane is waiting for, so a fetch still
                            // running for an earlier selection cannot overwrite it. Example:
                            // select A while its icon loads, then B; A's callback finds B's URL in
                            // the tag and skips.
                            iconView.setTag(game != null ? game.getIconUrl() : null);
                            getItBtn.setVisibility(game != null ? View.VISIBLE : View.GONE);
                            if (game != null) {
                                getItBtn.setOnClickListener(GamesListenerFactory.getMarketBtnClickListener(mContext , game));
                                
                                String iconUrl = game.getIconUrl();
                                // This runnable carries the URL, so on success it updates only the
                                // pane icon and leaves the grid alone.
                                ImageCacheController cacheController = new ImageCacheController((BaseActivity) mContext , 
                                        new ImageAdapterRunnable(iconUrl),
                                        new CacheErrorRunnable());
                                
                                // A null or empty URL keeps the default icon. A cached bitmap is
                                // shown at once; otherwise it is fetched and set by the callback.
                                if (iconUrl != null && !iconUrl.equals("")) {
                                    Bitmap bitmap = ImageCache.get(iconUrl);
                                    if (bitmap == null) {
                                        ImageCache.obtainBitmap(iconUrl, cacheController, mContext);
                                    } else {
                                        iconView.setImageBitmap(bitmap);
                                    }
                                }
                            }
                            
                            // The listener captures this news item, so sharing uses the item that
                            // was selected when the listener was set.
                            shareBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Posting to a Handler on the UI thread defers the share until
                                    // after the click callback has returned.
                                    new Handler().post(new Runnable() {
                                        
                                        @Override
                                        public void run() {
                                            Map<String, String> FlurryMap = new HashMap<String, String>();
                                            FlurryMap.put(FlurryAnalyticsHelper.News, news.getTitle());
                                            FlurryAgent.logEvent(FlurryAnalyticsHelper.AppShareEvent, FlurryMap);
                                            String shareText = news.getShortDescription();
                                            // Falls back to the title when the short description
                                            // is null or empty.
                                            if(shareText == null || shareText.equals("")){
                                                shareText = news.getTitle();
                                            }
                                            Share gShare = new Share(NewsActivity.this, shareText);
                                            gShare.share();
                                        }
                                    });
                                }
                            });
                            
                            dateView.setText(news.getPublishDateInStyle());
                            titleView.setText(news.getTitle());
                            // The transparent background lets the pane's own background show
                            // through. The body is loaded as HTML with no base URL.
                            descView.setBackgroundColor(Color.TRANSPARENT);
                            descView.loadDataWithBaseURL(null, news.getFullDescription() , "text/html", "UTF-8", null);
                        } else {
                            // Any type other than NEWS opens its link in an external viewer and
                            // leaves the pane as it was.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(news.getLink()));
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        // Failures are only logged, so one bad item does not end the screen.
                        Log.e(TAG, "Problem with NEWS tab", e);
                    }
                }
                
            });
            
            // Preselects the first NEWS item so the pane is filled on start. The search builds a
            // fresh view per position and compares its tag with the NEWS type, which requires the
            // adapter to tag views with their type. Example: types LINK, LINK, NEWS stop at
            // position 2.
            if (!mNewsCursorAdapter.isEmpty()) {
                int position = 0;
                while (position < mNewsCursorAdapter.getCount() && !mNewsCursorAdapter.getView(position, null, mGridView).getTag().equals(News.NewsType.NEWS)) {
                    position++;
                }
                
                // When nothing matched, position equals the count. The pane is then hidden with
                // INVISIBLE, which keeps its space in the layout.
                if (mNewsCursorAdapter.getCount() > position) {
                    // Runs the listener above just as a tap would, passing the grid's row id for
                    // that position.
                    mGridView.performItemClick(mNewsCursorAdapter.getView(position, null, mGridView),
                            position,
                            mGridView.getItemIdAtPosition(position));
                } else {
                    findViewById(R.id.news_desc_layout).setVisibility(View.INVISIBLE);
                }
                }
        } else {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View targetView,
                    int position, long id)
            {
                try {
                    News news = mDBManager.getNewsWithId(id);
                    Map<String, String> FlurryMap = new HashMap<String, String>();
                    FlurryMap.put(FlurryAnalyticsHelper.News, news.getTitle());
                    FlurryAgent.logEvent(FlurryAnalyticsHelper.NewsViewEvent, FlurryMap);
                    Intent intent;
                    // Unlike the pane mode, the choice here depends on the link, not the type. A
                    // non-empty link always wins, and only items without one open
                    // NewsDescriptionActivity with the News object as an extra.
                    if(news.getLink() != null && !news.getLink().equalsIgnoreCase("")){
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(news.getLink()));
                    }else{
                        intent = new Intent(NewsActivity.this, NewsDescriptionActivity.class);
                        intent.putExtra("news", news);
                    }
                    startActivity(intent);
                } catch (Exception e) {
                    Log.e(TAG, "Problem with main tab", e);
                }
            }
        });
        }

        initBtns();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        Log.i(TAG, "onStop()...");
        super.onStop();
    }
    
    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy()...");
        super.onDestroy();
        // Closes the cursor opened in onCreate, which stays in use by the grid for the activity's
        // whole life.
        mNewsCursorAdapter.getCursor().close();
    }

    @Override
    protected View.OnClickListener getRetryBtnListener() {
        // Each call logs RetryEvent and supplies no listener.
        FlurryAgent.logEvent(FlurryAnalyticsHelper.RetryEvent);
        return null;
    }
    
    /**
     * Shows the icon caching failure dialog unless the activity is finishing
     */
    private class CacheErrorRunnable implements Runnable {

        @Override
        public void run() {
            if (!NewsActivity.this.isFinishing()) {
                // Shown only when the activity is not finishing, because a dialog on a finishing
                // activity cannot be shown.
                NewsActivity.this.showDialog(ERROR_DIALOG);
            }
        }
    }
    /**
     * With no URL, it refreshes the grid adapter so list icons appear. With a URL, it sets that
     * icon into the detail pane when the pane is in the layout and still shows that icon's news.
     */
    private class ImageAdapterRunnable implements Runnable {
        String mIconUrl ;
        public ImageAdapterRunnable(String iconUrl) {
            this.mIconUrl = iconUrl; 
        }

        public ImageAdapterRunnable() {
            mIconUrl = null;
        }
        @Override
        public void run() {
            if(mIconUrl == null)
                mNewsCursorAdapter.notifyDataSetChanged();
            else {
                // The null check comes first because findViewById returns null in layouts without
                // the detail pane.
                ImageView iconView = ((ImageView)findViewById(R.id.news_descr_icon));
                if (iconView != null && mIconUrl.equals(iconView.getTag())) {
                    iconView.setImageBitmap(ImageCache.get(mIconUrl));
                    iconView.invalidate();
                }
            }
        }
    }
}
