/*
 * Persists watch history and a per-series chosen language in a local SQLite database named "vb",
 * using the SQLiteOpenHelper lifecycle to create both tables. Each write opens a writable
 * connection, upserts one row keyed on its primary key with CONFLICT_REPLACE, then closes it.
 * Reads run parameterized SELECT * queries and read columns by fixed index, so the index constants
 * must stay aligned with the column order in onCreate. getLanguage and getHistory return null when
 * no row matches, while getAllHistory returns an empty list.
 */
package com.vb.ontheweb.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vb.ontheweb.pojo.History;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "vb";

    /**
     * Raising this number makes onUpgrade run on existing installs, which drops both tables and
     * every row in them.
     */
    private static final int DATABASE_VERSION = 2;

    private static final String TABLE_HISTORY = "history";

    private static final String KEY_MILLISECOND = "millisecond";
    private static final String KEY_THUMBNAIL = "thumbnail";
    private static final String KEY_TITLE = "title";
    private static final String KEY_VIDEO_ID = "videoId";

    /**
     * Positions follow the CREATE_HISTORY_TABLE column order (videoId 0, millisecond 1, title 2,
     * thumbnail 3) that SELECT * returns; reordering the columns there without updating these
     * would read the wrong fields.
     */
    private static final int KEY_MILLISECOND_INDEX = 1;
    private static final int KEY_THUMBNAIL_INDEX = 3;
    private static final int KEY_TITLE_INDEX = 2;
    private static final int KEY_VIDEO_ID_INDEX = 0;

    private String TABLE_LANG = "language";
    private String KEY_SERIES_ID = "seriesId";
    private String KEY_SELECTED_LANGUAGE = "selectedLanguage";

    /**
     * selectedLanguage is the second column of the language table, after seriesId at index 0.
     */
    private static final int KEY_SELECTED_LANGUAGE_INDEX = 1;

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // videoId is the primary key, so the table holds at most one row per video and addHistory
        // overwrites it.
        String CREATE_HISTORY_TABLE = "CREATE TABLE "
                + TABLE_HISTORY
                + "("
                + KEY_VIDEO_ID
                + " TEXT PRIMARY KEY,"
                + KEY_MILLISECOND
                + " TEXT,"
                + KEY_TITLE + " TEXT," + KEY_THUMBNAIL + " TEXT" + ")";

        // seriesId as primary key allows one stored language per series.
        String CREATE_LANG_TABLE = "CREATE TABLE "
                + TABLE_LANG
                + "("
                + KEY_SERIES_ID
                + " TEXT PRIMARY KEY,"
                + KEY_SELECTED_LANGUAGE
                + " TEXT"
                + ")";

        db.execSQL(CREATE_HISTORY_TABLE);
        db.execSQL(CREATE_LANG_TABLE);
    }

    /**
     * No migration is done: any version change discards all history and language rows before
     * recreating empty tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LANG);

        // Create tables again
        onCreate(db);
    }

    public void addHistory(History history) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_VIDEO_ID, history.getVideoId());
        values.put(KEY_MILLISECOND,
                history.getMillisecond());
        values.put(KEY_TITLE, history.getTitle());
        values.put(KEY_THUMBNAIL, history.getThumbnail());

        // CONFLICT_REPLACE deletes any row with the same videoId and inserts this one, so saving a
        // video again updates its millisecond, title and thumbnail instead of failing.
        db.insertWithOnConflict(TABLE_HISTORY, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close(); // Closing the database connection
    }



    public void setLanguage(String seriesId, String language){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_SERIES_ID, seriesId);
        values.put(KEY_SELECTED_LANGUAGE, language);
        // Same replace-on-conflict upsert: calling twice for one seriesId leaves only the latest
        // language.
        db.insertWithOnConflict(TABLE_LANG, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close(); // Closing the database connection
    }

    /**
     * Returns the stored language for the series, or null when no row exists or any exception is
     * thrown; the exception is only printed.
     */
    public String getLanguage(String seriesId){
        try {
            // The id is bound through the ? placeholder rather than concatenated into the SQL
            // text.
            String selectQuery = "SELECT * FROM " + TABLE_LANG + " WHERE " + KEY_SERIES_ID + "=?";

            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{seriesId});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                String language = cursor.getString(KEY_SELECTED_LANGUAGE_INDEX);
                cursor.close();
                db.close();
                return language;
                }
            // With zero rows the cursor and connection are closed here and the method falls
            // through to return null.
            cursor.close();
            db.close();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a History from the matching row, or returns null for a null id or when no row
     * matches.
     */
    public History getHistory(String videoId) {
        History history = new History();
        // a null id never matches a row
        if (videoId == null) {
            return null;
        }
        String selectQuery = "SELECT * FROM " + TABLE_HISTORY +" WHERE "+KEY_VIDEO_ID+"=?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{videoId});
        // At most one row can match since videoId is the primary key, so only the first row is
        // read.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            history.setVideoId(cursor.getString(KEY_VIDEO_ID_INDEX));
            history.setMillisecond(cursor.getString(KEY_MILLISECOND_INDEX));
            history.setTitle(cursor.getString(KEY_TITLE_INDEX));
            history.setThumbnail(cursor.getString(KEY_THUMBNAIL_INDEX));
            cursor.close();
            db.close();
            return history;
        }
        cursor.close();

        db.close(); // Closing database connection
        return null;
    }

    /**
     * Collects every history row; there is no ORDER BY, so the list follows whatever order SQLite
     * returns, and an empty table yields an empty list rather than null.
     */
    public List<History> getAllHistory() {
        List<History> allHistory = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_HISTORY;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.getCount() > 0) {
            // moveToFirst is checked before the do-while so the loop body only starts on a valid
            // row.
            if (cursor.moveToFirst()) {
                do {
                    History history = new History();
                    history.setTitle(cursor.getString(KEY_TITLE_INDEX));
                    history.setThumbnail(cursor.getString(KEY_THUMBNAIL_INDEX));
                    history.setMillisecond(cursor.getString(KEY_MILLISECOND_INDEX));
                    history.setVideoId(cursor.getString(KEY_VIDEO_ID_INDEX));
                    allHistory.add(history);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();

        // return history list
        return allHistory;
    }


}
