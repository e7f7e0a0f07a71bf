// Stand-in for DataCallback of com.simple.database, an outside SQLite helper library that no
// registry serves: receives the result of a database read on the main thread.
package com.simple.database.callback;

public interface DataCallback<T> {
    void onResult(T data);
}
