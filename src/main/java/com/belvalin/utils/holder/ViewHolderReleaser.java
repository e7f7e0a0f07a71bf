/*
 * init must run once, with any context, before the first release, because release posts to the
 * handler that init creates. release puts the clearing off to the main looper, and clearFields
 * then walks the owner's class chain by reflection and nulls every matching instance field.
 */
package com.belvalin.utils.holder;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Lets go of the views and view holders that a destroyed screen still keeps in its fields, so a
 * screen object that outlives its views does not keep them alive.
 */
public class ViewHolderReleaser {

    /**
     * Bound to the main looper; it stays null until init, so calling release before init throws.
     */
    private static Handler handler;

    public static void init(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    /**
     * Clears the owner's view and view holder fields, declared in its own classes up to the
     * framework ones, after the current teardown has finished on the main thread.
     */
    public static void release(final Object owner) {
        // Posting instead of clearing at once lets code still running in the current main-thread
        // message use the fields first.
        handler.post(new Runnable() {
            @Override
            public void run() {
                clearFields(owner);
            }
        });
    }

    private static void clearFields(Object owner) {
        // Walks up from the runtime class and stops at the first class whose name starts with
        // android., so fields declared by framework and support classes are never touched.
        for (Class<?> c = owner.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Static fields belong to the class and not to this owner, so they are left alone;
                // final fields are skipped too.
                if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
                    continue;
                }
                Class<?> type = field.getType();
                // Matches on the declared type: a field declared as View, a View subclass or a
                // ViewHolder type is nulled, but a field of type Object or a list that holds views
                // is kept.
                if (View.class.isAssignableFrom(type) || RecyclerView.ViewHolder.class.isAssignableFrom(type)) {
                    try {
                        field.setAccessible(true);
                        field.set(owner, null);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
