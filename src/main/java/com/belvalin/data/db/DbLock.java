/*
 * Holds no state; the private constructor keeps anyone from making an instance.
 */
package com.belvalin.data.db;

/**
 * Its class object is the monitor that guards the lazy creation of shared database objects.
 */
public final class DbLock {

    private DbLock() {
    }
}
