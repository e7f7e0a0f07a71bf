/*
 * Shows either a countdown to the next timed coin reward or the reward itself, based on the
 * promotion configuration. update decides which state applies. showTimer runs a one-second
 * CountDownTimer that switches to showReward when it finishes, and showReward displays the coin
 * amount with a bobbing animation. Both states pass clicks to the listener set through
 * setRewardClickListener, which also triggers the first update. stop cancels the animation and the
 * countdown but leaves whichever view is visible as it is.
 */
package com.belvalin.mvp.ui.promotion.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvalin.config.PromConfig;
import com.belvalin.res.R;
import com.belvalin.utils.DeviceUtils;

/**
 * 定时奖励
 */
public class HourlyRewardsLayout extends FrameLayout {

    private View timerView;
    private View rewardView;

    private TextView timerText;
    private TextView coinsText;

    /**
     * At most one timer is live, because startCountDown cancels the previous one before replacing
     * it.
     */
    private CountDownTimer countDownTimer;
    private ObjectAnimator coinsAnimator;

    private OnClickListener clickListener;

    public HourlyRewardsLayout(Context context) {
        super(context);
        inflateLayout(context);
    }

    public HourlyRewardsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public HourlyRewardsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout(context);
    }

    /**
     * 显示计时器
     */
    private void showTimer(final long millis) {
        // Switching to the timer hides the reward and stops its animation. The timer's child views
        // are looked up on first use and then cached.
        if (rewardView != null) {
            rewardView.setVisibility(View.GONE);
            cancelAnimation();
        }
        if (timerView == null) {
            timerView = findViewById(R.id.vs_hourly_rewards_timer);
            timerText = findViewById(R.id.tv_rewards_timer);
        }
        if (timerView != null) {
            timerView.setVisibility(View.VISIBLE);
        }

        // The listener field is read at click time, so a later setRewardClickListener call takes
        // effect without rebuilding this wrapper.
        timerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
            }
        });

        // 开始倒计时UI动画
        startCountDown(millis);


    }

    private void inflateLayout(Context context) {
        inflate(context, R.layout.layout_hourly_rewards, this);
    }

    private void startCountDown(final long millis) {
        cancelCountDown();

        countDownTimer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timerText.setText(formatTime(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                HourlyRewardsLayout.this.post(new Runnable() {
                    @Override
                    public void run() {
                        showReward();
                    }
                });
            }
        };

        countDownTimer.start();
    }

    private String formatTime(long millis) {
        // Converts to whole seconds, then splits into minutes and seconds: 2,600,000 ms gives 2600
        // s, shown as 43:20. Minutes are not capped at 59.
        millis /= 1000;
        return String.format("%02d:%02d", millis / 60, millis % 60);
    }

    /**
     * 显示奖励
     */
    private void showReward() {
        if (timerView != null) {
            timerView.setVisibility(View.GONE);
        }
        if (rewardView == null) {
            rewardView = findViewById(R.id.vs_hourly_rewards);
            coinsText = findViewById(R.id.tv_rewards_coins);
        }
        coinsText.setText("+" + PromConfig.getTimerCoins());

        if (rewardView != null) {
            rewardView.setVisibility(View.VISIBLE);
        }

        rewardView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
            }
        });

        animateCoins();
    }

    private void animateCoins() {
        if (coinsText != null) {
            // The text moves between -4 dp and +4 dp. One play plus three reversed repeats makes
            // four 1000 ms passes ending at -4 dp, and the end listener then eases it back to 0
            // over 500 ms. Cancelling the animator also fires onAnimationEnd, so the same easing
            // runs then.
            int distance = DeviceUtils.dipToPx(getContext(), 4);
            coinsAnimator = ObjectAnimator.ofFloat(coinsText, View.TRANSLATION_Y, -distance, distance);
            coinsAnimator.setDuration(1000);
            coinsAnimator.setInterpolator(new LinearInterpolator());
            coinsAnimator.setRepeatMode(ValueAnimator.REVERSE);
            coinsAnimator.setRepeatCount(3);
            coinsAnimator.start();

            coinsAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    coinsText.animate().translationY(0).setDuration(500).start();
                }
            });
        }
    }


    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }


    public static class Reserved {
    }

    public void update() {
        if (PromConfig.hasTimerProm()) {
            // The interval comes in minutes and the last coin time in seconds, and both are turned
            // into milliseconds. A 60 minute interval is 3,600,000 ms; if 1,000,000 ms have passed
            // since the coin time, 2,600,000 ms remain and the timer shows 43:20. Once the
            // interval has fully elapsed, millis is 0 and the reward shows at once. Without a
            // timer promotion nothing changes.
            long timerInterval = PromConfig.getTimerInterval() * 60 * 1000;//分钟
            long coinTime = PromConfig.getTimerPromCoinTime() * 1000L;//秒
            long nowTime = System.currentTimeMillis();
            long deltaTime = nowTime - coinTime;
            long millis = deltaTime >= timerInterval ? 0 : timerInterval - deltaTime;
            if (millis == 0) {
                showReward();
            } else {
                showTimer(millis);
            }
        }
    }

    /**
     * 设置奖励点击监听器
     */
    public void setRewardClickListener(OnClickListener listener) {
        // The listener is stored before update runs, so the view that update shows forwards clicks
        // to it.
        this.clickListener = listener;
        update();
    }

    public void stop() {
        cancelAnimation();
        cancelCountDown();
    }

    public void cancelAnimation() {
        // Only a running animator is cancelled and released.
        if (coinsAnimator != null && coinsAnimator.isRunning()) {
            coinsAnimator.cancel();
            coinsAnimator = null;
        }
    }
}
