package com.belvalin.adapters.vh.recycler.comment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvalin.adapters.vh.base.BaseViewHolder;
import com.belvalin.resources.AppResources;
import com.belvalin.widgets.text.TouchConsumeTextView;

public class CommentViewHolder extends BaseViewHolder {
    public ImageView creatorAvatar = (ImageView) findView(AppResources.Id.comment_creator_imgview);
    public TextView creatorName = (TextView) findView(AppResources.Id.comment_creator_name_tv);
    public TextView commentTime = (TextView) findView(AppResources.Id.comment_time_tv);
    public TouchConsumeTextView contentView = (TouchConsumeTextView) findView(AppResources.Id.comment_content_tv);
    public TextView likeCount = (TextView) findView(AppResources.Id.comment_like_tv);
    public View replyContainer = findView(AppResources.Id.comment_replay_rl);   //回复父评论的容器.

    public View replyLayout = findView(AppResources.Id.comment_replay_layout);   //回复layout
    public TextView replyText = null;
    public View tipsLayout ;               //评论区提示布局.
    public View dividerView;

    public CommentViewHolder(View itemView) {
        super(itemView);
        replyLayout.setVisibility(View.GONE);
        replyText = (TextView) findView(AppResources.Id.comment_replay_tv);
        tipsLayout = findView(AppResources.Id.comments_tips_layout);
        dividerView = findView(AppResources.Id.comment_divide_line_view);
    }
}
