// Stand-in for WeakCallback of the video player library com.belvalin.library.video, which no
// registry serves: a callback that holds its target weakly, so a late result does not keep a
// recycled row alive.
package com.belvalin.library.video.callback.weak;

import java.lang.ref.WeakReference;

public class WeakCallback<T> {
    private final WeakReference<T> target;

    public WeakCallback(T target) {
        this.target = new WeakReference<T>(target);
    }

    public boolean hasTarget() {
        return target.get() != null;
    }

    public T getTarget() {
        return target.get();
    }
}
