/*
 * Gson maps the server's unread counters onto read-only fields, and any key missing from the
 * answer leaves its counter at 0.
 */
package daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The caller's unread messages: the total and its likes, comments and follows.
 */
public class MessageCountBean {
    /**
     * The total is taken as sent; nothing here checks that it equals the sum of the three kinds.
     */
    @SerializedName("count")
    private int count;
    @SerializedName("likes_count")
    private int likesCount;
    @SerializedName("comments_count")
    private int commentsCount;
    @SerializedName("follows_count")
    private int followsCount;

    public int getCount() {
        return count;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public int getFollowsCount() {
        return followsCount;
    }
}
