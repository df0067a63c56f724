/*
 * Backs a gallery with one ImageView per URL. getView passes each view to ImageCache.show, which
 * paints the cached bitmap or the default icon and starts a download whose result goes to the
 * shared controller. The owner then repaints by calling notifyDataSetChanged, as
 * BaseGameInfoActivity does.
 */
package com.welberex.core.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * Adapter of the screenshot galleries: each view shows the cached image, or the default icon
 * while the image is fetched.
 */
public class ImageAdapter extends BaseAdapter {

    private final List<String> mUrls;
    private final Context mContext;
    private final CacheController mCacheController;

    public ImageAdapter(List<String> urls, Context context, CacheController cacheController) {
        mUrls = urls;
        mContext = context;
        mCacheController = cacheController;
    }

    public int getCount() {
        return mUrls.size();
    }

    public Object getItem(int position) {
        return mUrls.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views can be cast safely because this adapter only ever creates ImageViews.
        ImageView view = convertView != null ? (ImageView) convertView : new ImageView(mContext);
        ImageCache.show(view, mUrls.get(position), mCacheController, mContext);
        return view;
    }
}
