/*
 * Tests behaviour shared by the module's screens, using a GamesListActivity built after a full
 * download. One test taps the title-bar buttons and checks which URI each one starts. For the
 * facebook_top button that is the app link, or the group page once activity checks are on and only
 * the page resolves. The other test drives the image-error dialog: retry closes it and gives the
 * list a new adapter, the negative button opens wireless settings, and the offline button closes
 * it. On NewsActivity, which has no retry action, retry only closes the dialog.
 */
package com.welberex.moregames.activities;

import static com.welberex.moregames.CatalogueTestSupport.download;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.AdapterView;

import com.welberex.moregames.R;
import com.welberex.moregames.utils.ApplicationParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    private GamesListActivity mScreen;

    @Before
    public void setUp() throws Exception {
        // Each test starts from a freshly downloaded database, so the games list has data to show.
        download();
        mScreen = Robolectric.buildActivity(GamesListActivity.class).setup().get();
    }

    @Test
    public void titleBarButtonsOpenTheGroupsWithTheFacebookAppFirst() {
        mScreen.findViewById(R.id.twitter_top).performClick();
        assertEquals(ApplicationParams.getTwitterGroup(), shadowOf(mScreen).getNextStartedActivity().getDataString());
        mScreen.findViewById(R.id.facebook_top).performClick();
        // With activity checks off, Robolectric records any started intent, so the app link is
        // what gets started.
        assertEquals(ApplicationParams.getFacebookApp(), shadowOf(mScreen).getNextStartedActivity().getDataString());

        // without the Facebook app only the page can be opened
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse(ApplicationParams.getFacebookGroup()));
        shadowOf(mScreen.getPackageManager()).addResolveInfoForIntent(page, new ResolveInfo());
        mScreen.findViewById(R.id.facebook_top).performClick();
        assertEquals(ApplicationParams.getFacebookGroup(), shadowOf(mScreen).getNextStartedActivity().getDataString());
    }

    @Test
    public void imageFailureDialogRetriesOpensSettingsOrGoesOffline() {
        AdapterView<?> list = (AdapterView<?>) mScreen.findViewById(R.id.games_list);
        // Kept so the test can show that retry replaces the adapter rather than refreshing the old
        // one.
        Object adapter = list.getAdapter();
        // Runs the screen's image-error runnable directly, which shows the dialog fetched on the
        // next line.
        mScreen.new CacheErrorRunnable().run();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.err_pos).performClick();
        assertFalse(dialog.isShowing());
        assertNotSame(adapter, list.getAdapter());

        // Activity.showDialog reuses the dialog it created for an id, so the dialog reference
        // above is the one shown again here.
        mScreen.showDialog(2);
        dialog.findViewById(R.id.err_neg).performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(mScreen).getNextStartedActivity().getAction());
        mScreen.showDialog(2);
        dialog.findViewById(R.id.err_offline).performClick();
        assertFalse(dialog.isShowing());

        // a screen without a retry listener only closes the dialog
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        news.showDialog(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.err_pos).performClick();
        // Idles the main looper before checking, so any dismissal posted by the click has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
