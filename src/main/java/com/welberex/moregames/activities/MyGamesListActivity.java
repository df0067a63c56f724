/*
 * Lists the catalogue games that are on the device. onResume rebuilds the list on every resume, so
 * installs or removals made while away are picked up. It refreshes the install status of mGames
 * and keeps the installed or updatable games. It stores them under the "installed" key and
 * inflates them as a grid on extra-large screens, or as a list otherwise.
 */
package com.welberex.moregames.activities;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.welberex.core.entity.BaseGameInfo;
import com.welberex.core.utils.InstalledGameSaver;
import com.welberex.moregames.R;
import com.welberex.moregames.entities.GameInfo;

import java.util.ArrayList;
import java.util.List;

public class MyGamesListActivity extends BaseGamesList {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_games_list);
        TextView title = (TextView)findViewById(R.id.activity_title);
        title.setText(R.string.my_games);

        prepareContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // refresh list with actual installed games
        List<GameInfo> installedGames = new ArrayList<GameInfo>();
        // Status has to be refreshed before the loop reads it; otherwise the filter would work
        // from an earlier check.
        InstalledGameSaver.checkIfInstalled(this, mGames);
        for (GameInfo gameInfo : mGames) {

            // Both statuses mean the game is present, so both are kept.
            if (gameInfo.getStatus() == BaseGameInfo.GameStatus.INSTALLED || 
                    gameInfo.getStatus() == BaseGameInfo.GameStatus.NEW_UPDATE) {
                installedGames.add(gameInfo);
            }
        }
        // Replaces the list from the previous resume, so the key never keeps entries for removed
        // games.
        mTaggedGamesMap.put("installed", installedGames);
        if (SCREENLAYOUT_SIZE > Configuration.SCREENLAYOUT_SIZE_LARGE) {
            inflateGamesList(
                    "installed", 
                    (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE), 
                    R.id.games_grid); 
        } else {
            inflateGamesList(
                    "installed", 
                    (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE), 
                    R.id.games_list); 
        }
    }
}
