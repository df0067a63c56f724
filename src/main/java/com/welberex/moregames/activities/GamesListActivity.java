/*
 * Lists the whole catalogue. After setting its layout it runs prepareContent, whose initLists step
 * files every game under the "all" key and fills the games_list view from that list.
 */
package com.welberex.moregames.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.welberex.moregames.R;

/**
 * The "All games" tab: every catalogue game in one list.
 */
public class GamesListActivity extends BaseGamesList {

    private static final String ALL_GAMES_TAG = "all";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.games_list);
        TextView title = (TextView) findViewById(R.id.activity_title);
        title.setText(R.string.games);

        prepareContent();
    }

    @Override
    protected void initLists() {
        super.initLists();
        // This replaces any list that the catalogue's own tags had filed under a tag named "all".
        mTaggedGamesMap.put(ALL_GAMES_TAG, mGames);
        inflateGamesList(ALL_GAMES_TAG, (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE), R.id.games_list);
    }
}
