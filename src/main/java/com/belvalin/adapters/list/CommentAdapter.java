/*
 * Shows a list of comments, each row with the author's name, relative time, text, an optional
 * quoted reply, avatar and a like counter. bindViewHolder fills a row through private helpers in a
 * fixed order and sets click listeners. These pass taps on the text, the reply area and the like
 * count to the two listeners set by the host. Time and liked colors are loaded once into static
 * fields shared by all instances. The context from the first created row is later used for toasts
 * and dip conversion. The chosen constructor fixes the row layout and whether the content view
 * clears its status on detach.
 */
package com.belvalin.adapters.list;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvalin.adapters.vh.recycler.comment.CommentViewHolder;
import com.belvalin.beans.comment.Comment;
import com.belvalin.app.ImageLoadHelper;
import com.belvalin.config.AppSettings;
import com.belvalin.callback.ItemCallback;
import com.belvalin.mvp.ui.main.newslist.utils.ImageOptions;
import com.belvalin.res.R;
import com.belvalin.session.SessionManager;
import com.belvalin.utils.TextFormatter;
import com.belvalin.utils.DeviceUtils;
import com.belvalin.utils.TextSizeManager;
import com.belvalin.utils.time.UtcRelativeTimeFormatter;
import com.belvalin.utils.toast.ToastUtils;
import com.belvalin.widgets.text.TouchConsumeTextView;

import java.util.List;

public class CommentAdapter extends BaseItemAdapter<Comment, CommentViewHolder> {

    /**
     * Shared by all instances; -1 marks colors not yet read from resources, and loadColors fills
     * both together.
     */
    private static int timeColor = -1;
    private static int likedColor = -1;
    private static int textColor = Color.parseColor("#222222");
    private static int highlightColor = Color.parseColor("#ED728D");
    private static int highlightBackgroundColor = Color.parseColor("#FFEEF5");
    private static int plainBackgroundColor = 0;
    private int layoutResId = R.layout.comment_item;
    private ItemCallback<Comment> likeListener;
    private CommentActionListener replyListener;
    /**
     * Empty means no name is highlighted; a non-empty value is compared to each author name
     * ignoring case.
     */
    private String keyword = "";
    /**
     * Pixel values cached on the first updateItemMargin call; zero means not computed yet.
     */
    private int lastItemTopMargin = 0;
    private int itemTopMargin = 0;
    /**
     * Set from the parent in createViewHolder, so it is null until the first row has been created.
     */
    private Context context;
    private boolean clearStatusWhenDetach = true;

    public CommentAdapter() {
    }

    /**
     * Uses a caller-given row layout and turns off clearing of the content view's status when it
     * detaches.
     */
    public CommentAdapter(int layoutResId) {
        this.layoutResId = layoutResId;
        clearStatusWhenDetach = false;
    }

    private String stripReplyPrefix(String content) {
        if (content.startsWith("@") && content.contains(":")) {
            content = content.substring(content.indexOf(":") + 1, content.length());
        }

        return content;
    }

    private static void loadColors(Context context) {
        // Checking only likedColor is enough because both colors are set in the same pass.
        if (likedColor == -1) {
            timeColor = context.getResources().getColor(R.color.comment_time_tx_color);
            likedColor = context.getResources().getColor(R.color.comment_liked_color);
        }
    }

    /**
     * update margin for last item, make it not too close to bottom.
     */
    private void updateItemMargin(CommentViewHolder holder, int position) {
        // The last row hides its divider and gets a 30dp top margin; other rows show the divider
        // with 10dp. With 5 items, only position 4 takes the larger margin. Rows without a divider
        // or layout params are left alone.
        if (getCount() > 0 && holder.dividerView != null) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) holder.dividerView.getLayoutParams();
            if (param == null) {
                return;
            }
            if (lastItemTopMargin == 0) {
                // Converted with the stored context, which createViewHolder has set before any
                // holder can be bound.
                lastItemTopMargin = DeviceUtils.dipToPx(context, 30);
            }
            if (itemTopMargin == 0) {
                itemTopMargin = DeviceUtils.dipToPx(context, 10);
            }
            if (position == getCount() - 1) {
                holder.dividerView.setVisibility(View.INVISIBLE);
                param.topMargin = lastItemTopMargin;
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
                param.topMargin = itemTopMargin;
            }
            holder.dividerView.setLayoutParams(param);
        }
    }

    private void bindReply(final CommentViewHolder holder, final Comment comment) {
        if (!TextUtils.isEmpty(comment.replyContent)) {
            holder.replyLayout.setVisibility(View.VISIBLE);
            // The reply view is looked up again on every bind and stored on the holder for the
            // click handler.
            holder.replyText = (TextView) holder.replyLayout.findViewById(R.id.comment_replay_tv);
            String replyContent;
            if (TextUtils.isEmpty(comment.replyTo.name)) {
                replyContent = comment.replyContent;
            } else {
                replyContent = "@"+comment.replyTo.name+" : "+ comment.replyContent;
            }
            holder.replyText.setText(replyContent);

            // A tap hands the listener a fresh Comment carrying only the reply text, not the
            // original comment.
            holder.replyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (replyListener != null) {
                        Comment reply = new Comment();
                        reply.content = comment.replyContent;
                        replyListener.clickCommentText(holder.replyText, reply);
                    }
                }
            });

            TextSizeManager.getInstance().applyTextSize(holder.replyText);
        } else {
            holder.replyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Prefers the author's avatar URL. Otherwise, if the author is the signed-in user and a stored
     * avatar path exists, it shows that path. In every other case it shows the default portrait.
     */
    private void bindAvatar(CommentViewHolder holder, Comment comment) {
        String avatarUrl = "";
        if (comment.creator != null) {
            avatarUrl = comment.creator.avatarUrl;
        }
        if (!TextUtils.isEmpty(avatarUrl)) {
            ImageLoadHelper.getInstance().displayImage(avatarUrl, holder.creatorAvatar,
                    ImageOptions.getAvatarOptions());
        } else { // fall back to the stored avatar when the comment belongs to the current user
            String avatarPath = AppSettings.getInstance().getAvatarPath();
            // The comparison needs a non-null creator id and a current user.
            if (comment.creator != null && !TextUtils.isEmpty(avatarPath) &&
                    comment.creator.id.equals(SessionManager.getInstance().getCurrentUser().id)) {
                ImageLoadHelper.getInstance().displayImage(avatarPath, holder.creatorAvatar);
            } else {
                holder.creatorAvatar.setImageResource(R.drawable.user_portraits);
            }
        }
    }

    private void bindLikeAndActions(final CommentViewHolder holder, final Comment comment) {
        // A like can only be added here. Tapping an already liked comment shows a toast, while an
        // unliked one is marked liked, recolored and reported to likeListener. The displayed count
        // is not changed locally.
        holder.likeCount.setSelected(comment.liked);
        holder.likeCount.setText(String.valueOf(comment.likeCount));
        holder.likeCount.setTextColor(comment.liked ? likedColor : timeColor);

        holder.likeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (comment.liked) {
                    ToastUtils.show(context, R.string.comment_liked);
                } else {
                    comment.liked = !comment.liked;
                    v.setSelected(comment.liked);
                    holder.likeCount.setTextColor(comment.liked ? likedColor : timeColor);

                    if (likeListener != null) {
                        likeListener.onClick(comment);
                    }
                }
            }
        });

        // The reply area asks the host to reply to this comment's author by name.
        holder.replyContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (replyListener != null) {
                    replyListener.commentReply(comment, comment.getUserName());
                }
            }
        });

    }

    @Override
    protected CommentViewHolder createViewHolder(ViewGroup viewGroup, Comment comment) {
        // Keeps the parent's context for toasts and margin conversion, while colors are loaded
        // with the application context.
        this.context = viewGroup.getContext();
        loadColors(context.getApplicationContext());
        return new CommentViewHolder(inflateItem(layoutResId, viewGroup));
    }

    public void setReplyListener(CommentActionListener replyListener) {
        this.replyListener = replyListener;
    }

    @Override
    protected void bindViewHolder(final CommentViewHolder holder, int position, final Comment comment) {
        // highlight the user name that matches the keyword
        boolean highlight;
        // A keyword matches when it equals the trimmed author name ignoring case, so "Ann" matches
        // " ann ". The whole name then gets the highlight foreground and background; otherwise it
        // gets the plain pair.
        if (TextUtils.isEmpty(keyword)) {
            highlight = false;
        } else {
            highlight = keyword.equalsIgnoreCase(comment.getUserName().trim());
        }

        int fg = highlight ? highlightColor : textColor;
        int bg = highlight ? highlightBackgroundColor : plainBackgroundColor;
        SpannableString userName = TextFormatter.getInstance().buildColoredSpan(comment.getUserName(), 0,
                comment.getUserName().length(), fg, bg);

        holder.creatorName.setText(userName);

        String time = UtcRelativeTimeFormatter.getInstance().formatTimestamp(comment.createAt);
        holder.commentTime.setText(time);


        // Passes on the flag chosen by the constructor: true for the default layout, false for a
        // caller-given one.
        holder.contentView.setClearStatusWhenDetach(clearStatusWhenDetach);
        // drop a leading "@name:" reply prefix
        holder.contentView.setText(stripReplyPrefix(comment.content));
        holder.contentView.setMovementMethod(TouchConsumeTextView.TouchConsumeMovement.getInstance());

        // Each bind sets a new listener, so a recycled row never reports the comment it showed
        // before.
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (replyListener != null) {
                    replyListener.clickCommentText(holder.contentView, comment);
                }
            }
        });

        bindReply(holder, comment);

        TextSizeManager.getInstance().applyTextSize(holder.contentView);

        bindAvatar(holder, comment);

        bindLikeAndActions(holder, comment);

        // Only the first row shows the tips area, when the layout has one.
        if (holder.tipsLayout != null) {
            holder.tipsLayout.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        }

        // Runs last and relies on getCount, so the last row's look follows the list size at bind
        // time.
        updateItemMargin(holder, position);
    }

    /**
     * replace the matching comment and refresh the list
     */
    public void updateComment(Comment comment) {
        // Finds the first item equal to the given one by Comment.equals and swaps it in. The list
        // redraws even when nothing matched or the argument was null.
        if (comment != null && this.getCount() > 0) {
            List<Comment> comments = getItems();
            int pos = comments.indexOf(comment);
            if (pos != -1) {
                comments.set(pos, comment);
            }
        }

        notifyDataSetChanged();
    }

    public void setLikeListener(ItemCallback<Comment> likeListener) {
        this.likeListener = likeListener;
    }

    /**
     * get the id of the last comment, or an empty string if there is none
     */
    public String getLastCommentId() {
        String lastId = "";
        if (getCount() > 0) {
            // lastPos is the size, so the last item sits at lastPos - 1; with three comments, the
            // id at index 2 is returned.
            int lastPos = getCount();
            lastId = getItems().get(lastPos - 1).id;
        }
        return lastId;
    }

    /**
     * After this, taps still run but reach no listener, because each handler checks for null.
     */
    public void release() {
        likeListener = null;
        replyListener = null;
    }

    /**
     * Host callbacks: clickCommentText for taps on comment or reply text, and commentReply for the
     * reply area with the author's name.
     */
    public interface CommentActionListener {
        void clickCommentText(View view, Comment comment);

        void commentReply(Comment comment, String userName);
    }
}
