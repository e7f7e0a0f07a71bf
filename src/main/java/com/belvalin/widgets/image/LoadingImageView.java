/*
 * Shows a loading drawable spinning around the Y axis until told to stop. startLoading resets
 * rotation and alpha, makes the view visible and starts a rotation that repeats without end;
 * stopLoading fades the view to transparent over 300 ms, then hides it, drops its image and
 * forwards the end event to an optional listener. Both return their animator so the caller can
 * keep or cancel it.
 */
package com.belvalin.widgets.image;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.belvalin.res.R;

public class LoadingImageView extends ImageView {

    public LoadingImageView(Context context) {
        this(context, null);
    }

    public LoadingImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setImageResource(R.drawable.belvalin_loading);
    }

    public ObjectAnimator startLoading() {
        // The drawable is set again because stopLoading clears it when the fade ends.
        setImageResource(R.drawable.belvalin_loading);
        setVisibility(View.VISIBLE);
        return startRotation(this);
    }

    /**
     * The listener may be null; it is called only after the view has been hidden and its image
     * cleared.
     */
    public ObjectAnimator stopLoading(final AnimatorListenerAdapter listener) {
        ObjectAnimator fadeAnim = startFade(this);
        fadeAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(View.GONE);
                clearAnimation();
                setImageDrawable(null);
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        });

        return fadeAnim;
    }

    /**
     * Undoes whatever rotation or fade left on the view and hides it without starting any
     * animation.
     */
    public void reset() {
        setRotationY(0f);
        setAlpha(1.0f);
        setVisibility(View.GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears any view animation before the view leaves the window.
        clearAnimation();
        super.onDetachedFromWindow();
    }

    private static ObjectAnimator startRotation(View target) {
        target.setRotationY(0);
        target.setAlpha(1);
        // With a single value the animator runs from the current rotationY, just set to 0, down to
        // -360, one full turn per cycle.
        ObjectAnimator animate = ObjectAnimator.ofFloat(target, "rotationY", -360f);
        animate.setRepeatMode(ValueAnimator.RESTART);
        // INFINITE repeats forever, each 1.5 s cycle restarting at 0.
        animate.setRepeatCount(ValueAnimator.INFINITE);
        animate.setDuration(1500);
        animate.start();
        return animate;
    }

    private static ObjectAnimator startFade(View target) {
        target.setAlpha(1);
        // Alpha is forced to 1 just above, so the fade always starts from fully opaque.
        ObjectAnimator animate = ObjectAnimator.ofFloat(target, "alpha", 1f, 0f);
        animate.setDuration(300);
        animate.start();
        return animate;
    }
}
