/*
 * Plain user data; its string fields start empty rather than null.
 */
package com.belvalin.facebook;

/**
 * A signed-in user or the author of a comment.
 */
public class User {
    public String id = "";
    public String name = "";
    public String avatarUrl = "";
    public int gender;
}
