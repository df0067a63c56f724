/*
 * Info screen whose action button launches the installed game through the play listener from
 * GamesListenerFactory. The layout is set before initInfoActivity looks up its views, and the
 * title bar is left empty.
 */
package com.welberex.moregames.activities.information;

import android.os.Bundle;
import android.widget.TextView;

import com.welberex.moregames.R;
import com.welberex.moregames.utils.GamesListenerFactory;

/**
 * Game info screen for an installed game.
 */
public class InstalledGameInfoActivity extends BaseGameInfoActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_info_installed);
        initInfoActivity();

        findViewById(R.id.playBtn).setOnClickListener(GamesListenerFactory.getPlayBtnClickListener(this, mGame));
        ((TextView) findViewById(R.id.activity_title)).setText("");
    }
}
