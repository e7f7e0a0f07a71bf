/*
 * Builds the comment requests for a news item on top of ApiProvider and RequestManager. Ids are
 * URL-encoded into the path. fetchComments and likeComment hand the raw JSON reply to the caller,
 * while postComment runs the reply through one shared CommentJsonParser to give a Comment.
 */
package com.belvalin.net.api;

import android.net.Uri;

import com.android.volley.Request;
import com.belvalin.beans.comment.Comment;
import com.belvalin.callback.ResultCallback;
import com.belvalin.json.comment.CommentJsonParser;
import com.belvalin.net.RequestContext;
import com.belvalin.network.request.RequestManager;

import org.json.JSONObject;

/**
 * The comments of a news item: a page of them, posting one, and liking one. A page is
 * {"hot": [...], "normal": [...], "next_cursor": "...", "total": n}; hot comments come only with the
 * first page, and next_cursor is "" after the last page.
 */
public class CommentApi {
    /**
     * Static, so all CommentApi instances share one parser.
     */
    private static CommentJsonParser commentParser = new CommentJsonParser();

    /**
     * The page from cursor on; "" asks for the first page.
     */
    public void fetchComments(String newsId, String cursor, ResultCallback<JSONObject> callback) {
        // The cursor goes in the query string, because this GET sends no body.
        RequestManager.send(Request.Method.GET, ApiProvider.url("news/" + Uri.encode(newsId) + "/comments",
                ApiProvider.json("cursor", cursor)), null, callback);
    }

    /**
     * replyTo is the id of the comment answered, or null. The callback gets the comment as posted.
     */
    public void postComment(String newsId, String content, String replyTo, final ResultCallback<Comment> callback) {
        // A null replyTo removes the key in json, so a top-level comment is posted without
        // "reply_to".
        RequestManager.send(Request.Method.POST, ApiProvider.url("news/" + Uri.encode(newsId) + "/comments"),
                ApiProvider.json("content", content, "reply_to", replyTo), new ResultCallback<JSONObject>() {
                    @Override
                    public void onComplete(RequestContext context, JSONObject result) {
                        // A null reply gives a null Comment, while the context is still passed on
                        // so the caller can read the code.
                        callback.onComplete(context, result != null ? commentParser.parse(result) : null);
                    }
                });
    }

    /**
     * The server answers {"status": "OK", "like_count": n}; liking a comment twice fails with code 20003.
     */
    public void likeComment(String commentId, ResultCallback<JSONObject> callback) {
        // No body is sent; the comment id in the path names the target.
        RequestManager.send(Request.Method.POST, ApiProvider.url("comments/" + Uri.encode(commentId) + "/like"), null, callback);
    }
}
