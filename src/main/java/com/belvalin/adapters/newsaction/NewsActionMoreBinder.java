/*
 * Extends the action binder with a source label, a WhatsApp button and a more button that opens a
 * MoreActionDialog for the bound item. Its extra views are looked up after the base constructor,
 * and bindViews adds them on top of the base binding.
 */
package com.belvalin.adapters.newsaction;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvalin.dialog.more.MoreActionDialog;
import com.belvalin.mvp.ui.newsdetail.view.NewsActionCallback;
import com.belvalin.res.R;

public class NewsActionMoreBinder extends NewsActionBinder implements NewsActionCallback {
    private ImageButton moreButton;
    private TextView sourceView;
    private ImageButton whatsappButton;

    public NewsActionMoreBinder(View itemView) {
        super(itemView);

        moreButton = (ImageButton) itemView.findViewById(R.id.news_action_more);
        whatsappButton = (ImageButton) itemView.findViewById(R.id.news_action_whatsapp_btn);
        sourceView = (TextView) itemView.findViewById(R.id.news_action_source);
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        if (sourceView != null) {
            sourceView.setText(newsItem.source);
        }

        // In favorites the more button is removed and the comment count moves to the right edge.
        // Otherwise a tap opens the dialog with the item and position bound at tap time.
        if (moreButton != null) {
            if (fromFavorites) {
                hideMoreButton();
            } else {
                moreButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        new MoreActionDialog(context, newsItem, position).show();
                    }
                });
            }
        }
    }

    /**
     * hide the more button and align the comment count to the right
     */
    private void hideMoreButton() {
        moreButton.setVisibility(View.GONE);
        if (commentCountView != null) {
            // Assumes the comment count sits in a RelativeLayout, as the cast requires.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) commentCountView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            commentCountView.setLayoutParams(params);
        }
    }

    @Override
    public void hideViews() {
        // Adds the more button, source label and WhatsApp button to the views the base class
        // hides.
        super.hideViews();

        if (moreButton != null) {
            moreButton.setVisibility(View.GONE);
        }
        if (sourceView != null) {
            sourceView.setVisibility(View.GONE);
        }

        if (whatsappButton != null) {
            whatsappButton.setVisibility(View.GONE);
        }
    }

    /**
     * Hides only the WhatsApp button and share count, leaving the other actions visible.
     */
    public void hideShareViews() {
        if (whatsappButton != null) {
            whatsappButton.setVisibility(View.GONE);
        }

        if (shareCountView != null) {
            shareCountView.setVisibility(View.GONE);
        }
    }
}
