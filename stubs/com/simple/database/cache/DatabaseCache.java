// Stand-in for DatabaseCache of com.simple.database, an outside SQLite helper library that no
// registry serves: the base of the app's caches, one table each. A subclass writes an item's columns
// in writeValues and reads a row back in readItem; rows come back with the columns in table order.
// The methods run on the calling thread.
package com.simple.database.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.simple.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class DatabaseCache<T> {

    protected SQLiteDatabase database;
    protected String tableName;
    private int version = 1;
    private boolean prepared = false;

    public DatabaseCache(String tableName) {
        this.tableName = tableName;
        if (DatabaseHelper.isInited()) {
            database = DatabaseHelper.getInstance().getWritableDatabase();
        }
    }

    protected abstract void writeValues(ContentValues cv, T item);

    protected abstract T readItem(Cursor cursor);

    protected boolean isValid(T item) {
        return item != null;
    }

    /**
     * A table whose version differs from the stored one is made again on its next use.
     */
    protected void setVersion(int version) {
        this.version = version;
        prepared = false;
    }

    public String getTableName() {
        return tableName;
    }

    private void prepare() {
        if (!prepared) {
            DatabaseHelper helper = DatabaseHelper.getInstance();
            database = helper.getWritableDatabase();
            helper.prepareTable(tableName, version);
            prepared = true;
        }
    }

    private ContentValues toValues(T item) {
        ContentValues cv = new ContentValues();
        writeValues(cv, item);
        return cv;
    }

    /**
     * Inserts the item; a row with the same unique key is replaced. Invalid items are skipped.
     */
    public void save(T item) {
        if (isValid(item)) {
            prepare();
            database.insertWithOnConflict(tableName, null, toValues(item), SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public void saveAll(List<T> items) {
        prepare();
        database.beginTransaction();
        try {
            for (T item : items) {
                save(item);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Writes all of the item's columns into the matching rows and returns their count.
     */
    public int update(T item, String selection, String[] selectionArgs) {
        prepare();
        return database.updateWithOnConflict(tableName, toValues(item), selection, selectionArgs,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Updates the matching rows, or inserts the item when no row matches.
     */
    public void insertOrUpdate(T item, String selection, String[] selectionArgs) {
        if (isValid(item) && update(item, selection, selectionArgs) == 0) {
            save(item);
        }
    }

    public int delete(String selection, String[] selectionArgs) {
        prepare();
        return database.delete(tableName, selection, selectionArgs);
    }

    public void deleteAll() {
        delete(null, null);
    }

    /**
     * Rows for which readItem gives null are left out.
     */
    public List<T> query(String selection, String[] selectionArgs, String orderBy, String limit) {
        prepare();
        List<T> items = new ArrayList<T>();
        Cursor cursor = database.query(tableName, null, selection, selectionArgs, null, null, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                T item = readItem(cursor);
                if (item != null) {
                    items.add(item);
                }
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    public List<T> queryAll() {
        return query(null, null, null, null);
    }

    /**
     * The first matching row, or null.
     */
    public T queryOne(String selection, String[] selectionArgs) {
        List<T> items = query(selection, selectionArgs, null, "1");
        return items.isEmpty() ? null : items.get(0);
    }

    public int count(String selection, String[] selectionArgs) {
        prepare();
        return (int) DatabaseUtils.queryNumEntries(database, tableName, selection, selectionArgs);
    }
}
