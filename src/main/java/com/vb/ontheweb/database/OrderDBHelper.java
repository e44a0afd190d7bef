/*
 * Defines an orders table in a database opened through SQLCipher's SQLiteOpenHelper, holding an
 * autoincrement id, a series id, an integer order status and a text order id. getInstance lazily
 * builds one shared helper, though the public constructor still lets callers create separate
 * instances. OrderStatus supplies integer codes, and onUpgrade drops the table and recreates it
 * empty.
 */
package com.vb.ontheweb.database;

import android.annotation.SuppressLint;
import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class OrderDBHelper extends SQLiteOpenHelper {

    // database name
    private static final String DATABASE_NAME = "VB_Orders";

    // database version
    private static final int VERSION = 1;


    // database table name and columns
    public static final String TABLE_NAME = "orders";
    public static final String SERIES_ID = "seriesId";
    public static final String ORDER_ID = "orderId";
    public static final String ORDER_STATUS = "orderStatus";
    public static final String ID = "id";

    // table creation query string
    private static final String CREATE_TABLE_QUERY = "CREATE TABLE "+TABLE_NAME+" ("+ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+SERIES_ID+" TEXT, "+ORDER_STATUS+" INTEGER, "+ORDER_ID+" TEXT )";


    /**
     * Suppresses the lint warning for a static field that keeps this Context-built helper alive
     * for the life of the process.
     */
    @SuppressLint("StaticFieldLeak")
    private static OrderDBHelper instance;

    public OrderDBHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_QUERY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * Synchronized so concurrent first calls create only one instance; once it exists, the Context
     * passed by later calls is ignored.
     */
    public static synchronized OrderDBHelper getInstance(Context context) {

        if(instance == null){
            instance = new OrderDBHelper(context);
            return instance;
        }
        return instance;
    }

    /**
     * Three distinct codes, 1, 2 and 3, none of them zero.
     */
    public class OrderStatus{
        public final static int INITIATED = 1;
        public final static int UNSUCCESSFUL = 2;
        public final static int SUCCESSFUL = 3;
    }
}
