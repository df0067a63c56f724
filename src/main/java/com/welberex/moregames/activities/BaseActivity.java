/*
 * Gives each screen of the module three shared pieces: the screen size class read in onCreate, the
 * two social group buttons in the title bar, and a managed error dialog whose retry action each
 * subclass supplies through getRetryBtnListener. CacheErrorRunnable is the failure callback handed
 * to image loads, and it shows that dialog.
 */
package com.welberex.moregames.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;

import com.flurry.android.FlurryAgent;
import com.welberex.moregames.R;
import com.welberex.moregames.utils.ApplicationParams;
import com.welberex.moregames.utils.FlurryAnalyticsHelper;
import com.welberex.moregames.utils.GamesListenerFactory;

/**
 * Base of the module's screens: screen size, the title bar's social buttons and the dialog shown
 * when images cannot be loaded.
 */
public abstract class BaseActivity extends Activity {

    protected static final int ERROR_DIALOG = 2;

    /**
     * Holds one of the Configuration.SCREENLAYOUT_SIZE_ values, and is zero until onCreate has
     * run, so subclasses read it only after calling super.onCreate.
     */
    protected int SCREENLAYOUT_SIZE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The mask keeps only the size bits and drops the other flags packed into screenLayout.
        SCREENLAYOUT_SIZE = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    /**
     * @return what the error dialog's retry button runs, or null to only close the dialog
     */
    protected abstract View.OnClickListener getRetryBtnListener();

    /**
     * The content view must be set first, because both buttons are looked up by id; each button
     * opens its group address from ApplicationParams.
     */
    protected void initBtns() {
        findViewById(R.id.facebook_top).setOnClickListener(
                GamesListenerFactory.getSocialNetworkGroupBtnClickListener(this, ApplicationParams.getFacebookGroup()));
        findViewById(R.id.twitter_top).setOnClickListener(
                GamesListenerFactory.getSocialNetworkGroupBtnClickListener(this, ApplicationParams.getTwitterGroup()));
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Other ids go to the platform, whose default returns null.
        if (id != ERROR_DIALOG) {
            return super.onCreateDialog(id);
        }
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.err_dialog);
        dialog.findViewById(R.id.err_pos).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                // The listener is fetched at click time, not when the dialog is built, because the
                // platform builds a managed dialog once and reuses it on later showDialog calls.
                // Dismissing first lets the retry show the dialog again if it fails again.
                View.OnClickListener retry = getRetryBtnListener();
                if (retry != null) {
                    retry.onClick(v);
                }
            }
        });
        dialog.findViewById(R.id.err_neg).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FlurryAgent.logEvent(FlurryAnalyticsHelper.SettingsEvent);
                dialog.dismiss();
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }
        });
        dialog.findViewById(R.id.err_offline).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FlurryAgent.logEvent(FlurryAnalyticsHelper.OfflineEvent);
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Shows the image failure dialog unless the activity is finishing.
     */
    public class CacheErrorRunnable implements Runnable {
        public void run() {
            // Skips the dialog when the screen is already closing, so a late image failure does
            // not open a dialog over an activity that is going away.
            if (!isFinishing()) {
                showDialog(ERROR_DIALOG);
            }
        }
    }
}
