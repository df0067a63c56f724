/*
 * Tests the hot-games screen after a download, in the default layout and with the xlarge
 * qualifier. On a small screen it shows one featured hit and one featured new game by title, a
 * recommended list of three, and the hit's icon once loaded. Tapping the featured blocks opens the
 * free and paid info screens, and the more buttons open a game list marked new or hits. On an
 * xlarge screen the same data fills two grids and a row of hits whose item views load their icons.
 */
package com.welberex.moregames.activities;

import static com.welberex.moregames.CatalogueTestSupport.download;
import static com.welberex.moregames.CatalogueTestSupport.runMainUntil;
import static com.welberex.moregames.CatalogueTestSupport.shows;
import static com.welberex.moregames.CatalogueTestSupport.startedScreen;
import static com.welberex.moregames.CatalogueTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.welberex.moregames.R;
import com.welberex.moregames.activities.information.FreeGameInfoActivity;
import com.welberex.moregames.activities.information.PaidGameInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class HotGamesListTest {

    @Before
    public void setUp() throws Exception {
        download();
    }

    @Test
    public void smallScreenFeaturesTheFirstHitAndNewGameAndOpensTheirScreens() throws Exception {
        HotGamesList hot = Robolectric.buildActivity(HotGamesList.class).setup().get();
        assertEquals("Frost Run", text(hot, R.id.hits_games_title));
        assertEquals("City Builder", text(hot, R.id.new_games_title));
        assertEquals(3, ((AdapterView<?>) hot.findViewById(R.id.recommended_list)).getCount());
        // Waits until the featured image shows the exact bitmap cached for that URL, which needs
        // the icon download and then a main-thread update.
        runMainUntil(() -> shows((ImageView) hot.findViewById(R.id.hits_game_image),
                "http://localhost:18080/img/icon_frost.png"));

        hot.findViewById(R.id.hits_layout).performClick();
        // The featured hit opens the free info screen and the featured new game the paid one.
        assertEquals(FreeGameInfoActivity.class.getName(), startedScreen(hot));
        hot.findViewById(R.id.new_layout).performClick();
        assertEquals(PaidGameInfoActivity.class.getName(), startedScreen(hot));

        hot.findViewById(R.id.more_new_btn).performClick();
        // The new-games button passes its list kind in the "tag" extra.
        assertEquals("new", shadowOf(hot).getNextStartedActivity().getStringExtra("tag"));
        hot.findViewById(R.id.more_hits_btn).performClick();
        Intent moreHits = shadowOf(hot).getNextStartedActivity();
        // Builds the started list screen from the captured intent to check what it shows: the Hits
        // title and two games.
        SimpleGameList hits = Robolectric.buildActivity(SimpleGameList.class, moreHits).setup().get();
        assertEquals("Hits", text(hits, R.id.activity_title));
        assertEquals(2, ((AdapterView<?>) hits.findViewById(R.id.games_list)).getCount());
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void xlargeScreenShowsGridsAndAHitsRowThatLoadsItsIcons() throws Exception {
        HotGamesList hot = Robolectric.buildActivity(HotGamesList.class).setup().get();
        assertEquals(3, ((AdapterView<?>) hot.findViewById(R.id.recommended_grid)).getCount());
        assertEquals(2, ((AdapterView<?>) hot.findViewById(R.id.new_releases_grid)).getCount());
        ViewGroup hits = (ViewGroup) hot.findViewById(R.id.hits_scroll);
        // The hits row holds one child view per hit, two here.
        assertEquals(2, hits.getChildCount());
        // The second child must show its own icon, so views added straight into the row load icons
        // too, not only views bound by an adapter.
        runMainUntil(() -> shows((ImageView) hits.getChildAt(1).findViewById(R.id.item_icon),
                "http://localhost:18080/img/icon_city.png"));
    }
}
