package daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A comment on one of the caller's posts or a reply to the caller, with the post it is on.
 */
public class MsgCommentBean extends MsgLikeBean {
    @SerializedName("text")
    private String text;
    @SerializedName("reply_user_name")
    private String replyUserName;

    public String getText() {
        return text;
    }

    public String getReplyUserName() {
        return replyUserName;
    }
}
