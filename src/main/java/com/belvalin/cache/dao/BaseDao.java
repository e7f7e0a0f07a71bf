/*
 * Generic DAO that forwards every call to asyncDao. A subclass must assign asyncDao before any
 * call, or each method throws NullPointerException. Queries and counts return nothing directly;
 * their results arrive through the given callback.
 */
package com.belvalin.cache.dao;

import com.simple.database.callback.DataCallback;
import com.simple.database.dao.factory.DaoFactory;

import java.util.List;

/**
 * Base of the DAOs in mvp/db. Each subclass sets asyncDao to its table; writes run on the database
 * thread and query results come back on the main thread.
 */
public abstract class BaseDao<T> {

    /**
     * Set by the subclass. The class itself never assigns it.
     */
    protected DaoFactory<T> asyncDao;

    public void save(T item) {
        asyncDao.insert(item);
    }

    public void putItems(List<T> items) {
        // One insert per item, not one batch. An empty list writes nothing, and a null list
        // throws.
        for (T item : items) {
            save(item);
        }
    }

    public void update(T item, String selection, String[] selectionArgs) {
        asyncDao.update(item, selection, selectionArgs);
    }

    public void delete(String selection, String[] selectionArgs) {
        asyncDao.delete(selection, selectionArgs);
    }

    /**
     * selection and selectionArgs are passed on unchanged, so a "?" placeholder in selection needs
     * one matching entry in selectionArgs.
     */
    public void query(String selection, String[] selectionArgs, DataCallback<List<T>> callback) {
        asyncDao.query(selection, selectionArgs, callback);
    }

    public void query(String selection, String[] selectionArgs, String orderBy, String limit,
            DataCallback<List<T>> callback) {
        // orderBy and limit are passed on unchanged as strings, for example "rowid DESC" and "20".
        asyncDao.query(selection, selectionArgs, orderBy, limit, callback);
    }

    public void count(String selection, String[] selectionArgs, DataCallback<Integer> callback) {
        asyncDao.count(selection, selectionArgs, callback);
    }
}
