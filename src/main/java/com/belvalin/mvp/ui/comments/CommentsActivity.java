/*
 * Takes its news item from the sticky event and removes the event; without an item the screen
 * closes. Paging runs on a cursor and a loading flag. Both the end-of-list scroll and the initial
 * call go through loadComments, which ignores calls while a page is in flight or after the last
 * page. Posted comments are added on top locally and the news item's counters are bumped. Like
 * counts are taken from the server's answer.
 */
package com.belvalin.mvp.ui.comments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvalin.adapters.list.CommentAdapter;
import com.belvalin.beans.NewsItem;
import com.belvalin.beans.comment.Comment;
import com.belvalin.callback.ItemCallback;
import com.belvalin.callback.ResultCallback;
import com.belvalin.json.comment.CommentListParser;
import com.belvalin.model.NewsItemRequest;
import com.belvalin.mvp.ui.BaseActionBarActivity;
import com.belvalin.net.RequestContext;
import com.belvalin.net.api.ApiProvider;
import com.belvalin.net.api.CommentApi;
import com.belvalin.res.R;
import com.belvalin.utils.toast.ToastUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments of a news item, which the opener posts as a sticky NewsItemRequest before it
 * starts this screen. The first page shows the hot comments above the newest ones; more pages
 * load when the list is scrolled to its end. The user can post a comment (or a reply, from a
 * comment's reply button) and like a comment; a tap on a comment's text copies it.
 */
public class CommentsActivity extends BaseActionBarActivity {
    /**
     * Static, so one parser serves every instance of the screen.
     */
    private static CommentListParser listParser = new CommentListParser();
    private CommentApi commentApi = ApiProvider.getCommentApi();

    private NewsItem newsItem;
    private CommentAdapter adapter;
    private ListView listView;
    private TextView emptyView;
    private EditText inputView;
    /**
     * The comment being answered; null means a plain comment. It is cleared only after a post
     * succeeds.
     */
    private Comment replyTo;
    /**
     * The cursor of the next page: "" before the first page, null after the last one.
     */
    private String nextCursor = "";
    /**
     * Blocks a second request while a page is in flight, since onScroll fires often.
     */
    private boolean loading;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comments;
    }

    @Override
    protected void initPresenters() {
        // Takes the event and clears it in one step, so it is not handed to a later screen as
        // well.
        NewsItemRequest request = EventBus.getDefault().removeStickyEvent(NewsItemRequest.class);
        if (request == null || request.item == null) {
            finish();
            return;
        }
        newsItem = request.item;

        ((TextView) findViewByIdAndCast(R.id.toolbar_title)).setText(R.string.comments_title);
        listView = findViewByIdAndCast(R.id.comments_list);
        emptyView = findViewByIdAndCast(R.id.comments_empty_tv);
        inputView = findViewByIdAndCast(R.id.comment_input_et);

        adapter = new CommentAdapter();
        adapter.setLikeListener(new ItemCallback<Comment>() {
            @Override
            public void onClick(Comment comment) {
                likeComment(comment);
            }
        });
        adapter.setReplyListener(new CommentAdapter.CommentActionListener() {
            @Override
            public void clickCommentText(View view, Comment comment) {
                copyText(comment.content);
            }

            @Override
            public void commentReply(Comment comment, String userName) {
                replyTo = comment;
                inputView.setHint(getString(R.string.comment_reply_hint, userName));
                inputView.requestFocus();
            }
        });
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True whenever the last row is visible, so this fires repeatedly and loadComments
                // filters out the repeats. totalItemCount > 0 keeps an empty list from triggering
                // it; the first page comes from the call at the end of setup.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadComments();
                }
            }
        });

        findViewByIdAndCast(R.id.comment_send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postComment();
            }
        });

        // Requests the first page.
        loadComments();
    }

    /**
     * Loads the next page, unless one is loading or the last one is in.
     */
    private void loadComments() {
        if (loading || nextCursor == null) {
            return;
        }
        loading = true;
        commentApi.fetchComments(newsItem.id, nextCursor, new ResultCallback<JSONObject>() {
            @Override
            public void onComplete(RequestContext context, JSONObject result) {
                // Cleared before any early return, so after a failed page the next scroll to the
                // end retries with the same cursor.
                loading = false;
                if (isFinishing()) {
                    return;
                }
                if (result == null) {
                    ToastUtils.show(CommentsActivity.this, R.string.failed);
                    showEmptyTip();
                    return;
                }
                String cursor = result.optString("next_cursor");
                // A missing or empty next_cursor ends paging, because optString returns an empty
                // string for an absent key.
                nextCursor = TextUtils.isEmpty(cursor) ? null : cursor;
                // Copies are taken because removeAll and addAll change them. Example: hot [A,B]
                // and newest [C,A,D] give [A,B,C,D], with repeats matched by Comment's equals.
                List<Comment> comments = new ArrayList<>(listParser.hotComments(result));
                List<Comment> newest = new ArrayList<>(listParser.normalComments(result));
                newest.removeAll(comments);
                comments.addAll(newest);
                // Hot comments come again among the newest, and a comment posted here shifts the
                // pages by one: each comment is listed once.
                comments.removeAll(adapter.getItems());
                adapter.addItems(comments);
                showEmptyTip();
            }
        });
    }

    private void showEmptyTip() {
        emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private void postComment() {
        String content = inputView.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(this, R.string.comment_empty);
            return;
        }
        commentApi.postComment(newsItem.id, content, replyTo != null ? replyTo.id : null, new ResultCallback<Comment>() {
            @Override
            public void onComplete(RequestContext context, Comment comment) {
                if (isFinishing()) {
                    return;
                }
                if (comment == null) {
                    ToastUtils.show(CommentsActivity.this, R.string.failed);
                    return;
                }
                inputView.setText("");
                inputView.setHint(R.string.comment_hint);
                replyTo = null;
                // Changes the NewsItem object the opener posted, so anything else holding that
                // same object sees the new count.
                newsItem.commentCount++;
                newsItem.hasCommented = true;
                // The new comment goes on top, and the list jumps there so the user sees it.
                adapter.addItemAtTop(comment);
                listView.setSelection(0);
                showEmptyTip();
                ToastUtils.show(CommentsActivity.this, R.string.comment_posted);
            }
        });
    }

    /**
     * The adapter has marked the comment liked; the count shown is the server's. A failed like is
     * undone on the row and said.
     */
    private void likeComment(final Comment comment) {
        commentApi.likeComment(comment.id, new ResultCallback<JSONObject>() {
            @Override
            public void onComplete(RequestContext context, JSONObject result) {
                if (result != null) {
                    // When the answer has no like_count, the count falls back to the old value
                    // plus one.
                    comment.likeCount = result.optInt("like_count", comment.likeCount + 1);
                } else {
                    // Only the liked flag is reset here; likeCount is left as it is.
                    comment.liked = false;
                    ToastUtils.show(CommentsActivity.this, R.string.failed);
                }
                adapter.updateComment(comment);
            }
        });
    }

    private void copyText(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // "comment" is the clip's label; the copied text is the comment's content.
        clipboard.setPrimaryClip(ClipData.newPlainText("comment", text));
        ToastUtils.show(this, R.string.comment_copied);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is null when setup ended early because no news item arrived.
        if (adapter != null) {
            adapter.release();
        }
    }
}
