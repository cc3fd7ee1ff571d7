/*
 * Runs the search screen under Robolectric the way a host screen would. It stores a catalogue for
 * connection 1, starts the screen with the connection and media type in the intent, types a query
 * if one is given, and waits for the search. It then prints the title, each tab's names and any
 * no-data text. The activity tests reuse its helpers, which rely on idling the paused main looper
 * by hand.
 */
package com.ixsalin.iptv.android.activities;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.sky.media.tv.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: does the host's part for the screen, as the app's other screens would, and prints
 * what it shows. mvn -q test -Dtest=StartScreen -Dmedia_type=universal_search -Dquery=news
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {

    /** Stores stubs/catalogue.csv for one connection, as the rest of the app stores the provider's catalogue. */
    static void loadCatalogue(long uid) throws Exception {
        SQLiteDatabase database = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        List<String> lines = Files.readAllLines(Paths.get("stubs/catalogue.csv"));
        // Skips the header line; each remaining line must hold kind, name, favourite and
        // watched_at in that order, with no comma inside a field.
        for (String line : lines.subList(1, lines.size())) {
            // Appending the connection id makes it the fifth value, matching the column list
            // below, so a line such as movie,Example,1,500 becomes five values ending in 1.
            Object[] columns = (line + "," + uid).split(",");
            // The values are bound as text, and the INTEGER columns' affinity stores numeric text
            // as integers, so favourite = 1 and watched_at > 0 compare as numbers.
            database.execSQL("INSERT INTO items (kind, name, favourite, watched_at, connection_uid) VALUES (?, ?, ?, ?, ?)", columns);
        }
    }

    /** Opens the screen for the connection and media type, types the query if any, and lets it load. */
    static UniversalSearchHistoryLiveActivity open(long uid, String mediaType, String query) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UniversalSearchHistoryLiveActivity.class)
                .putExtra("connectionInfoModel", new ConnectionInfoModel(uid)).putExtra("media_type", mediaType);
        UniversalSearchHistoryLiveActivity activity = Robolectric.buildActivity(UniversalSearchHistoryLiveActivity.class, intent).setup().get();
        if (query != null) {
            activity.headerView.searchEditText.setText(query);
        }
        settle(activity);
        return activity;
    }

    /** Lets the search delay pass and the task run to its end. */
    static void settle(UniversalSearchHistoryLiveActivity activity) throws Exception {
        // Advancing the paused main looper by a full second lets any delayed search message fire.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The task runs on its own thread, so this sleeps to give it time and then idles the
        // looper to deliver onPostExecute; it waits forever if the bar never hides.
        while (activity.progressBar.getVisibility() == View.VISIBLE) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
    }

    /** The names on page i's rows. */
    static List<String> rows(UniversalSearchHistoryLiveActivity activity, int i) {
        // Switching without animation and then idling gives the page its view before it is read.
        activity.viewPager.setCurrentItem(i, false);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // This works because getItem returns the page's own fragment; only laid-out rows are
        // children, so a long list gives just its visible names.
        RecyclerView list = activity.pagerAdapter.getItem(i).getView().findViewById(R.id.recyclerView);
        List<String> names = new ArrayList<>();
        for (int row = 0; row < list.getChildCount(); row++) {
            names.add(((TextView) list.getChildAt(row).findViewById(R.id.txt_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void start() throws Exception {
        loadCatalogue(1);
        UniversalSearchHistoryLiveActivity activity = open(1, System.getProperty("media_type", "universal_search"), System.getProperty("query"));
        System.out.println("Title: " + activity.headerView.titleText.getText());
        for (int i = 0; i < activity.tabLayout.getTabCount(); i++) {
            System.out.println("Tab " + activity.tabLayout.getTabAt(i).getText() + ": " + rows(activity, i));
        }
        if (activity.noDataText.getVisibility() == View.VISIBLE) {
            System.out.println(activity.noDataText.getText());
        }
    }
}
