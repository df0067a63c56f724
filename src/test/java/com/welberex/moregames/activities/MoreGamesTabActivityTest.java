/*
 * Builds the tab screen with a Robolectric controller and asks for the news tab through the intent
 * extra. It then checks each tab spec by its tag: the label it shows and the screen class it
 * launches. The news tab must end up current, and the "FlurryAgent" log must hold the start event.
 */
package com.welberex.moregames.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TabHost;
import android.widget.TextView;

import com.welberex.moregames.utils.ApplicationParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MoreGamesTabActivityTest {

    @Test
    public void placesTheFourTabsInOrderAndOpensTheTargetTab() {
        ApplicationParams.init(RuntimeEnvironment.getApplication());
        // NEWS_TAB_INDEX goes in under TARGET_TAB, and the last check expects NEWS_TAB_TAG to be
        // current, so this index and that tag must name the same tab.
        Intent intent = new Intent().putExtra(MoreGamesTabActivity.TARGET_TAB, MoreGamesTabActivity.NEWS_TAB_INDEX);
        TabHost tabHost = Robolectric.buildActivity(MoreGamesTabActivity.class, intent).setup().get().getTabHost();

        String[] tags = {MoreGamesTabActivity.HOT_TAB_TAG, MoreGamesTabActivity.GAMES_TAB_TAG,
                MoreGamesTabActivity.NEWS_TAB_TAG, MoreGamesTabActivity.MY_TAB_TAG};
        String[] names = {"Hot", "All games", "News", "My games"};
        Class<?>[] screens = {HotGamesList.class, GamesListActivity.class, NewsActivity.class, MyGamesListActivity.class};
        // The three arrays run in parallel: entry i of tags, names and screens describes one tab,
        // so reordering one array without the others breaks the test.
        for (int i = 0; i < tags.length; i++) {
            TabHost.TabSpec spec = shadowOf(tabHost).getSpecByTag(tags[i]);
            assertEquals(names[i], ((TextView) shadowOf(spec).getIndicatorAsView()).getText().toString());
            assertEquals(screens[i].getName(), shadowOf(spec).getContentAsIntent().getComponent().getClassName());
        }
        assertEquals(MoreGamesTabActivity.NEWS_TAB_TAG, tabHost.getCurrentTabTag());
        // analytics calls reach the Flurry stand-in, which logs them
        assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream()
                .anyMatch(log -> log.msg.contains("MoreGamesEvent: Started From Application")));
    }
}
