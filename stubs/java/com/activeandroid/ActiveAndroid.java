package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stand-in for ActiveAndroid's entry point (not served): opens the app's SQLite database through
 * Android's SQLiteOpenHelper. No model is registered here; each table is created from its class's
 * annotations on first use (see Cache).
 */
public final class ActiveAndroid {
    private static final String DATABASE_NAME = "warmlight.db";
    private static final int DATABASE_VERSION = 1;

    private static SQLiteOpenHelper openHelper;

    private ActiveAndroid() {
    }

    public static void initialize(Context context) {
        openHelper = new SQLiteOpenHelper(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION) {
            // onCreate makes no tables in this stub. ActiveAndroid creates every model's table
            // here, while this stub's Cache makes each table on first use.
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // A new database: the tables already made belong to the previous one.
        Cache.clear();
    }

    public static SQLiteDatabase getDatabase() {
        return openHelper.getWritableDatabase();
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }
}
