/*
 * Creates and upgrades an OfflineDownloads table in a database named "VB" opened through
 * SQLCipher's SQLiteOpenHelper. Each row has an autoincrement id, text columns for video id, file
 * name, subtitle file name, video name and duration, and integer columns for the completion flag
 * and start time. The private constructor and synchronized getInstance make all callers share one
 * helper. Column name constants are public so other code can build queries against this same
 * schema.
 */
package com.vb.ontheweb.database;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Singleton SQLCipher DB Helper class
 */
public class SQLCipherHelper extends SQLiteOpenHelper {

    // database name
    private static final String DATABASE_NAME = "VB";

    // database version
    private static final int VERSION = 1;

    // database table name and columns
    public static final String TABLE_NAME = "OfflineDownloads";
    public static final String VIDEO_ID = "videoId";
    public static final String ID = "id";
    public static final String FILE_NAME = "fileName";
    public static final String START_TIME = "start_time";
    public static final String SUBTITLE_FILE_NAME = "subtitleFileName";
    /**
     * The stored column name is is_completed, declared INTEGER in the table, as is start_time.
     */
    public static final String IS_DOWNLOAD_COMPLETE = "is_completed";
    public static final String VIDEO_NAME = "videoName";
    public static final String VIDEO_DURATION = "videoDuration";


    // table creation query string
    private  static final String CREATE_TABLE_QUERY = "CREATE TABLE "+TABLE_NAME+" ("+ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+VIDEO_ID+" TEXT, "+FILE_NAME+" TEXT, "+SUBTITLE_FILE_NAME+" TEXT, "+VIDEO_NAME+" TEXT, "+VIDEO_DURATION+" TEXT, "+IS_DOWNLOAD_COMPLETE+" INTEGER,"+START_TIME+" INTEGER)";

    // database delete query string
    private String DELETE_QUERY = "DROP TABLE IF EXISTS "+TABLE_NAME;



    /**
     * Set once by getInstance and never reset, so it lives for the rest of the process.
     */
    private static SQLCipherHelper instance;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private SQLCipherHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    /**
     * The synchronized check-then-create yields one instance; the Context of any later call is not
     * used.
     */
    public static synchronized SQLCipherHelper getInstance(Context context) {

        if(instance == null){
            instance = new SQLCipherHelper(context);
            return instance;
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_QUERY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops OfflineDownloads through DELETE_QUERY, discarding every download row, then
        // recreates the table empty.
        db.execSQL(DELETE_QUERY);
        onCreate(db);
    }
}
