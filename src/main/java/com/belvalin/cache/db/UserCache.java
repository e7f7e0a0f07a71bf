/*
 * Maps users to rows of the users table with id, name, avatar URL and gender, and refuses users
 * that have no id.
 */
package com.belvalin.cache.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.belvalin.facebook.User;
import com.simple.database.cache.DatabaseCache;

public class UserCache extends DatabaseCache<User> {

    public UserCache() {
        super("users");
    }

    @Override
    protected void writeValues(ContentValues cv, User item) {
        cv.put("id", item.id);
        cv.put("name", item.name);
        cv.put("portrait_url", item.avatarUrl);
        cv.put("gender", item.gender);
    }

    @Override
    protected User readItem(Cursor cursor) {
        User user = new User();
        int index = 0;
        // These positional reads follow the column order used by writeValues.
        user.id = cursor.getString(index++);
        user.name = cursor.getString(index++);
        user.avatarUrl = cursor.getString(index++);
        user.gender = cursor.getInt(index++);
        return user;
    }

    @Override
    protected boolean isValid(User item) {
        // Adds a non-empty id check on top of the base class checks.
        return super.isValid(item) && !TextUtils.isEmpty(item.id);
    }
}
