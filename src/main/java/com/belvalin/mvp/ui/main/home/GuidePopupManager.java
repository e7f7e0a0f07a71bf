/*
 * Shows short-lived guide and tip popups over the main screen: an offline-download guide, a
 * downloaded-stories count, a slow-network tip and a bulletin guide. Every popup gets the same
 * touch setup and closes on a tap, an outside touch, or a timer posted on this instance's handler.
 * Each is placed by gravity plus offsets taken from the status and action bar heights or from the
 * parent's screen position. The last popup shown is kept in a static field shared by all
 * instances, so static calls and the EventBus handler can close it. The constructor registers with
 * EventBus, and unregister stops the events.
 */
package com.belvalin.mvp.ui.main.home;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvalin.app.BelvaLinApp;
import com.belvalin.config.AccountManager;
import com.belvalin.mvp.ui.promotion.widgets.CheckInLayout;
import com.belvalin.res.R;
import com.belvalin.utils.DeviceUtils;

import de.greenrobot.event.EventBus;

public class GuidePopupManager {
    /**
     * Static, so shared by all instances; set only after showAtLocation succeeds.
     */
    private static PopupWindow currentPopup;
    /**
     * May be null at construction; inflateTipView then takes the parent's context and keeps it.
     */
    private Context context;
    private Handler handler = new Handler();
    /**
     * True from the moment the downloaded-count tip is shown until its dismiss listener runs;
     * showNetSlowTip waits on it.
     */
    private boolean tipShowing = false;

    public GuidePopupManager(Context context) {
        this.context = context;
        EventBus.getDefault().register(this);
    }

    private PopupWindow createPopup(View content) {
        return createPopupWithWidth(content, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private PopupWindow createPopupWithWidth(View content, int width) {
        // The trailing true makes the popup focusable; the caller sets the width and the height
        // wraps the content.
        PopupWindow popup = new PopupWindow(content, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setTouchable(true);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        // A fully transparent background keeps only the content view visible while outside touches
        // can close the popup.
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        return popup;
    }

    static void dismissPopup(PopupWindow popupWindow) {
        // A null or already hidden popup is left alone; an exception from dismiss is printed, not
        // thrown.
        if (popupWindow != null && popupWindow.isShowing()) {
            try {
                popupWindow.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void showPopupAt(int gravity, ViewGroup parent, PopupWindow popup) {
        try {
            final int OFFSET = DeviceUtils.dipToPx(parent.getContext(), 10);
            int statusBarHeight = DeviceUtils.getStatusBarHeight(parent.getContext());
            int actionBarHeight = DeviceUtils.getActionBarHeight(BelvaLinApp.getInstance());
            // x is 10dp in from the gravity edge, and y ends 10dp above the bottom of the status
            // and action bars. With 24px plus 56px at density 1, y is 70px, so the popup overlaps
            // the bar slightly.
            popup.showAtLocation(parent, gravity, OFFSET, statusBarHeight + actionBarHeight - OFFSET);
            currentPopup = popup;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showPopupTopRight(ViewGroup parent, PopupWindow popup) {
        // These offsets are computed outside showPopupAtOffset's try, so a failure here reaches
        // the caller.
        final int OFFSET = DeviceUtils.dipToPx(parent.getContext(), 10);
        int statusBarHeight = DeviceUtils.getStatusBarHeight(parent.getContext());
        int actionBarHeight = DeviceUtils.getActionBarHeight(BelvaLinApp.getInstance());
        showPopupAtOffset(parent, popup, OFFSET, statusBarHeight + actionBarHeight - OFFSET);
    }

    /**
     * With TOP|RIGHT gravity, xOffset is measured in from the right edge and yOffset down from the top.
     */
    private void showPopupAtOffset(ViewGroup parent, PopupWindow popup, int xOffset, int yOffset) {
        try {
            popup.showAtLocation(parent, Gravity.TOP | Gravity.RIGHT, xOffset, yOffset);
            currentPopup = popup;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static boolean isPopupShowing() {
        return currentPopup != null && currentPopup.isShowing();
    }

    public static void dismissCurrentPopup() {
        if (isPopupShowing()) {
            currentPopup.dismiss();
        }
        // The static reference is cleared even when the popup was not showing.
        currentPopup = null;
    }

    private View inflateTipView(ViewGroup parent) {
        View contentView;
        if (context == null) {
            if (parent != null) {
                context = parent.getContext();
            }
        }
        // All three tip methods share this layout and each sets its own text in tv_guide_tips.
        contentView = LayoutInflater.from(context).inflate(R.layout.offline_guide_tips_layout, parent, false);
        return contentView;
    }

    public void showOfflineGuide(ViewGroup parent) {
        // Test builds never show this guide.
        if(BelvaLinApp.isTestBuild()){
            return;
        }

        final View contentView = inflateTipView(parent);
        TextView tips = (TextView) contentView.findViewById(R.id.tv_guide_tips);
        tips.setText(context.getString(R.string.guide_download_stories));

        contentView.findViewById(R.id.offline_new_tag_guide).setVisibility(View.VISIBLE);

        final PopupWindow popup = createPopup(contentView);
        popup.setOutsideTouchable(true);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissPopup(popup);
            }
        }, 5000);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup(popup);
            }
        });

        // Runs on any kind of dismissal (timer, tap or outside touch), so the guide is marked as
        // shown however it closes.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AccountManager.getInstance().markOfflineGuideShown();
            }
        });

        showPopupTopRight(parent, popup);
    }

    public void showStoriesDownloaded(ViewGroup parent, int downloadedStories) {
        final View contentView = inflateTipView(parent);
        TextView tips = (TextView) contentView.findViewById(R.id.tv_guide_tips);
        String format = context.getString(R.string.guide_stories_downloaded);
        // The count fills the string resource's format argument, for example 12 downloaded
        // stories.
        tips.setText(String.format(format, downloadedStories));
        final PopupWindow popup = createPopupWithWidth(contentView, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup(popup);
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tipShowing = false;
            }
        });

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissPopup(popup);
            }
        }, 4000);

        // Set before showing, so a slow-network tip requested meanwhile waits.
        tipShowing = true;
        final int OFFSET = DeviceUtils.dipToPx(parent.getContext(), 50);
        final int[] location = new int[2];
        parent.getLocationOnScreen(location);
        int startY = location[1];
        // Placed 50dp in from the right and 50dp below the parent's top on screen; a parent top of
        // 200px at density 2 gives y = 300px.
        showPopupAtOffset(parent, popup, OFFSET, startY + OFFSET);
    }

    public void showNetSlowTip(final ViewGroup parent, final View anchor) {
        // While the downloaded-count tip is up, the request is retried every two seconds until
        // tipShowing turns false.
        if (tipShowing) {
            parent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showNetSlowTip(parent, anchor);
                }
            }, 2000);
        } else {
            final View contentView = inflateTipView(parent);
            TextView tips = (TextView) contentView.findViewById(R.id.tv_guide_tips);
            tips.setText(context.getString(R.string.guide_net_slow_stories));
            final PopupWindow popup = createPopup(contentView);

            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                }
            });

            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Clears every pending callback on the shared handler, which also cancels the
                    // auto-dismiss timers of other popups this instance posted.
                    handler.removeCallbacksAndMessages(null);
                }
            });

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissPopup(popup);
                }
            }, 5000);

            // Catches offset failures that showPopupTopRight leaves to its caller.
            try {
                showPopupTopRight(parent, popup);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void showBulletinGuide(final ViewGroup parent) {
        if(BelvaLinApp.isTestBuild()){
            return;
        }

        // Uses its own layout and the parent's context, so the context field is not consulted.
        final View contentView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bulletin_guide_tips_layout, parent, false);
        final PopupWindow popup = createPopup(contentView);
        popup.setOutsideTouchable(true);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissPopup(popup);
            }
        }, 5000);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup(popup);
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Marked as shown on any dismissal, as with the offline guide.
                AccountManager.getInstance().markBulletinGuideShown();
            }
        });

        // Goes through showPopupAt, so it sits 10dp from the left edge, just under the bars.
        showPopupAt(Gravity.TOP|Gravity.LEFT, parent, popup);
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any posted CheckInLayout event closes whichever guide popup is currently showing.
     */
    public void onEventMainThread(CheckInLayout checkin) {
        if (isPopupShowing()) {
            dismissPopup(currentPopup);
        }
    }
}
