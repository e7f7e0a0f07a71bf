/*
 * Finds the views of one comment row once, when the holder is built, so an adapter can fill them
 * on each bind; the reply layout always starts hidden.
 */
package com.belvalin.adapters.vh.recycler.comment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvalin.adapters.vh.base.BaseViewHolder;
import com.belvalin.res.R;
import com.belvalin.widgets.text.TouchConsumeTextView;

public class CommentViewHolder extends BaseViewHolder {
    /**
     * Field initializers run after the superclass constructor and before the body below, so
     * replyLayout is already assigned when the constructor hides it.
     */
    public ImageView creatorAvatar = (ImageView) findView(R.id.comment_creator_imgview);
    public TextView creatorName = (TextView) findView(R.id.comment_creator_name_tv);
    public TextView commentTime = (TextView) findView(R.id.comment_time_tv);
    public TouchConsumeTextView contentView = (TouchConsumeTextView) findView(R.id.comment_content_tv);
    public TextView likeCount = (TextView) findView(R.id.comment_like_tv);
    public View replyContainer = findView(R.id.comment_replay_rl);   //回复父评论的容器.

    public View replyLayout = findView(R.id.comment_replay_layout);   //回复layout
    public TextView replyText = null;
    public View tipsLayout ;               //评论区提示布局.
    public View dividerView;

    public CommentViewHolder(View itemView) {
        super(itemView);
        // Every new holder begins with the reply layout gone, whatever the layout file sets.
        replyLayout.setVisibility(View.GONE);
        replyText = (TextView) findView(R.id.comment_replay_tv);
        tipsLayout = findView(R.id.comments_tips_layout);
        dividerView = findView(R.id.comment_divide_line_view);
    }
}
