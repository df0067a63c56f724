/*
 * Info screen whose action button opens the game's market entry through GamesListenerFactory, with
 * the title bar text cleared. The layout must be set before initInfoActivity, which looks up its
 * views in that layout.
 */
package com.welberex.moregames.activities.information;

import android.os.Bundle;
import android.widget.TextView;

import com.welberex.moregames.R;
import com.welberex.moregames.utils.GamesListenerFactory;

/**
 * Game info screen for a free game that is not installed.
 */
public class FreeGameInfoActivity extends BaseGameInfoActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_info_free);
        initInfoActivity();

        findViewById(R.id.downloadBtn).setOnClickListener(GamesListenerFactory.getMarketBtnClickListener(this, mGame));
        ((TextView) findViewById(R.id.activity_title)).setText("");
    }
}
