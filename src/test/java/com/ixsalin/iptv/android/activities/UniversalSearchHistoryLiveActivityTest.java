/*
 * Checks the search, recents and favourites modes of the screen against a freshly stored
 * catalogue. It covers which tabs appear and in what order, which names each tab lists, what the
 * Clear page removes, and how back and the up key move focus. Every test opens the screen through
 * StartScreen's helpers. It then waits with settle or by idling the main looper, because the
 * screen's work finishes only while the looper runs.
 */
package com.ixsalin.iptv.android.activities;

import static android.os.Looper.getMainLooper;
import static com.ixsalin.iptv.android.activities.StartScreen.open;
import static com.ixsalin.iptv.android.activities.StartScreen.rows;
import static com.ixsalin.iptv.android.activities.StartScreen.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.sky.media.tv.player.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/** Connection 1 holds stubs/catalogue.csv; connection 2 one watched favourite, "Other News", that 1 never shows. */
@RunWith(RobolectricTestRunner.class)
public class UniversalSearchHistoryLiveActivityTest {

    @Before
    public void storeCatalogue() throws Exception {
        // The database is one per app and outlives each test's application.
        SQLiteDatabase database = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // Emptying the table first limits each test to the rows stored here.
        database.execSQL("DELETE FROM items");
        StartScreen.loadCatalogue(1);
        // Watched at 900 and marked favourite, this row belongs in connection 2's recents and
        // favourites, so any leak between connections would show it on connection 1's pages.
        database.execSQL("INSERT INTO items (connection_uid, kind, name, favourite, watched_at) VALUES (?, ?, ?, ?, ?)", new Object[]{2, "live", "Other News", 1, 900});
    }

    private static View firstRow(UniversalSearchHistoryLiveActivity activity) {
        // Uses the activity's current page, which rows sets through the pager.
        ViewGroup list = activity.pagerAdapter.getItem(activity.currentPage).getView().findViewById(R.id.recyclerView);
        // Only laid-out rows are children, so this is the first row on screen, or null if the list
        // has none.
        return list.getChildAt(0);
    }

    @Test
    public void searchListsResultsByKindInAnyCase() throws Exception {
        // The upper-case query checks that matching ignores case.
        UniversalSearchHistoryLiveActivity activity = open(1, "universal_search", "NEWS");
        // Search mode hides the title row and puts focus in the search field.
        assertEquals(View.GONE, activity.headerView.titleLayout.getVisibility());
        assertTrue(activity.headerView.searchEditText.hasFocus());
        assertEquals(List.of("Live TV", "Movies", "Series"), activity.tabTitles);
        assertEquals(List.of("BBC News"), rows(activity, 0));
        assertEquals(List.of("News of the World"), rows(activity, 1));
        assertEquals(List.of("Breaking News"), rows(activity, 2));
        assertEquals(View.GONE, activity.noDataText.getVisibility());
    }

    @Test
    public void searchWithoutResultsShowsNoData() throws Exception {
        UniversalSearchHistoryLiveActivity activity = open(1, "universal_search", "zzz");
        assertEquals(View.VISIBLE, activity.noDataText.getVisibility());
        assertEquals(View.GONE, activity.tabLayout.getVisibility());
    }

    @Test
    public void emptiedSearchRestartsTheScreen() throws Exception {
        UniversalSearchHistoryLiveActivity activity = open(1, "universal_search", "news");
        // Once the search delay passes, emptying the field must restart the screen with the same
        // media type and connection and finish this one.
        activity.headerView.searchEditText.setText("");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UniversalSearchHistoryLiveActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("universal_search", next.getStringExtra("media_type"));
        assertEquals(1, next.<ConnectionInfoModel>getParcelableExtra("connectionInfoModel").getUid());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recentsListNewestFirstWithClearLast() throws Exception {
        UniversalSearchHistoryLiveActivity activity = open(1, "universal_history", null);
        assertEquals("Recents", activity.headerView.titleText.getText().toString());
        assertEquals(View.GONE, activity.headerView.searchLayout.getVisibility());
        assertEquals(List.of("Live TV", "Movies", "Series", "Clear"), activity.tabTitles);
        // The first-listed channel was watched more recently, so recents are ordered newest first.
        assertEquals(List.of("Sky Sports", "BBC News"), rows(activity, 0));
        assertEquals(List.of("The Matrix"), rows(activity, 1));
    }

    @Test
    public void favouritesListFavouritesWithClearLast() throws Exception {
        UniversalSearchHistoryLiveActivity activity = open(1, "universal_favourite", null);
        assertEquals("Favourites", activity.headerView.titleText.getText().toString());
        assertEquals(List.of("Live TV", "24/7 Channels", "Movies", "Series", "Clear"), activity.tabTitles);
        assertEquals(List.of("BBC News"), rows(activity, 0));
        assertEquals(List.of("Friends 24/7"), rows(activity, 1));
    }

    @Test
    public void clearEmptiesOnlyThatListOfThatConnection() throws Exception {
        AppDatabase database = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        for (String mediaType : List.of("universal_history", "universal_favourite")) {
            UniversalSearchHistoryLiveActivity activity = open(1, mediaType, null);
            // The last page is the Clear page; rows brings it on screen so its button view exists.
            rows(activity, activity.pagerAdapter.getCount() - 1);
            activity.pagerAdapter.getItem(activity.currentPage).getView().findViewById(R.id.btn_clear).performClick();
            settle(activity);
            // With the list emptied, only the Clear tab remains.
            assertEquals(List.of("Clear"), activity.tabTitles);
        }
        // Connection 2's watched favourite survives both clears, so each clear touches only its
        // own connection.
        assertEquals(1, database.getUniversalHistory(2).size());
        assertEquals(1, database.getUniversalFavourites(2).size());
    }

    @Test
    public void backMovesFromRowToSearchFieldThenLeaves() throws Exception {
        UniversalSearchHistoryLiveActivity activity = open(1, "universal_search", "news");
        rows(activity, 0);
        // Robolectric's host gives getCurrentFocus only what the test sets.
        shadowOf(activity).setCurrentFocus(firstRow(activity));
        // Back from a list row moves focus to the search field instead of leaving.
        activity.onBackPressed();
        assertTrue(activity.headerView.searchEditText.hasFocus());
        assertFalse(activity.isFinishing());
        shadowOf(activity).setCurrentFocus(activity.headerView.searchEditText);
        // Back with focus already in the search field leaves the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        activity = open(1, "universal_search", null);
        // The header's back button leaves too.
        activity.headerView.backButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void upFromFirstRowGoesToTabsAndKeysSurviveFewerTabs() throws Exception {
        UniversalSearchHistoryLiveActivity activity = open(1, "universal_search", "news");
        rows(activity, 2);
        assertEquals(2, activity.currentPage);
        // Focusing the first row sets AppState.selectedPosition to 0 through the row's focus
        // listener.
        assertTrue(firstRow(activity).requestFocus());
        // Only up is handled; down returns false.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)));
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)));
        assertTrue(activity.tabLayout.hasFocus());

        // The new search leaves only one tab while page 2 was current, and the up key must still
        // be taken without failing and go unused.
        activity.headerView.searchEditText.setText("matrix");
        settle(activity);
        assertEquals(List.of("Movies"), activity.tabTitles);
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)));
    }
}
