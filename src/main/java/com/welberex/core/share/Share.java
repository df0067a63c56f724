/*
 * Builds an ACTION_SEND plain-text intent with the activity's share subject string and the given
 * text, then opens the system chooser titled with the share string.
 */
package com.welberex.core.share;

import android.app.Activity;
import android.content.Intent;

import com.welberex.moregames.R;

/**
 * Shares a text through the apps that take plain text.
 */
public class Share {

    private final Activity mActivity;
    private final String mText;

    public Share(Activity activity, String text) {
        mActivity = activity;
        mText = text;
    }

    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, mActivity.getString(R.string.shareTheme));
        intent.putExtra(Intent.EXTRA_TEXT, mText);
        // Wrapping the intent in a chooser makes the user pick a target on every share instead of
        // using a remembered default app.
        mActivity.startActivity(Intent.createChooser(intent, mActivity.getString(R.string.share)));
    }
}
