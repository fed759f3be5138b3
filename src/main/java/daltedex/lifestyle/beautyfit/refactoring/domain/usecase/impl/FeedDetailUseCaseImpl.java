/*
 * Loads a feed post's detail and then its likes, joining both into one PostFeedsWithLikes result.
 * The two HTTP calls are nested, so likes are requested only after the detail arrives. Either
 * failure is passed to the caller unchanged, and no partial result is ever delivered.
 */
package daltedex.lifestyle.beautyfit.refactoring.domain.usecase.impl;

import daltedex.lifestyle.beautyfit.bean.LikeBean;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ListCallback;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ResultCallback2;
import daltedex.lifestyle.beautyfit.refactoring.data.bean.PostFeedsWithLikes;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.FeedsHttpDao;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.HttpDaoFactory;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.LikeHttpDao;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.PostFeedsBean;
import daltedex.lifestyle.beautyfit.refactoring.data.exception.SMException;
import daltedex.lifestyle.beautyfit.refactoring.domain.usecase.FeedDetailUseCase;

import java.util.List;

public class FeedDetailUseCaseImpl implements FeedDetailUseCase {
    private FeedsHttpDao postHttpApi = HttpDaoFactory.newFeedsDao();
    private LikeHttpDao likeHttpApi = HttpDaoFactory.newLikeDao();

    @Override
    public void loadFeedDetail(long feedId, ResultCallback2<PostFeedsWithLikes> callback) {
        postHttpApi.getFeedDetail(feedId, new ResultCallback2<PostFeedsBean>() {
            @Override
            public void onSuccess(PostFeedsBean postDetail) {
                // Likes are requested with page 1 and 7 as the count argument, so the list holds
                // only part of the likes.
                likeHttpApi.getLikes(feedId, 1, 7, new ListCallback<LikeBean>() {
                    @Override
                    public void onSuccess(List<LikeBean> likeBeans, int pageSize, int totalCount) {
                        // The total like count reported by the likes request overwrites the count
                        // on the post, so it can be larger than the list's size.
                        postDetail.setLikeCount(totalCount);
                        PostFeedsWithLikes result = new PostFeedsWithLikes();
                        result.setPostFeeds(postDetail);
                        result.setLikes(likeBeans);
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onError(SMException exception) {
                        // The detail was already loaded, but it is dropped and only the error
                        // reaches the caller.
                        callback.onError(exception);
                    }
                });
            }

            @Override
            public void onError(SMException exception) {
                callback.onError(exception);
            }
        });
    }
}
