/*
 * Shows a small popup with one remove action next to a news row. The constructor inflates the
 * content, recolors the anchor, fixes the popup at 100dp wide and attaches a FavoritePresenter;
 * setNewsItem supplies the item, and showAtAnchor places the popup above or below the anchor from
 * its measured size and screen position. Tapping remove posts an offline action and deletes the
 * local row when there is no network and the item is a favorite, always calls doFavorite, then
 * dismisses, which restores the anchor's background.
 */
package com.belvalin.dialog.comment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvalin.beans.NewsItem;
import com.belvalin.model.NewsItemRequest;
import com.belvalin.mvp.db.NewsItemDao;
import com.belvalin.mvp.ui.main.newslist.presenter.action.FavoritePresenter;
import com.belvalin.res.R;
import com.belvalin.utils.DeviceUtils;

import de.greenrobot.event.EventBus;

/**
 * Popup over a news row offering a single remove action for the item set by setNewsItem. The
 * anchor stays highlighted while the popup is shown.
 */
public class FavoriteActionPopup extends PopupWindow {

    Context context;
    View anchorView;
    /**
     * Gets comment_tip_down_bg only when the popup drops below the anchor, and comment_tips_bg in
     * every other placement.
     */
    View deleteLayout;

    NewsItem newsItem;
    private FavoritePresenter favoritePresenter = new FavoritePresenter();

    public FavoriteActionPopup(Context context, View anchor) {
        super(context);
        this.context = context;
        this.anchorView = anchor;
        // initContent recolors the anchor here, at construction, not when the popup is shown.
        initContent();
        // The presenter is attached without a view, so only its network check and doFavorite are
        // used here.
        favoritePresenter.attach(context, null);
    }

    private void configurePopup(View contentView, int width) {
        setContentView(contentView);
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
        // On older platform versions a PopupWindow closes on outside touches or back only when it
        // has a background drawable, so a transparent one is set.
        setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    private void initContent() {
        final View contentView = LayoutInflater.from(context).inflate(R.layout.favorite_action_layout, null);
        // Captured before recoloring so the dismiss listener can restore the anchor's own
        // background.
        final Drawable originalBackground = anchorView.getBackground();
        anchorView.setBackgroundColor(context.getResources().getColor(R.color.color_f0f0f0));

        deleteLayout = contentView.findViewById(R.id.delete_layout);

        // The width is fixed here because showAtAnchor reads getWidth() for centering; e.g. at
        // density 3, 100dp is 300px.
        configurePopup(contentView, DeviceUtils.dipToPx(context, 100));

        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the background captured before recoloring; a null original simply
                // clears the highlight.
                anchorView.setBackgroundDrawable(originalBackground);
            }
        });

        // the copy-comment view is reused as the remove button
        final TextView removeButton = (TextView) contentView.findViewById(R.id.copy_comment_tv);
        removeButton.setText(R.string.remove);
        removeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // newsItem must be set before a click, or this line throws. When offline, action 5
                // is posted and the local row is deleted. doFavorite runs in every case.
                if (!favoritePresenter.hasNetwork() && newsItem.favorite) {
                    postFavoriteAction(newsItem, 5);
                    NewsItemDao.getInstance().deleteById(newsItem.id);
                }

                favoritePresenter.doFavorite(newsItem, true);

                dismiss();
            }
        });
    }

    /**
     * Shows the popup above or below the anchor, depending on the space around it.
     */
    public void showAtAnchor() {
        int realScreenHeight = DeviceUtils.getScreenHeight(context);

        int xOffset;
         // Centers the popup horizontally on the anchor, e.g. anchor 400px wide and popup 200px
         // gives an offset of 100.
         xOffset = anchorView.getMeasuredWidth()/2 -getWidth()/2;
        // E.g. an anchor 200px tall at density 3 gives 100 + 75 = 175px.
        int raiseOffset = anchorView.getMeasuredHeight()/2+ DeviceUtils.dipToPx(context,25);
        int[] location= new int[2];
        // location[1] is the screen y of the anchor's top edge, in px.
        anchorView.getLocationOnScreen(location);
        // Screen y of the anchor's vertical center, raised by 25dp.
        int anchorCenterTop = anchorView.getMeasuredHeight()/2
                        - DeviceUtils.dipToPx(context,25) + Math.abs(location[1]);


        float topOffsetDp = DeviceUtils.getTopOffsetDp(context);
        // The anchor is near the top of the screen, so the popup opens below it. If less than 60dp
        // remains under the anchor, it is pulled back up over it instead.
        if (anchorCenterTop <= DeviceUtils.dipToPx(context, topOffsetDp)) {

             // Space below the anchor's bottom edge: e.g. screen 1920, top 1700 and height 200
             // leave 20px, under 180px (60dp at density 3), so the popup is raised by raiseOffset.
             if(realScreenHeight-Math.abs(location[1] + anchorView.getMeasuredHeight()) < DeviceUtils.dipToPx(context,60)){

                 deleteLayout.setBackgroundResource(R.drawable.comment_tips_bg);
                 showAsDropDown(anchorView, xOffset, -raiseOffset);
             }else {
                 deleteLayout.setBackgroundResource(R.drawable.comment_tip_down_bg);
                 // A y offset of 0 places the popup right under the anchor's bottom edge.
                 showAsDropDown(anchorView, xOffset, 0);
             }
        }

       else {
            // Otherwise the popup sits above the anchor, lifted by half the anchor height plus
            // 25dp.
            if ((realScreenHeight - Math.abs(location[1])) < raiseOffset  ) {
                deleteLayout.setBackgroundResource(R.drawable.comment_tips_bg);
                // Too little room between the anchor top and the screen bottom for the normal
                // lift: e.g. screen 1920 and top 1800 leave 120px, under 175, so the popup is
                // lifted by the anchor height plus 40dp, 200 + 120 = 320px at density 3.
                showAsDropDown(anchorView, xOffset, -(anchorView.getMeasuredHeight() + DeviceUtils.dipToPx(context, 40)));
            } else  {
                 deleteLayout.setBackgroundResource(R.drawable.comment_tips_bg);
                 showAsDropDown(anchorView, xOffset, -raiseOffset);
            }

        }
    }

    public void setNewsItem(NewsItem item) {
        // Replaces the item acted on; it can change between shows, since the click reads the field
        // each time.
        this.newsItem = item;
    }

    /**
     * The request's index carries the action code.
     */
    protected void postFavoriteAction(NewsItem newsItem, int favoriteAction) {
        // The code goes into request.action, and the request is posted on the default EventBus to
        // whatever subscribers are registered for NewsItemRequest.
        NewsItemRequest request = new NewsItemRequest(newsItem);
        request.action = favoriteAction;
        EventBus.getDefault().post(request);
    }
}
