/*
 * Contract for loading a feed post together with its likes, delivered asynchronously through one
 * result callback.
 */
package daltedex.lifestyle.beautyfit.refactoring.domain.usecase;

import daltedex.lifestyle.beautyfit.refactoring.common.callback.ResultCallback2;
import daltedex.lifestyle.beautyfit.refactoring.data.bean.PostFeedsWithLikes;

public interface FeedDetailUseCase {

    void loadFeedDetail(long feedId, ResultCallback2<PostFeedsWithLikes> callback);
}
