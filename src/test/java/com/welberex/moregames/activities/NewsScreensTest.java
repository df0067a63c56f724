/*
 * Exercises the news grid and the news description screen against the data that download() stores
 * before each test. Each click is checked by the intent the activity's shadow records next. The
 * xlarge-land tests cover the two-pane layout, where a click can fill the description pane in
 * place instead of starting a screen. One test first deletes a game from the database to see what
 * the pane shows for a news item whose game is missing.
 */
package com.welberex.moregames.activities;

import static com.welberex.moregames.CatalogueTestSupport.download;
import static com.welberex.moregames.CatalogueTestSupport.runMainUntil;
import static com.welberex.moregames.CatalogueTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;

import com.welberex.core.utils.ImageCache;
import com.welberex.moregames.R;
import com.welberex.moregames.db.DBManager;
import com.welberex.moregames.entities.GameInfo;
import com.welberex.moregames.entities.News;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class NewsScreensTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each screen reads the same stored games and news, and the
        // counts and titles asserted below depend on that data.
        download();
    }

    @Test
    public void newsTabListsPublishedNewsAndOpensTheLinkOrTheDescription() {
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        GridView grid = (GridView) news.findViewById(R.id.gridview);
        // Three items, not four: one of the four stored news items is dated in the future and is
        // not listed.
        assertEquals(3, grid.getCount());

        // The item listener is called directly with a null view. Position 2 (Frost Run) opens its
        // web link, while position 1 (Puzzle Box) opens NewsDescriptionActivity with the News
        // under "news". getNextStartedActivity removes each intent as it reads it, so every click
        // is checked on its own.
        grid.performItemClick(null, 2, grid.getItemIdAtPosition(2));
        assertEquals("https://news.example.com/frostrun-slopes", shadowOf(news).getNextStartedActivity().getDataString());
        grid.performItemClick(null, 1, grid.getItemIdAtPosition(1));
        Intent description = shadowOf(news).getNextStartedActivity();
        assertEquals(NewsDescriptionActivity.class.getName(), description.getComponent().getClassName());
        assertEquals("Puzzle Box is out", ((News) description.getSerializableExtra("news")).getTitle());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void xlargeLandscapePreselectsTheFirstNewsItemInThePane() {
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        // Although row 0 of the grid is City Builder, the pane starts on Puzzle Box without a
        // click, and the click on position 0 below opens City Builder's link rather than filling
        // the pane.
        assertEquals("Puzzle Box is out", text(news, R.id.news_descr_title));
        // The WebView content is read back from the last loadDataWithBaseURL call, so the
        // description is only seen here if it is loaded that way.
        assertEquals("<p>Puzzle Box is out: <i>fifty</i> boxes to open.</p>",
                shadowOf((WebView) news.findViewById(R.id.news_dscr)).getLastLoadDataWithBaseURL().data);

        // get_it_btn opens the market details page of the game tied to the news item in the pane.
        news.findViewById(R.id.get_it_btn).performClick();
        assertEquals("market://details?id=com.example.puzzlebox", shadowOf(news).getNextStartedActivity().getDataString());
        GridView grid = (GridView) news.findViewById(R.id.gridview);
        // Unlike the one-pane test, this click passes a real child view.
        grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
        assertEquals("https://news.example.com/citybuilder-sale", shadowOf(news).getNextStartedActivity().getDataString());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void xlargePaneKeepsNothingOfThePreviousGameForNewsWhoseGameIsGone() throws Exception {
        // Frost Run's game is removed while its news item stays, so the pane has to show a news
        // item that has no matching game.
        DBManager db = DBManager.getInstance(RuntimeEnvironment.getApplication());
        List<GameInfo> games = db.getGames();
        games.removeIf(game -> game.getApkId().equals("com.example.frostrun"));
        db.saveGames(games);
        // Puzzle Box fills the pane first, and its icon URL is kept so the test can wait until
        // that icon reaches ImageCache.
        String puzzleBoxIcon = db.getGameByApkId("com.example.puzzlebox").getIconUrl();
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        GridView grid = (GridView) news.findViewById(R.id.gridview);

        // Clicking Frost Run at position 2 replaces Puzzle Box in the pane.
        grid.performItemClick(grid.getChildAt(2), 2, grid.getItemIdAtPosition(2));
        // Waits for Puzzle Box's icon to land in ImageCache, then drains the main looper, so a
        // late callback from the previous game has already run. The default icon and the hidden
        // button then show that nothing of Puzzle Box carried over.
        runMainUntil(() -> ImageCache.get(puzzleBoxIcon) != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Frost Run: new slopes", text(news, R.id.news_descr_title));
        ImageView icon = (ImageView) news.findViewById(R.id.news_descr_icon);
        // getCreatedFromResId tells which resource the drawable came from, and icon_default means
        // no game icon was set.
        assertEquals(R.drawable.icon_default, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, news.findViewById(R.id.get_it_btn).getVisibility());
    }

    @Test
    public void descriptionShowsTheItemWithItsGameAndSharesIt() {
        // News id 2 is read straight from the database, so the screen gets the same object that
        // the assertions compare with.
        News item = DBManager.getInstance(RuntimeEnvironment.getApplication()).getNewsWithId(2);
        Intent intent = new Intent().putExtra("news", item);
        NewsDescriptionActivity description = Robolectric.buildActivity(NewsDescriptionActivity.class, intent).setup().get();
        // The date is compared with getPublishDateInStyle rather than a literal, so the test does
        // not depend on the stored date or its format.
        assertEquals(item.getPublishDateInStyle(), text(description, R.id.Date));
        assertEquals("Puzzle Box is out", text(description, R.id.news_descr_title));
        assertEquals(item.getFullDescription(),
                shadowOf((WebView) description.findViewById(R.id.news_dscr)).getLastLoadDataWithBaseURL().data);

        description.findViewById(R.id.get_it_btn).performClick();
        assertEquals("market://details?id=com.example.puzzlebox", shadowOf(description).getNextStartedActivity().getDataString());
        // The looper is idled after the click so that any work the share click posted has run
        // before the started intent is read.
        description.findViewById(R.id.shareBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(description).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real SEND intent in EXTRA_INTENT. Its text is the item's short
        // text, not the HTML full description loaded above.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Fifty boxes to open.", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
