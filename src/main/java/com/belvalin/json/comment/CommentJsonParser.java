/*
 * Converts one comment JSON object into a Comment, filling its id, timestamp, trimmed text, like
 * state and author, plus the replied-to text and user. Both user objects go through parseUser,
 * which returns null when its object is absent, so creator and replyTo may be null. content and
 * replyContent are never null.
 */
package com.belvalin.json.comment;

import android.text.TextUtils;

import com.belvalin.beans.comment.Comment;
import com.belvalin.facebook.User;
import com.belvalin.data.json.Converter;

import org.json.JSONObject;

public class CommentJsonParser implements Converter<Comment, JSONObject> {
    @Override
    public Comment parse(JSONObject json) {
        Comment comment = new Comment();
        comment.id = json.optString("id");
        comment.createAt = json.optString("create_at");
        String content = json.optString("content");
        // optString returns "" for a missing key, so a missing or empty content both end up as "".
        comment.content = TextUtils.isEmpty(content) ? "" : content.trim();
        comment.creator = parseUser(json.optJSONObject("user"));

        comment.liked = json.optBoolean("liked", false);
        comment.likeCount = json.optInt("like_count", 0);

        String repliedContent = json.optString("replied_comment_content");
        // A JSON null stored under this key comes back from optString as the text "null", so it is
        // treated like a missing reply and becomes "".
        if (TextUtils.isEmpty(repliedContent) || "null".equals(repliedContent)) {
            repliedContent = "";
        }
        comment.replyContent = repliedContent.trim();
        comment.replyTo = parseUser(json.optJSONObject("replied_user_info"));

        return comment;
    }

    private User parseUser(JSONObject json) {
        if (json == null) {
            return null;
        }
        User user = new User();
        user.id = json.optString("id");
        // isNull is true for both a missing key and a JSON null, so either case gives an empty
        // name rather than the text "null".
        if (!json.isNull("name")) {
            user.name = json.optString("name", "").trim();
        } else {
            user.name = "";
        }

        JSONObject avatar = json.optJSONObject("avatar");
        // Without an avatar object the user is returned with avatarUrl left unset.
        if (avatar == null) {
            return user;
        }

        user.avatarUrl = avatar.optString("origin", "");
        return user;
    }
}
