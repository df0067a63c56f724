/*
 * Binds rows of a news cursor to the news_container layout, rebuilding a News from the cursor's
 * current row on each bind. Title, formatted date and short description come from that object,
 * while the icon URL is read straight from the icon_url column. A row with no icon gets the
 * default drawable; otherwise ImageCache loads the icon through the controller the caller passes
 * in. Each view is tagged with the item's NewsType, so listeners can tell news rows from banners.
 */
package com.welberex.moregames.db;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welberex.core.utils.ImageCache;
import com.welberex.moregames.R;
import com.welberex.moregames.entities.News;
import com.welberex.moregames.utils.ImageCacheController;

/**
 * News items of <code>DBManager.getNewsCursor</code>; each view's tag is its item's type.
 */
public class NewsCursorAdapter extends CursorAdapter {

    private final ImageCacheController mCacheController;

    public NewsCursorAdapter(Context context, Cursor c, boolean autoRequery, int orientation,
            ImageCacheController cacheController) {
        super(context, c, autoRequery);
        mCacheController = cacheController;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.news_container, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        News news = DBManager.newsFrom(cursor);
        ((TextView) view.findViewById(R.id.news_item_title)).setText(news.getTitle());
        ((TextView) view.findViewById(R.id.date)).setText(news.getPublishDateInStyle());
        ((TextView) view.findViewById(R.id.Text)).setText(news.getShortDescription());
        ImageView icon = (ImageView) view.findViewById(R.id.news_icon);
        String iconUrl = DBManager.string(cursor, "icon_url");
        // Null and empty URLs both count as no icon. Setting the default explicitly also replaces
        // an image left on a recycled view by an earlier row.
        if (TextUtils.isEmpty(iconUrl)) {
            icon.setImageResource(R.drawable.icon_default);
        } else {
            ImageCache.show(icon, iconUrl, mCacheController, context);
        }
        view.setTag(news.getNewsType());
    }
}
