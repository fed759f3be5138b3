/*
 * Extends the feed post bean with the post's comment list, mapped from the comments key;
 * FeedsHttpDaoImpl.getFollowFeeds parses each page item into this type.
 */
package daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean;

import com.google.gson.annotations.SerializedName;

import daltedex.lifestyle.beautyfit.bean.FeedsCommentBean;

import java.util.List;

public class PostFeedsBeanExt extends PostFeedsBean {
    @SerializedName("comments")
    private List<FeedsCommentBean> commentList;

    public List<FeedsCommentBean> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<FeedsCommentBean> commentList) {
        this.commentList = commentList;
    }
}
