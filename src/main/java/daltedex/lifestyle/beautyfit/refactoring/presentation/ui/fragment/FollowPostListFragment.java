/*
 * Shows the paged post feed for the Follow tab, loading ten posts per page through FeedsHttpDao
 * into a FeedsAdapter that outlives the fragment's view. Pulling down reloads page 1 through
 * refreshData, and reaching the bottom fetches the next page through loadMore. The isRefreshing
 * and isLoadingMore flags keep these two requests from overlapping, and both gestures send a
 * logged-out user to login instead. The first page loads once the tab has a view and is visible,
 * from whichever of onViewCreated and setUserVisibleHint runs last. Activity results and
 * FeedsUpdateEvent broadcasts patch single feeds or follow states in place.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.business.bbase;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.stats.CommonStats;
import daltedex.lifestyle.beautyfit.event.FeedsUpdateEvent;
import daltedex.lifestyle.beautyfit.fragment.BaseFragment;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ListCallback;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.FeedsHttpDao;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.PostFeedsBeanExt;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.UserInfo;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.impl.FeedsHttpDaoImpl;
import daltedex.lifestyle.beautyfit.refactoring.data.exception.SMException;
import daltedex.lifestyle.beautyfit.refactoring.domain.UserManager;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.Navigator;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.adapter.FeedsAdapter;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.other.SpeedyLinearLayoutManager;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.widget.PullRefreshRecyclerView;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Post list fragment for Follow tab.
 */
public class FollowPostListFragment extends BaseFragment {

    private static final String TAG = FollowPostListFragment.class.getSimpleName();

    /**
     * Stays true until a first page has been shown, so a failed, dropped or logged-out first
     * request leaves it set and the preload is tried again on the next visibility change or view
     * creation.
     */
    private boolean isFirstRequest = true;  // 第一次预加载
    /**
     * True only during the first onViewCreated; on later ones the adapter may already hold loaded
     * items, so only the empty view needs syncing.
     */
    private boolean isFirstViewCreate = true;

    // View
    private SwipeRefreshLayout swipeRefreshLayout;
    private PullRefreshRecyclerView pullRefreshRecyclerView;
    private View emptyView;

    // Status
    private int pageIndex;
    /**
     * Set while page 1 or a next page is in flight; each callback clears its flag even when the
     * view is already gone, so a lost view never leaves loading stuck.
     */
    private boolean isRefreshing;
    private boolean isLoadingMore;

    // Adapter
    private FeedsAdapter adapter;

    private FeedsHttpDao feedsDao;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both are created here rather than with the view, so the loaded list survives the view
        // being destroyed and rebuilt.
        feedsDao = new FeedsHttpDaoImpl();
        adapter = new FeedsAdapter(getActivity());

        // Registered for the fragment's whole life and paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_follow_feeds, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emptyView = view.findViewById(R.id.empty_view);

        swipeRefreshLayout = view.findViewById(R.id.swipeFreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh gesture during a next-page load is cancelled by hiding the spinner.
                // The pull gesture already shows the spinner, so refreshData is told not to set it
                // again.
                if (isLoadingMore) {
                    swipeRefreshLayout.setRefreshing(false);
                } else if (!isRefreshing && UserManager.getInstance().isLogin()) {
                    refreshData(false);
                }

                // 未登录不允许刷新
                if (!UserManager.getInstance().isLogin()) {
                    Navigator.getInstance().loginForResultDefault(getActivity());
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        pullRefreshRecyclerView = view.findViewById(R.id.pull_recyclerView);
        pullRefreshRecyclerView.setPullRefreshMode(PullRefreshRecyclerView.PullRefreshMode.BOTTOM);
        pullRefreshRecyclerView.setLayoutManager(new SpeedyLinearLayoutManager(getActivity()));

        View footerDataEndView = LayoutInflater.from(getActivity())
                .inflate(R.layout.layout_home_feeds_data_end, pullRefreshRecyclerView, false);
        pullRefreshRecyclerView.setFooterDataEndView(footerDataEndView);
        // Load-more stays off until a first page with items arrives or a failed refresh finds
        // items already in the adapter.
        pullRefreshRecyclerView.disableLoadMore();

        pullRefreshRecyclerView.setAdapter(adapter);
        pullRefreshRecyclerView.setLoadPageDataListener(new PullRefreshRecyclerView.OnLoadPageDataListener() {
            @Override
            public void onLoadPageData() {
                // While page 1 is reloading, the bottom loader is released at once so the two
                // requests never overlap.
                if (isRefreshing) {
                    pullRefreshRecyclerView.finishLoading();
                } else if (!isLoadingMore && UserManager.getInstance().isLogin()) {
                    loadMore();
                }

                // 未登录不允许加载
                if (!UserManager.getInstance().isLogin()) {
                    Navigator.getInstance().loginForResultDefault(getActivity());
                    pullRefreshRecyclerView.finishLoading();
                }
            }
        });

        // Read as (preload enabled and tab hidden) or first page already shown. In that case no
        // request is made, and on a recreated view the empty view is synced to the adapter.
        // Otherwise page 1 has not been shown and the tab is visible (or preload is off), so it is
        // requested now.
        if (isPreloadEnabled() && !isUserVisible() || !isFirstRequest) {
            if (!isFirstViewCreate) {
                if (adapter.isEmpty()) {
                    showEmptyView();
                } else {
                    hideEmptyView();
                }
            }
        } else {
            preLoadFirstTime();
        }

        isFirstViewCreate = false;

        Log.d(TAG, "onViewCreated: ");
    }

    // preload first page data
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.d(TAG, "setUserVisibleHint: ");

        super.setUserVisibleHint(isVisibleToUser);

        // A page view is recorded every time the tab becomes visible. The preload runs here only
        // if the view exists; otherwise onViewCreated performs it.
        if (isVisibleToUser) {
            bbase.usage().record("feeds_follow_tab_pv", CommonStats.getCommonParams());
            if (isViewCreated() && isFirstRequest) {
                preLoadFirstTime();
            }
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Result code 0 for request 101 reloads page 1 with the spinner shown; every branch of
            // this method returns false.
            case 101: {
                switch (resultCode) {
                    case 0: {
                        refreshData(true);
                        break;
                    }
                }

                return false;
            }

            case 102: {
                // The edited post comes back under key_feeds_bean and replaces its entry in the
                // adapter without a reload.
                if (resultCode == 101 && data != null) {
                    PostFeedsBeanExt feedsBean =
                            (PostFeedsBeanExt) data.getSerializableExtra("key_feeds_bean");
                    if (feedsBean != null) {
                        adapter.updateFeed(feedsBean);
                    }
                }
                break;
            }
            case 105: {
                if (resultCode == 100 && data != null) {
                    UserInfo userInfo = (UserInfo) data.getSerializableExtra("key_user_info");
                    if (userInfo != null) {
                        // Only the follow flag of the returned user is applied to the posts in the
                        // list.
                        adapter.updateFollowStatus(userInfo.getUserId(), userInfo.isFollow());
                    }
                }
                break;
            }
        }
        return false;
    }

    public void reportLeaveIndex() {
        if (isViewCreated()) {
            LinearLayoutManager layoutManager = (LinearLayoutManager)
                    pullRefreshRecyclerView.getLayoutManager();
            // Adding 1 turns the zero-based position into a count: if item 4 is the last visible,
            // 5 is recorded. With no visible item the position is -1 and 0 is recorded.
            final int leaveIndex = layoutManager.findLastVisibleItemPosition() + 1;
            HashMap<String, Object> attributions = new HashMap<>();
            attributions.put("feeds_index", leaveIndex);
            bbase.usage().record("home_follow_feeds_leave_index", attributions);
        }
    }

    public void scrollToTop() {
        if (isViewCreated() && !adapter.isEmpty()) {
            LinearLayoutManager layoutManager = (LinearLayoutManager)
                    pullRefreshRecyclerView.getLayoutManager();
            final int firstItemPos = layoutManager.findFirstVisibleItemPosition();
            // A list scrolled further down animates back; when the first item is only partly
            // visible it jumps instead. A position of -1, meaning no visible item, does nothing.
            if (firstItemPos > 0) {
                pullRefreshRecyclerView.smoothScrollToPosition(0);
            } else if (firstItemPos == 0) {
                pullRefreshRecyclerView.scrollToPosition(0);
            }
        }
    }

    // 登录是预加载第一页
    private void preLoadFirstTime() {
        Log.d(TAG, "preLoadFirstTime: ");
        // A logged-out user gets no request, and isFirstRequest stays true so the preload can run
        // again later.
        if (UserManager.getInstance().isLogin()) {
            refreshData(true);
        } else {
            if (adapter.isEmpty()) {
                showEmptyView();
            } else {
                hideEmptyView();
            }
        }
    }

    protected boolean isPreloadEnabled() {
        return true;
    }

    // 请求第一页数据
    protected void loadFirstPage() {
        // Always asks for page 1 with size 10; the pageNo and pageSize passed back to the callback
        // are not used.
        feedsDao.getFollowFeeds(1, 10, new ListCallback<PostFeedsBeanExt>() {
            @Override
            public void onSuccess(List<PostFeedsBeanExt> postFeedsBeanList, int pageNo, int pageSize) {

                isRefreshing = false;
                // When the view is gone, the result is dropped and pageIndex keeps its old value.
                if (isViewCreated()) {
                    pageIndex = 1;
                    showFirstPageData(postFeedsBeanList);
                }
            }

            @Override
            public void onError(SMException e) {
                isRefreshing = false;
                if (isViewCreated()) {
                    showToast(R.string.common_loading_failed_check_network_try_later);
                    onLoadFailed(true);
                }
            }
        });
    }

    // 请求下一页数据
    protected void loadNextPage() {
        // Example: after a refresh, pageIndex is 1, so page 2 is requested and pageIndex becomes 2
        // on success. A failure leaves it at 1, so the next load asks for page 2 again.
        feedsDao.getFollowFeeds(pageIndex + 1, 10, new ListCallback<PostFeedsBeanExt>() {
            @Override
            public void onSuccess(List<PostFeedsBeanExt> postFeedsBeanList, int pageNo, int pageSize) {

                isLoadingMore = false;
                if (isViewCreated()) {
                    pageIndex++;
                    appendPageData(postFeedsBeanList);
                }
            }

            @Override
            public void onError(SMException e) {
                isLoadingMore = false;
                if (isViewCreated()) {
                    showToast(R.string.common_loading_failed_check_network_try_later);
                    onLoadFailed(false);
                }
            }
        });
    }

    // 刷新数据：先刷新第一页
    protected void refreshData(boolean showLoadingView) {
        // Ignored while any request is running, so a second refresh never starts. Paging is reset
        // and disabled until the new first page arrives.
        if (!isLoading()) {
            if (showLoadingView) {
                swipeRefreshLayout.setRefreshing(true);
            }
            isRefreshing = true;
            pullRefreshRecyclerView.resetLoadState();
            pullRefreshRecyclerView.disableLoadMore();
            loadFirstPage();
        }
    }

    // 加载更多
    protected void loadMore() {
        // Ignored while a refresh or another next-page request is running.
        if (!isLoading()) {
            isLoadingMore = true;
            loadNextPage();
        }
    }

    // 正在请求
    protected boolean isLoading() {
        return isRefreshing || isLoadingMore;
    }

    // 刷新第一页数据
    protected void showFirstPageData(List<PostFeedsBeanExt> postFeedsBeanList) {
        // A null or empty first page ends paging and shows the empty view; otherwise bottom
        // loading is enabled for page 2.
        isFirstRequest = false;
        adapter.setData(postFeedsBeanList);
        isRefreshing = false;
        swipeRefreshLayout.setRefreshing(false);
        if (postFeedsBeanList == null || postFeedsBeanList.isEmpty()) {
            pullRefreshRecyclerView.showDataEnd();
            showEmptyView();
        } else {
            pullRefreshRecyclerView.enableLoadMore();
            hideEmptyView();
        }
    }

    // 追加下一页数据
    protected void appendPageData(List<PostFeedsBeanExt> postFeedsBeanList) {
        // An empty page marks the end of data; otherwise finishLoading lets the next bottom pull
        // load again.
        adapter.addData(postFeedsBeanList);
        isLoadingMore = false;
        if (postFeedsBeanList == null || postFeedsBeanList.isEmpty()) {
            pullRefreshRecyclerView.showDataEnd();
        } else {
            pullRefreshRecyclerView.finishLoading();
        }
    }

    // 请求失败
    protected void onLoadFailed(boolean isFirstPage) {
        isRefreshing = false;
        isLoadingMore = false;
        // A failed first page keeps what the adapter already holds. With no items, paging stays
        // off and the empty view appears; with items, load-more stays available. A failed next
        // page only releases the bottom loader.
        if (isFirstPage) {
            swipeRefreshLayout.setRefreshing(false);
            if (adapter.isEmpty()) {
                pullRefreshRecyclerView.disableLoadMore();
                emptyView.setVisibility(View.VISIBLE);
            } else {
                pullRefreshRecyclerView.enableLoadMore();
                emptyView.setVisibility(View.GONE);
            }
        } else {
            pullRefreshRecyclerView.finishLoading();
        }
    }

    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    // ------------------------------------- Event --------------------------------------

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FeedsUpdateEvent event) {
        // Delivered on the main thread; updates are skipped while the fragment has no view.
        if (isViewCreated()) {
            adapter.updateFollowStatus(event.getUserId(), event.isFollow());
        }
    }


}
