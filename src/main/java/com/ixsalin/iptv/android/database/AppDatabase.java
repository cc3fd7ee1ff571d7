/*
 * Keeps one SQLite table of catalogue rows for every connection and answers the search, recents
 * and favourites lists by turning matching rows into model objects by their kind. Every read goes
 * through getItems, which picks the model class from the kind column and fills only the name. The
 * two clears reset a flag column to 0 instead of deleting rows, so a cleared item drops out of its
 * list but can still be found by search.
 */
package com.ixsalin.iptv.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.LiveChannel247WithEpgModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.SeriesModel;
import com.ixsalin.iptv.android.models.VodModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The connections' stored items: kind is one of the tab keys live, 24_7, movie and series;
 * watched_at is when the item was last watched, 0 for never.
 */
public class AppDatabase extends SQLiteOpenHelper {

    private static AppDatabase instance;

    private AppDatabase(Context context) {
        super(context, "app.db", null, 1);
    }

    /**
     * Synchronized so that two threads cannot build two helpers, and the application context is
     * kept so the helper does not hold on to whichever screen asked first.
     */
    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new AppDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE items (connection_uid INTEGER, kind TEXT, name TEXT, favourite INTEGER, watched_at INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<BaseModel> searchUniversal(long uid, String query) {
        // Matches the query anywhere in the name and ignores case by lowering both sides, so
        // "NEWS" finds "Breaking News"; SQLite's built-in lower changes only ASCII letters.
        return getItems("connection_uid = ? AND instr(lower(name), lower(?)) > 0", null, String.valueOf(uid), query);
    }

    public List<BaseModel> getUniversalHistory(long uid) {
        // Newest first: a row watched at 900 comes before one watched at 500, and rows with
        // watched_at 0 never appear.
        return getItems("connection_uid = ? AND watched_at > 0", "watched_at DESC", String.valueOf(uid));
    }

    public List<BaseModel> getUniversalFavourites(long uid) {
        return getItems("connection_uid = ? AND favourite = 1", null, String.valueOf(uid));
    }

    public void clearUniversalHistory(long uid) {
        clear(uid, "watched_at");
    }

    public void clearUniversalFavourites(long uid) {
        clear(uid, "favourite");
    }

    private void clear(long uid, String column) {
        ContentValues values = new ContentValues();
        values.put(column, 0);
        // Only rows of this connection change, so another connection's history and favourites stay
        // as they are.
        getWritableDatabase().update("items", values, "connection_uid = ?", new String[]{String.valueOf(uid)});
    }

    private List<BaseModel> getItems(String selection, String orderBy, String... args) {
        List<BaseModel> items = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("items", new String[]{"kind", "name"}, selection, args, null, null, orderBy)) {
            while (cursor.moveToNext()) {
                BaseModel item;
                // Any kind other than live, 24_7 or movie, including series, becomes a
                // SeriesModel.
                switch (cursor.getString(0)) {
                    case "live":
                        item = new LiveChannelModel();
                        break;
                    case "24_7":
                        item = new LiveChannel247WithEpgModel();
                        break;
                    case "movie":
                        item = new VodModel();
                        break;
                    default:
                        item = new SeriesModel();
                }
                item.name = cursor.getString(1);
                items.add(item);
            }
        }
        return items;
    }
}
