/*
 * Binds a list of games to rows inflated from a caller-given layout, filling title, short
 * description and icon, and tags each row with its GameInfo so click handlers can read the game
 * back. Every icon goes through ImageCache with one shared controller. When any icon finishes
 * loading, that controller posts notifyDataSetChanged to the main thread, so the list rebinds its
 * rows and getView runs again for them. Icon load failures are only logged and leave the row as it
 * is.
 */
package com.welberex.moregames.db;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welberex.core.utils.CacheController;
import com.welberex.core.utils.ImageCache;
import com.welberex.moregames.R;
import com.welberex.moregames.entities.GameInfo;

import java.util.List;

/**
 * Rows of games in the given layout; each row's tag is its game. The adapter reports a change
 * whenever an icon arrives, so its views reload their icons from the cache.
 */
public class GamesAdapter extends BaseAdapter {

    private static final String TAG = "Welberex more games: GamesAdapter";

    private final List<GameInfo> mGames;
    private final Context mContext;
    private final int mLayoutId;
    /**
     * Posting through this main-looper handler lets processNewImage be called from any thread,
     * while the adapter's observers are still notified on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final CacheController mIconController = new CacheController() {
        public void processNewImage(Bitmap bitmap) {
            mHandler.post(new Runnable() {
                public void run() {
                    // One arriving bitmap refreshes every visible row, not only the row that asked
                    // for it, because rebinding calls ImageCache.show again for each row.
                    notifyDataSetChanged();
                }
            });
        }

        public void processError(Throwable t) {
            Log.w(TAG, "Icon not loaded", t);
        }
    };

    public GamesAdapter(List<GameInfo> games, Context context, int layoutId) {
        mGames = games;
        mContext = context;
        mLayoutId = layoutId;
    }

    public int getCount() {
        return mGames.size();
    }

    public Object getItem(int position) {
        return mGames.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list offers one; otherwise it inflates without attaching,
        // because the list view attaches the returned row itself.
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        GameInfo game = mGames.get(position);
        ((TextView) view.findViewById(R.id.item_title)).setText(game.getName());
        ((TextView) view.findViewById(R.id.item_shdsc)).setText(game.getShortDesciption());
        ImageCache.show((ImageView) view.findViewById(R.id.item_icon), game.getIconUrl(), mIconController, mContext);
        // Set on every bind, recycled rows included, so the tag always matches the game now shown
        // rather than the one the view held before.
        view.setTag(game);
        return view;
    }
}
