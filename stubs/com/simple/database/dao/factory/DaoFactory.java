// Stand-in for DaoFactory of com.simple.database, an outside SQLite helper library that no registry
// serves: wraps one cache table so that its writes run on the database thread and its reads come
// back to a DataCallback on the main thread.
package com.simple.database.dao.factory;

import com.simple.database.cache.DatabaseCache;
import com.simple.database.callback.DataCallback;
import com.simple.database.task.AsyncQuery;
import com.simple.database.task.AsyncTask2;

import java.util.List;

public class DaoFactory<T> {

    private final DatabaseCache<T> table;

    private DaoFactory(DatabaseCache<T> table) {
        this.table = table;
    }

    /**
     * The table class needs a constructor without arguments.
     */
    public static <T> DaoFactory<T> create(Class<? extends DatabaseCache<T>> tableClass) {
        try {
            return new DaoFactory<T>(tableClass.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create table " + tableClass.getName(), e);
        }
    }

    public DatabaseCache<T> getTable() {
        return table;
    }

    public void insert(final T item) {
        new AsyncTask2<Void>() {
            @Override
            protected Void work() {
                table.save(item);
                return null;
            }
        }.execute();
    }

    /**
     * Updates the row whose "id" column is id, or inserts the item when there is none.
     */
    public void save(final T item, final String id) {
        new AsyncTask2<Void>() {
            @Override
            protected Void work() {
                table.insertOrUpdate(item, "id=?", new String[]{id});
                return null;
            }
        }.execute();
    }

    public void update(final T item, final String selection, final String[] selectionArgs) {
        new AsyncTask2<Void>() {
            @Override
            protected Void work() {
                table.update(item, selection, selectionArgs);
                return null;
            }
        }.execute();
    }

    public void delete(final String selection, final String[] selectionArgs) {
        new AsyncTask2<Void>() {
            @Override
            protected Void work() {
                table.delete(selection, selectionArgs);
                return null;
            }
        }.execute();
    }

    public void queryAll(DataCallback<List<T>> callback) {
        query(null, null, null, null, callback);
    }

    public void query(String selection, String[] selectionArgs, DataCallback<List<T>> callback) {
        query(selection, selectionArgs, null, null, callback);
    }

    public void query(final String selection, final String[] selectionArgs, final String orderBy,
            final String limit, final DataCallback<List<T>> callback) {
        new AsyncQuery<List<T>>() {
            @Override
            protected List<T> work() {
                return table.query(selection, selectionArgs, orderBy, limit);
            }

            @Override
            protected void deliverResult(List<T> result) {
                callback.onResult(result);
            }
        }.execute();
    }

    public void count(final String selection, final String[] selectionArgs, final DataCallback<Integer> callback) {
        new AsyncQuery<Integer>() {
            @Override
            protected Integer work() {
                return table.count(selection, selectionArgs);
            }

            @Override
            protected void deliverResult(Integer result) {
                callback.onResult(result);
            }
        }.execute();
    }
}
