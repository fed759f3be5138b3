/*
 * Pairs one feed post with its list of likes so both travel as a single object. It holds no logic,
 * and either part is null until its setter is called.
 */
package daltedex.lifestyle.beautyfit.refactoring.data.bean;

import daltedex.lifestyle.beautyfit.bean.LikeBean;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.PostFeedsBean;

import java.util.List;

public class PostFeedsWithLikes {

    private PostFeedsBean postFeeds;
    private List<LikeBean> likes;

    public PostFeedsBean getPostFeeds() {
        return postFeeds;
    }

    public void setPostFeeds(PostFeedsBean postFeeds) {
        this.postFeeds = postFeeds;
    }

    public List<LikeBean> getLikes() {
        return likes;
    }

    public void setLikes(List<LikeBean> likes) {
        this.likes = likes;
    }
}
