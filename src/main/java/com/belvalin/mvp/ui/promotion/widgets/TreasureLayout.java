/*
 * Plays a treasure-box opening sequence as a chain of animators, each step started from the
 * previous step's end listener. show makes the layout visible and fades in the opening box. That
 * leads to the shine and coins popping up, the shine rotating, a pause, and then the shine and
 * coins shrinking away. Finally the box returns to its closed look with shine and coins hidden.
 * hide hides the layout and cancels whichever animators exist after detaching their listeners, and
 * reset brings back the visible closed box.
 */
package com.belvalin.mvp.ui.promotion.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.belvalin.res.R;

/**
 * 宝箱
 */
public class TreasureLayout extends FrameLayout {

    private View boxView;
    private View shineView;
    private View coinsView;

    private AnimatorSet openAnimatorSet;
    private AnimatorSet closeAnimatorSet;

    private ObjectAnimator boxAnimator;
    private ObjectAnimator rotateAnimator;

    public TreasureLayout(Context context) {
        super(context);
        initViews(context);
    }

    public TreasureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TreasureLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        // Attaches the inflated children directly to this frame and turns off the drawing cache on
        // the frame and its three children. The three child views are later used without null
        // checks in resetBox and reset.
        LayoutInflater.from(context).inflate(R.layout.layout_treasure, this, true);
        setDrawingCacheEnabled(false);

        boxView = findViewById(R.id.view_box);
        boxView.setDrawingCacheEnabled(false);
        shineView = findViewById(R.id.view_shine);
        shineView.setDrawingCacheEnabled(false);
        coinsView = findViewById(R.id.view_coins);
        coinsView.setDrawingCacheEnabled(false);
    }



    private int dpToPx(float dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 30 dp at density 2.75 is 82.5, plus 0.5 gives 83.0, which
        // truncates to 83 px.
        return (int) (dp * scale + 0.5f);
    }

    private void openBox() {
        if (boxView != null) {
            // Swaps in the opening drawable and fades the box from transparent to opaque over 800
            // ms. The box is made visible when the fade starts, and the coins step begins when it
            // ends.
            boxView.setBackgroundResource(R.drawable.anim_box_open);
            boxAnimator = ObjectAnimator.ofFloat(boxView, View.ALPHA, 0.0f, 1.0f);
            boxAnimator.setDuration(800);
            boxAnimator.setInterpolator(new LinearInterpolator());
            boxAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    showCoins();
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    boxView.setVisibility(View.VISIBLE);
                }
            });
            boxAnimator.start();
        }
    }

    private void showCoins() {
        if (shineView != null && coinsView != null) {
            //start：show
            ObjectAnimator shineScaleX = ObjectAnimator.ofFloat(shineView, View.SCALE_X, 0.0f, 1.0f);
            ObjectAnimator shineScaleY = ObjectAnimator.ofFloat(shineView, View.SCALE_Y, 0.0f, 1.0f);
            ObjectAnimator coinsScaleX = ObjectAnimator.ofFloat(coinsView, View.SCALE_X, 0.6f, 1.0f);
            ObjectAnimator coinsScaleY = ObjectAnimator.ofFloat(coinsView, View.SCALE_Y, 0.6f, 1.0f);
            ObjectAnimator coinsFadeIn = ObjectAnimator.ofFloat(coinsView, View.ALPHA, 0.0f, 1.0f);
            // Over 1000 ms the shine grows from nothing. Meanwhile the coins grow from 60% size,
            // fade in, and rise from 30 dp below their resting spot up to it.
            ObjectAnimator coinsRise = ObjectAnimator.ofFloat(coinsView, View.TRANSLATION_Y, dpToPx(30), 0.0f);
            openAnimatorSet = new AnimatorSet();
            openAnimatorSet.playTogether(shineScaleX, shineScaleY, coinsScaleX, coinsScaleY, coinsRise, coinsFadeIn);
            openAnimatorSet.setDuration(1000);
            openAnimatorSet.setInterpolator(new LinearInterpolator());
            openAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    rotateShine();
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    // The shine's rotation is reset so that each run starts unrotated after an
                    // earlier rotateShine left it at 119 degrees.
                    shineView.setRotation(0);
                    shineView.setVisibility(View.VISIBLE);
                    coinsView.setVisibility(View.VISIBLE);
                }
            });

            openAnimatorSet.start();
        }
    }

    private void hideCoins() {
        if (shineView != null && coinsView != null) {
            //Hide：start
            ObjectAnimator shineScaleX = ObjectAnimator.ofFloat(shineView, View.SCALE_X, 1.0f, 0.0f);
            ObjectAnimator shineScaleY = ObjectAnimator.ofFloat(shineView, View.SCALE_Y, 1.0f, 0.0f);
            ObjectAnimator coinsScaleX = ObjectAnimator.ofFloat(coinsView, View.SCALE_X, 1.0f, 0.0f);
            ObjectAnimator coinsScaleY = ObjectAnimator.ofFloat(coinsView, View.SCALE_Y, 1.0f, 0.0f);
            ObjectAnimator coinsFadeOut = ObjectAnimator.ofFloat(coinsView, View.ALPHA, 1.0f, 0.0f);
            // Mirrors showCoins over 800 ms, except that the coins shrink all the way to zero and
            // sink 30 dp. The end listener then restores the closed box.
            ObjectAnimator coinsSink = ObjectAnimator.ofFloat(coinsView, View.TRANSLATION_Y, 0.0f, dpToPx(30));
            closeAnimatorSet = new AnimatorSet();
            closeAnimatorSet.playTogether(shineScaleX, shineScaleY, coinsScaleX, coinsScaleY, coinsSink, coinsFadeOut);
            closeAnimatorSet.setDuration(800);
            closeAnimatorSet.setInterpolator(new LinearInterpolator());
            closeAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    resetBox();
                }
            });

            //End
            closeAnimatorSet.start();
        }
    }

    private void resetBox() {
        boxView.setBackgroundResource(R.drawable.anim_box_normal);
        shineView.setVisibility(GONE);
        coinsView.setVisibility(GONE);
    }

    private void rotateShine() {
        if (shineView != null) {
            // Turns the shine 119 degrees in 1200 ms, then waits 800 ms before hiding. From show
            // to resetBox the chain takes 800 + 1000 + 1200 + 800 + 800 = 4600 ms.
            rotateAnimator = ObjectAnimator.ofFloat(shineView, View.ROTATION, 0.0f, 119.0f);
            rotateAnimator.setDuration(1200);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideCoins();
                        }
                    }, 800);
                }
            });
            rotateAnimator.start();
        }
    }

    public void show() {
        setVisibility(VISIBLE);
        openBox();
    }

    /**
     * Scales the coins view's current size, so repeated calls compound: a 100 px width scaled by
     * 1.5 becomes 150, then 225. The layout params must be FrameLayout.LayoutParams, or the cast
     * throws.
     */
    public void scaleCoins(float scale){
        if(coinsView != null) {
            LayoutParams layoutParams = (LayoutParams) coinsView.getLayoutParams();
            layoutParams.height = (int) (layoutParams.height * scale);
            layoutParams.width = (int) (layoutParams.width * scale);
            coinsView.setLayoutParams(layoutParams);
        }
    }

    public void hide() {
        // The container is hidden first. Then each animator that has been created is cancelled,
        // its listeners removed first so that the cancel does not start the next step.
        setVisibility(GONE);
        if (boxAnimator != null) {
            boxAnimator.removeAllListeners();
            boxAnimator.cancel();
        }
        if (rotateAnimator != null) {
            rotateAnimator.removeAllListeners();
            rotateAnimator.cancel();
        }
        if (openAnimatorSet != null) {
            openAnimatorSet.removeAllListeners();
            openAnimatorSet.cancel();
        }
        if (closeAnimatorSet != null) {
            closeAnimatorSet.removeAllListeners();
            closeAnimatorSet.cancel();
        }
    }

    public void reset() {
        // Only restores visibility and the closed drawable. It starts no animation and leaves the
        // shine and coins as they are.
        setVisibility(VISIBLE);
        boxView.setVisibility(VISIBLE);
        boxView.setBackgroundResource(R.drawable.anim_box_normal);
    }

}
