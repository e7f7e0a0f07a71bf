/*
 * Plain comment holder whose identity is its id alone, through equals and hashCode. The likes,
 * content and users are ignored there, so an updated copy replaces or matches the stale one in
 * collections.
 */
package com.belvalin.beans.comment;

import com.belvalin.facebook.User;

/**
 * One comment on a news item. creator wrote it; replyContent and replyTo are the comment it
 * answers and that comment's author, replyTo may be null.
 */
public class Comment {
    public String id = "";
    public String createAt = "";
    public String content = "";
    public User creator;
    public boolean liked;
    public int likeCount;
    public String replyContent = "";
    public User replyTo;

    /**
     * The author's name, "" when the comment has no author.
     */
    public String getUserName() {
        // Guards against both a missing creator and a creator whose name is null.
        return creator != null && creator.name != null ? creator.name : "";
    }

    /**
     * Two comments are the same comment when their ids are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The classes are compared with getClass, so a subclass instance never equals a Comment.
        if (o == null || getClass() != o.getClass()) return false;
        Comment comment = (Comment) o;
        // Two comments with null ids count as equal.
        return id != null ? id.equals(comment.id) : comment.id == null;
    }

    @Override
    public int hashCode() {
        // Matches equals: a null id hashes to 0.
        return id != null ? id.hashCode() : 0;
    }
}
