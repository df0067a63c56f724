package com.welberex.moregames.activities;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import com.flurry.android.FlurryAgent;
import com.welberex.core.utils.InstalledGameSaver;
import com.welberex.moregames.R;
import com.welberex.moregames.db.DBManager;
import com.welberex.moregames.db.GamesAdapter;
import com.welberex.moregames.entities.GameInfo;
import com.welberex.moregames.utils.FlurryAnalyticsHelper;
import com.welberex.moregames.utils.GamesListenerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the screens that list catalogue games, by tag.
 */
public abstract class BaseGamesList extends BaseActivity {

    protected List<GameInfo> mGames;
    protected Map<String, List<GameInfo>> mTaggedGamesMap;

    /**
     * Loads the games and their tags, refreshes their installed status, then fills the lists and
     * the title bar buttons.
     */
    protected void prepareContent() {
        // The map is rebuilt on each call, so a retry starts from the current database content.
        mGames = DBManager.getInstance(this).getGames();
        mTaggedGamesMap = new HashMap<String, List<GameInfo>>();
        // A game appears under each of its tags, in catalogue order. A tag listed twice for a game
        // adds it twice.
        for (GameInfo game : mGames) {
            for (String tag : game.getTags()) {
                List<GameInfo> tagged = mTaggedGamesMap.get(tag);
                if (tagged == null) {
                    tagged = new ArrayList<GameInfo>();
                    mTaggedGamesMap.put(tag, tagged);
                }
                tagged.add(game);
            }
        }
        // Statuses are refreshed before the lists are built, so the adapters show current install
        // state.
        InstalledGameSaver.checkIfInstalled(this, mGames);
        initLists();
        initBtns();
    }

    /**
     * Fills the screen's lists; subclasses extend it.
     */
    protected void initLists() {
    }

    /**
     * Shows the games of the tag in the list or grid at viewId; a tap opens the game's info.
     */
    protected void inflateGamesList(String tag, LayoutInflater inflater, int viewId) {
        List<GameInfo> games = mTaggedGamesMap.get(tag);
        // An unknown tag, or a null one, gives an empty list rather than a null adapter.
        if (games == null) {
            games = new ArrayList<GameInfo>();
        }
        AbsListView list = (AbsListView) findViewById(viewId);
        // The adapter and the click listener share the same list, so tapped positions match.
        list.setAdapter(new GamesAdapter(games, this, R.layout.games_list_item));
        list.setOnItemClickListener(GamesListenerFactory.getStartGameInfoItemClickListener(this, games));
    }

    protected void startInfoActivity(GameInfo game) {
        // Runs the same listener a tap would, with no view.
        GamesListenerFactory.getStartGameInfoClickListener(this, game).onClick(null);
    }

    @Override
    protected View.OnClickListener getRetryBtnListener() {
        return new View.OnClickListener() {
            public void onClick(View v) {
                FlurryAgent.logEvent(FlurryAnalyticsHelper.RetryEvent);
                // Reloads everything, which also restarts the image requests.
                prepareContent();
            }
        };
    }
}
