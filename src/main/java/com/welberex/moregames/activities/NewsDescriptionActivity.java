/*
 * Shows the News passed in the "news" extra: its date, title and HTML body. It then looks up the
 * item's game in DBManager to wire the get-it button and load the game's icon. Sharing sends the
 * short description, or the title when that is empty, and logs an analytics event. The error
 * dialog offers no retry here.
 */
package com.welberex.moregames.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.welberex.core.share.Share;
import com.welberex.core.utils.ImageCache;
import com.welberex.moregames.R;
import com.welberex.moregames.db.DBManager;
import com.welberex.moregames.entities.GameInfo;
import com.welberex.moregames.entities.News;
import com.welberex.moregames.utils.FlurryAnalyticsHelper;
import com.welberex.moregames.utils.GamesListenerFactory;
import com.welberex.moregames.utils.ImageCacheController;

import java.util.HashMap;
import java.util.Map;

/**
 * One news item of the "news" extra: date, title, text, its game and a share button.
 */
public class NewsDescriptionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_description);
        // The intent must carry this extra; if it is missing, the first use of news below throws.
        final News news = (News) getIntent().getSerializableExtra("news");

        ((TextView) findViewById(R.id.activity_title)).setText(R.string.news);
        ((TextView) findViewById(R.id.Date)).setText(news.getPublishDateInStyle());
        ((TextView) findViewById(R.id.news_descr_title)).setText(news.getTitle());
        WebView descView = (WebView) findViewById(R.id.news_dscr);
        descView.setBackgroundColor(Color.TRANSPARENT);
        // The body is loaded from a string rather than a URL, and the transparent background set
        // above lets the layout show behind the text.
        descView.loadDataWithBaseURL(null, news.getFullDescription(), "text/html", "UTF-8", null);

        final GameInfo game = DBManager.getInstance(this).getGameByApkId(news.getGameApkId());
        View getItBtn = findViewById(R.id.get_it_btn);
        // A news item may name a game that the catalogue does not hold; in that case the button is
        // hidden and no icon is requested.
        if (game != null) {
            getItBtn.setOnClickListener(GamesListenerFactory.getMarketBtnClickListener(this, game));
            // On success the callback rereads the icon from ImageCache, which obtainBitmap fills
            // before it reports success. A failed load shows the error dialog.
            ImageCache.obtainBitmap(game.getIconUrl(), new ImageCacheController(this, new Runnable() {
                public void run() {
                    ((ImageView) findViewById(R.id.news_descr_icon)).setImageBitmap(ImageCache.get(game.getIconUrl()));
                }
            }, new CacheErrorRunnable()), this);
        } else {
            getItBtn.setVisibility(View.GONE);
        }

        findViewById(R.id.shareBtn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Map<String, String> flurryMap = new HashMap<String, String>();
                flurryMap.put(FlurryAnalyticsHelper.News, news.getTitle());
                FlurryAgent.logEvent(FlurryAnalyticsHelper.AppShareEvent, flurryMap);
                String shareText = news.getShortDescription();
                if (shareText == null || shareText.equals("")) {
                    shareText = news.getTitle();
                }
                new Share(NewsDescriptionActivity.this, shareText).share();
            }
        });

        initBtns();
    }

    @Override
    protected View.OnClickListener getRetryBtnListener() {
        // Returning null makes the dialog's retry button only close the dialog; the icon is not
        // requested again.
        return null;
    }
}
