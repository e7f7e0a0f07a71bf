/*
 * Stores pushed news ids as one-column rows in the pushed_news_cache table and offers trimming,
 * single saves and bulk saves, each wrapped in a task object started with execute(). Trimming
 * deletes rows from the start of the queried list until 100 remain and passes the rest to a
 * callback.
 */
package com.belvalin.cache.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.simple.database.cache.DatabaseCache;
import com.simple.database.callback.DataCallback;
import com.simple.database.task.AsyncQuery;
import com.simple.database.task.AsyncTask2;

import java.util.Iterator;
import java.util.List;

public class PushedNewsCache extends DatabaseCache<String> {

    public PushedNewsCache() {
        super("pushed_news_cache");
    }

    @Override
    protected String readItem(Cursor cursor) {
        // Only column 0 is read, which is the pushed_id value put by writeValues.
        return cursor.getString(0);
    }

    @Override
    protected void writeValues(ContentValues values, String id) {
        values.put("pushed_id", id);
    }

    private void deleteById(String id) {
        delete("pushed_id=?", new String[]{id});
    }

    public void trimPushedIds(final DataCallback<List<String>> callback) {
        new AsyncQuery<List<String>>() {

            @Override
            protected List<String> work() {
                final List<String> ids = queryAll();
                // With 130 stored ids the loop deletes the first 30 in list order and returns the
                // other 100. With 100 or fewer ids, or a null list, nothing is deleted.
                final int limit = 100;
                // drop the oldest ids until only the limit is left
                if (ids != null && ids.size() > limit) {
                    Iterator<String> it = ids.iterator();
                    while (it.hasNext()) {
                        String id = it.next();
                        deleteById(id);
                        // Removing the id from the list keeps ids.size() equal to the number of
                        // rows still stored, and the break test relies on that.
                        it.remove();
                        if (ids.size() <= limit) {
                            break;
                        }
                    }
                }

                return ids;
            }

            @Override
            protected void deliverResult(List<String> ids) {
                // A null callback skips delivery, though the rows are still deleted.
                if (callback != null) {
                    callback.onResult(ids);
                }
            }

        }.execute();
    }

    public void saveId(final String id) {
        new AsyncTask2<Void>() {

            @Override
            protected Void work() {
                save(id);
                return null;
            }

        }.execute();
    }

    public void saveIds(final List<String> ids) {
        new AsyncTask2<Void>() {

            @Override
            protected Void work() {
                saveAll(ids);
                return null;
            }
        }.execute();
    }

}
