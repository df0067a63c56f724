/*
 * Shows the Hot tab. On extra-large screens it fills the recommended and new-release grids and a
 * horizontal strip holding every hottest game. On smaller screens it features only the first
 * hottest game and the first new game in their own panels, and lists recommended games below them.
 * Lists are read from mTaggedGamesMap under "hottest", "new" and "recommendedforyou". Featured
 * icons load through ImageCache using cacheController. Clicking a featured panel opens that game's
 * info, and each "more" handler opens SimpleGameList for one tag.
 */
package com.welberex.moregames.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welberex.core.utils.ImageCache;
import com.welberex.moregames.R;
import com.welberex.moregames.db.GamesAdapter;
import com.welberex.moregames.entities.GameInfo;
import com.welberex.moregames.utils.ImageCacheController;

import java.util.List;

public class HotGamesList extends BaseGamesList {

    /**
     * The featured games of the small-screen panels. Each stays null when its list is missing or
     * empty, or when the extra-large layout is used. The click handlers and cacheSucsses read
     * them.
     */
    private GameInfo hitsGame;
    private GameInfo newGame;

    /**
     * Handed to cacheController, which both featured icon fetches share, so nothing tells it which
     * URL arrived. It therefore reloads both icons from the cache, skipping any game that was
     * never set.
     */
    private Runnable cacheSucsses = new Runnable() {
        public void run() {
            ImageView iconHits = (ImageView)HotGamesList.this.findViewById(R.id.hits_game_image);
            ImageView iconNew = (ImageView)HotGamesList.this.findViewById(R.id.new_game_image);

            if (hitsGame != null) {
                iconHits.setImageBitmap(ImageCache.get(hitsGame.getIconUrl()));
            }
            if (newGame != null) {
                iconNew.setImageBitmap(ImageCache.get(newGame.getIconUrl()));
            }
        }
    };

    /**
     * Field initializers run top to bottom, so cacheSucsses is already assigned when passed here.
     * Placed above it, the controller would receive null.
     */
    private ImageCacheController cacheController = new ImageCacheController(
            this,
            cacheSucsses, 
            new CacheErrorRunnable());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hot_games_list);

        prepareContent();
        
        
        TextView title = (TextView)findViewById(R.id.activity_title);
        title.setText(R.string.hot);
    }

    @Override
    protected void initLists() {
        super.initLists();
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       // SCREENLAYOUT_SIZE_LARGE is the step just below extra-large, so only screens bigger than
       // large take the grid layout. Large, normal and small screens take the featured-panel
       // branch.
       if (SCREENLAYOUT_SIZE > Configuration.SCREENLAYOUT_SIZE_LARGE) {
           inflateGamesList(
                   "recommendedforyou", 
                   inflater, 
                   R.id.recommended_grid);
           inflateGamesList(
                   "new", 
                   inflater, 
                   R.id.new_releases_grid);
           // The hottest strip is built by hand. The container is cleared first so that a repeated
           // initLists call does not duplicate items.
           List<GameInfo> hitGames = mTaggedGamesMap.get("hottest");
           if (hitGames != null) {
               GamesAdapter hitGamesAdapter = new GamesAdapter(hitGames, this, R.layout.hits_item);
               ViewGroup hitLayout = (ViewGroup)findViewById(R.id.hits_scroll);
               hitLayout.removeAllViews();
               for (int i=0; i<hitGames.size(); i++) {
                   final View hitViewItem = hitGamesAdapter.getView(i, null, null);
                   hitLayout.addView(hitViewItem);
                   // Each item registers its own observer on the one shared adapter, so one
                   // notifyDataSetChanged repaints every item's icon. With 5 hottest games, 5
                   // observers are registered.
                   hitGamesAdapter.registerDataSetObserver(new GamesDataSetObserver(hitViewItem));
               }
           }

       } else {
           assembleHits();
           assembleNew();
           inflateGamesList(
                   "recommendedforyou", 
                   inflater, 
                   R.id.recommended_list);
       }
    }

    private void assembleNew() {
        ViewGroup newLayout = (ViewGroup) findViewById(R.id.new_layout);

        // Only the first game of the list is featured. A missing or empty list hides the panel
        // with GONE, so it takes no space.
        if (mTaggedGamesMap.get("new") != null &&
                mTaggedGamesMap.get("new").size() > 0) {
            newLayout.setVisibility(View.VISIBLE);
            newGame = mTaggedGamesMap.get("new").get(0);
            TextView title = (TextView)findViewById(R.id.new_games_title);
            title.setText(newGame.getName());
            TextView description = (TextView)findViewById(R.id.new_games_shdsc);
            description.setText(newGame.getShortDesciption());
            // The icon is not set here; cacheSucsses sets it from the cache once the fetch
            // completes.
            ImageCache.obtainBitmap(
                    newGame.getIconUrl(),
                    cacheController,
                    this);
        } else {
            newLayout.setVisibility(View.GONE);
        }
    }

    private void assembleHits() {
        ViewGroup hitLayout = (ViewGroup) findViewById(R.id.hits_layout);

        if (mTaggedGamesMap.get("hottest") != null &&
                mTaggedGamesMap.get("hottest").size() > 0) {
            hitLayout.setVisibility(View.VISIBLE);
            hitsGame = mTaggedGamesMap.get("hottest").get(0);
            TextView title = (TextView)findViewById(R.id.hits_games_title);
            title.setText(hitsGame.getName());
            TextView description = (TextView)findViewById(R.id.hits_games_shdsc);
            description.setText(hitsGame.getShortDesciption());
            ImageCache.obtainBitmap(
                    hitsGame.getIconUrl(),
                    cacheController,
                    this);
        } else {
            hitLayout.setVisibility(View.GONE);
        }
    }

    public void onHitGameClicked(View view) {
        startInfoActivity(hitsGame);
    }

    public void onMoreHitsClicked(View view) {
        Intent intent = new Intent(this, SimpleGameList.class);
        // The "tag" extra is the same key used in mTaggedGamesMap, and "title" carries the heading
        // already resolved from resources.
        intent.putExtra("tag", "hottest");
        intent.putExtra("title", getString(R.string.hits));
        startActivity(intent);
    }

    public void onMoreReleasesClicked(View view) {
        Intent intent = new Intent(this, SimpleGameList.class);
        intent.putExtra("tag", "new");
        intent.putExtra("title", getString(R.string.new_releases));
        startActivity(intent);
    }

    public void onNewGameClicked(View view) {
        startInfoActivity(newGame);
    }

    /**
     * Repaints one strip item's icon on each adapter change. The cast in onChanged requires the
     * item view's tag to hold that item's GameInfo.
     */
    private class GamesDataSetObserver extends DataSetObserver {

        private final View mView;

        public GamesDataSetObserver(View v) {
            mView = v;
        }

        @Override
        public void onChanged() {
            ImageView iconView = (ImageView)mView.findViewById(R.id.item_icon);
            GameInfo game = (GameInfo)mView.getTag();
            iconView.setImageBitmap(ImageCache.get(game.getIconUrl()));
        }
    }
}
