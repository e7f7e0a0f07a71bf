// Stand-in for DatabaseHelper of com.simple.database, an outside SQLite helper library that no
// registry serves: one SQLiteOpenHelper for the app's database file, set up once by init(Context) at
// the app's start. It makes the tables of TableSchema and keeps each table's version, so that a
// table whose cache changes its version is made again.
package com.simple.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static volatile DatabaseHelper sInstance;

    /**
     * Tables already checked in this process, with the version they were checked for.
     */
    private final Map<String, Integer> checkedTables = new HashMap<String, Integer>();

    private DatabaseHelper(Context context) {
        super(context, context.getPackageName() + ".db", null, 1);
    }

    /**
     * Later calls keep the first helper.
     */
    public static synchronized void init(Context context) {
        if (sInstance == null) {
            sInstance = new DatabaseHelper(context.getApplicationContext());
        }
    }

    public static boolean isInited() {
        return sInstance != null;
    }

    /**
     * Null until init has run.
     */
    public static DatabaseHelper getInstance() {
        return sInstance;
    }

    public void closeDatabase() {
        close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE table_versions (name TEXT PRIMARY KEY, version INTEGER)");
        for (String table : TableSchema.tables()) {
            db.execSQL(TableSchema.createSql(table));
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Readies the table for a cache of the given version. A table stored under another version is
     * dropped and made again, empty. The check runs in a transaction, so that no lock is held
     * while waiting for the database.
     */
    public void prepareTable(String table, int version) {
        synchronized (checkedTables) {
            Integer checked = checkedTables.get(table);
            if (checked != null && checked == version) {
                return;
            }
        }
        String createSql = TableSchema.createSql(table);
        if (createSql == null) {
            throw new IllegalArgumentException("No columns are defined for table " + table);
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            Cursor cursor = db.rawQuery("SELECT version FROM table_versions WHERE name=?", new String[]{table});
            try {
                if (cursor.moveToFirst() && cursor.getInt(0) != version) {
                    db.execSQL("DROP TABLE IF EXISTS " + table);
                }
            } finally {
                cursor.close();
            }
            db.execSQL(createSql);
            ContentValues cv = new ContentValues();
            cv.put("name", table);
            cv.put("version", version);
            db.insertWithOnConflict("table_versions", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        synchronized (checkedTables) {
            checkedTables.put(table, version);
        }
    }
}
