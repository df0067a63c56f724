/*
 * Shows the info screen for a game that is not yet installed, with its buy button wired to a
 * market click listener for the game. On every resume, if the game is now installed, it hands the
 * same game and recommended list to the installed-game screen and closes itself.
 */
package com.welberex.moregames.activities.information;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.welberex.core.entity.BaseGameInfo;
import com.welberex.moregames.R;
import com.welberex.moregames.utils.GamesListenerFactory;

public class PaidGameInfoActivity extends BaseGameInfoActivity {

    // debug info
    private static final String TAG = "PAID_GAME_INFO_ACTIVITY";
    private TextView customBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "ON CREATE");

        // The layout must be set before the findViewById lookups below, or they find no views.
        setContentView(R.layout.game_info_paid);
        initInfoActivity();

        customBtn = (TextView) (findViewById(R.id.buyBtn));
        customBtn.setOnClickListener(GamesListenerFactory.getMarketBtnClickListener(this, mGame));
        ((TextView) findViewById(R.id.activity_title)).setText("");
    }

    @Override
    public void onResume() {
        super.onResume();

        // This is checked on each resume rather than only in onCreate, so a status change made
        // while this screen was in the background is caught.
        if (mGame.getStatus() == BaseGameInfo.GameStatus.INSTALLED) {
            final Intent intent = new Intent(this, InstalledGameInfoActivity.class);
            intent.putExtra("recommended_games", getIntent().getSerializableExtra("recommended_games"));
            intent.putExtra("application", mGame);
            startActivity(intent);
            // Finishing removes this screen, so Back from the installed screen does not return to
            // it.
            finish();
        }
    }
}
