/*
 * Shows the hot feeds as a paged list, with swipe-to-refresh at the top and load-more at the
 * bottom. loadFirstPage replaces the list with page 1 and loadNextPage appends the next page; both
 * use the same feeds DAO and the timestamp taken at the last refresh. The loading and loadingMore
 * flags let only one request run at a time. Each callback first checks that the view still exists,
 * then updates the adapter, the footer state and the empty or network-error views. Loading starts
 * by itself once the fragment is both visible and has a view, and follow-status changes from
 * EventBus or activity results patch the adapter in place.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.daltedex.business.bbase;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.event.FeedsUpdateEvent;
import daltedex.lifestyle.beautyfit.fragment.BaseFragment;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ListCallback;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.FeedsHttpDao;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.HttpDaoFactory;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.PostFeedsBean;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.PostFeedsBeanExt;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.UserInfo;
import daltedex.lifestyle.beautyfit.refactoring.data.exception.SMException;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.adapter.FeedsAdapter;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.other.SpeedyLinearLayoutManager;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.widget.PullRefreshRecyclerView;
import daltedex.lifestyle.beautyfit.stats.CommonStats;
import daltedex.lifestyle.beautyfit.helper.NetworkUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FeedsListFragment extends BaseFragment implements View.OnClickListener {


    private static final String TAG = FeedsListFragment.class.getSimpleName();
    /**
     * Items requested per page; the page numbers sent with it start at 1.
     */
    private static final int PAGE_SIZE = 10;

    private SwipeRefreshLayout refreshLayout;
    private PullRefreshRecyclerView recyclerView;
    private View netErrorView;
    private View emptyView;
    private FeedsAdapter adapter;
    private FeedsHttpDao feedsRepository;

    /**
     * Last page loaded: 0 before the first load, set to 1 by loadFirstPage, and advanced when a
     * next page arrives while the view exists.
     */
    private int currentPage = 0;

    /**
     * The list last handed to the adapter; loadNextPage appends to it.
     */
    private List<PostFeedsBean> feedsList;
    /**
     * loading covers a first-page request and loadingMore a next-page request; isBusy joins them
     * so neither kind starts while the other runs.
     */
    private boolean loading;
    private boolean loadingMore;

    /**
     * Seconds since the epoch at the last first-page load, sent with every later page request so
     * all pages are asked against the same moment.
     */
    private long lastRefreshTime;
    /**
     * Set only when the attaching context implements HostCallback, and cleared on detach.
     */
    private HostCallback listener;

    public static FeedsListFragment newInstance() {
        return new FeedsListFragment();
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        feedsRepository = HttpDaoFactory.newFeedsDao();
        adapter = new FeedsAdapter(getActivity());
        // Registered here and unregistered in onDestroy, so events can arrive while no view
        // exists; onEvent guards for that.
        EventBus.getDefault().register(this);
    }

    @Nullable @Override
    public View onCreateView(
        LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feedslist, container, false);
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        feedsRepository = HttpDaoFactory.newFeedsDao();

        netErrorView = view.findViewById(R.id.netErrorView);
        emptyView = view.findViewById(R.id.empty_view);
        refreshLayout = view.findViewById(R.id.swipeFreshLayout);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                // A pull during a next-page load is refused and its spinner stopped. During a
                // first-page load the spinner is left running because finishRefresh will stop it.
                if (loadingMore) {
                    refreshLayout.setRefreshing(false);
                    return;
                }
                if (loading) {
                    return;
                }
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    // Passes false because the swipe gesture already shows the spinner.
                    loadFirstPage(false);
                } else {
                    showNetError();
                    refreshLayout.setRefreshing(false);
                }

            }
        });

        recyclerView = view.findViewById(R.id.pull_recyclerView);
        // The bottom pull drives paging through onLoadPageData, while refreshLayout handles the
        // top.
        recyclerView.setPullRefreshMode(PullRefreshRecyclerView.PullRefreshMode.BOTTOM);
        recyclerView.setLayoutManager(new SpeedyLinearLayoutManager(getActivity()));
        View footerDataEndView =
            LayoutInflater.from(getActivity()).inflate(R.layout.layout_home_feeds_data_end, recyclerView, false);
        recyclerView.setFooterDataEndView(footerDataEndView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadPageDataListener(
            new PullRefreshRecyclerView.OnLoadPageDataListener() {
                @Override public void onLoadPageData() {
                    // A first-page load in progress cancels this bottom request by resetting the
                    // footer; a next-page load already running simply absorbs it.
                    if (loading) {
                        recyclerView.finishLoading();
                        return;
                    }
                    if (loadingMore) {
                        return;
                    }
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        loadNextPage();
                    } else {
                        showNetError();
                        recyclerView.finishLoading();
                    }
                }
            }
        );
        // Called both here and from setUserVisibleHint because either may come first; the helper
        // acts only once the fragment is visible and has its view.
        refreshOnVisible();
    }

    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            bbase.usage().record("feeds_hot_tab_pv", CommonStats.getCommonParams());
            refreshOnVisible();
        }
    }

    @Override public void onStart() {
        super.onStart();
    }

    @Override public void onStop() {
        super.onStop();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void refreshOnVisible() {
        if (!isUserVisible() || !isViewCreated()) {
            return;
        }
        bbase.debugLog(TAG, "refreshOnVisible deal");
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            hideNetError();
            // Auto-loading only fills an empty list, so returning to the tab keeps what is already
            // shown.
            if (adapter.isEmpty() && !isBusy()) {
                bbase.log("auto load all feeds");
                loadFirstPage(true);
            }
        } else {
            // Offline, the error view appears only when there is nothing to show.
            netErrorView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override public void onClick(View v) {
    }

    @Override public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 with result 0 reloads the list. Code 102 with result 101 replaces one
        // feed from the key_feeds_bean extra, and code 105 with result 100 updates follow status
        // from key_user_info. Anything else is ignored.
        switch (requestCode) {
            case 101: {
                switch (resultCode) {
                    case 0:
                        loadFirstPage(true);
                        break;
                    default:
                        break;
                }
                break;
            }

            case 102: {
                if (resultCode == 101 && data != null) {
                    PostFeedsBeanExt deletedFeedsBean =(PostFeedsBeanExt) data.getSerializableExtra("key_feeds_bean");
                    if (deletedFeedsBean != null) {
                        adapter.updateFeed(deletedFeedsBean);
                    }
                }
                break;
            }

            case 105: {
                if (resultCode == 100 && data != null) {
                    UserInfo info = (UserInfo) data.getSerializableExtra("key_user_info");
                    if (info != null) {
                        adapter.updateFollowStatus(info.getUserId(), info.isFollow());
                    }
                }
                break;
            }

            default:
                break;
        }
        // Always false, so DiscoverFragment's loop keeps offering the result to its other pages
        // even after this one has used it.
        return false;
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof HostCallback) {
            listener = (HostCallback) context;
        }
    }

    @Override public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public void reportLeaveIndex() {
        if (isViewCreated()) {
            // Positions are zero-based, so one is added to report a count of items reached: last
            // visible position 4 becomes feeds_index 5, and a -1 for no visible item becomes 0.
            int lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            lastVisiblePosition = lastVisiblePosition + 1;
            Map<String, Object> map = new HashMap<>();
            map.put("feeds_index", lastVisiblePosition);
            bbase.usage().record("home_feeds_leave_index", map);
        }
    }

    public void scrollToTop() {
        if (isViewCreated() && !adapter.isEmpty()) {
            LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstVisible = lm.findFirstVisibleItemPosition();
            // A list scrolled past its first item animates back, one whose first item is only
            // partly off screen jumps, and a -1 result does nothing.
            if (firstVisible > 0) {
                recyclerView.smoothScrollToPosition(0);
            } else if (firstVisible == 0) {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    private void loadFirstPage(boolean withWidgetRefresh) {
        bbase.debugLog(TAG, "load all feeds");
        // Refused while any load runs, so the pull handler and auto-load cannot overlap.
        if (isBusy()) {
            return;
        }
        loading = true;
        if (withWidgetRefresh) {
            refreshLayout.setRefreshing(true);
        }
        // Bottom paging is switched off and its state reset while the refresh runs; finishRefresh
        // turns it back on.
        recyclerView.disableLoadMore();
        recyclerView.resetLoadState();
        // Integer division drops the milliseconds; 5,999 ms becomes 5 seconds.
        lastRefreshTime = System.currentTimeMillis() / 1000;
        feedsRepository.getHotFeeds(lastRefreshTime, 1, PAGE_SIZE, new ListCallback<PostFeedsBean>() {
            @Override
            public void onSuccess(List<PostFeedsBean> postFeedsBeans, int pages, int nums) {
                // The view may be gone when the response arrives. Only the flag is cleared, so a
                // later load is not blocked and no widget is touched.
                if (getContentView() == null) {
                    loading = false;
                    return;
                }

                // The response replaces the whole list, and paging restarts from page 1.
                currentPage = 1;
                feedsList = postFeedsBeans;
                adapter.setData(feedsList);
                finishRefresh();
                hideNetError();
                // finishRefresh has just re-enabled paging, so this branch must come after it to
                // switch paging off again for an empty result.
                if (!adapter.isEmpty()) {
                    recyclerView.enableLoadMore();
                    hideEmpty();
                } else {
                    // First Load Empty State
                    recyclerView.disableLoadMore();
                    showEmpty();
                }
            }

            @Override
            public void onError(SMException error) {
                if (getContentView() == null) {
                    loading = false;
                    return;
                }

                if (!adapter.isEmpty()) {
                    recyclerView.enableLoadMore();
                }  else {
                    // Show Empty or Refresh Error
                    recyclerView.disableLoadMore();
                    // The empty view is not shown on top of a network error that is already
                    // visible.
                    if (netErrorView.getVisibility() != View.VISIBLE) {
                        showEmpty();
                    }
                }
                Toast.makeText(getActivity(), R.string.common_loading_failed_check_network_try_later, Toast.LENGTH_SHORT).show();
                finishRefresh();
            }
        });
    }

    private void loadNextPage() {
        if (isBusy()) {
            return;
        }

        loadingMore = true;
        // Asks for the page after the last one loaded, e.g. page 3 once currentPage is 2, with the
        // timestamp of the last refresh.
        feedsRepository.getHotFeeds(lastRefreshTime, currentPage + 1, PAGE_SIZE, new ListCallback<PostFeedsBean>() {
            @Override
            public void onSuccess(List<PostFeedsBean> postFeedsBeans, int pages, int nums) {
                if (getContentView() == null) {
                    loadingMore = false;
                    return;
                }
                currentPage++;
                // If no first page has set a list yet, the new page becomes the list; a null page
                // adds nothing.
                if (feedsList == null) {
                    feedsList = postFeedsBeans;
                } else if (postFeedsBeans != null) {
                    feedsList.addAll(postFeedsBeans);
                }
                adapter.setData(feedsList);
                loadingMore = false;
                // An empty or null page means the data has ended, so the footer switches to its
                // end view instead of just finishing.
                if (postFeedsBeans != null && !postFeedsBeans.isEmpty()) {
                    recyclerView.finishLoading();
                } else {
                    recyclerView.showDataEnd();
                }
            }

            @Override
            public void onError(SMException error) {
                if (getContentView() == null) {
                    loadingMore = false;
                    return;
                }
                Toast.makeText(getActivity(), R.string.common_loading_failed_check_network_try_later, Toast.LENGTH_SHORT).show();
                // On failure currentPage stays the same, so the next pull asks for the same page
                // again.
                finishLoadMore();
            }
        });
    }

    /**
     * Ends a first-page load: turns paging back on, clears the flag and stops the top spinner.
     */
    private void finishRefresh() {
        recyclerView.enableLoadMore();
        loading = false;
        refreshLayout.setRefreshing(false);
    }

    private void finishLoadMore() {
        loadingMore = false;
        recyclerView.finishLoading();
    }

    /**
     * Picked up in onAttach when the hosting context implements it.
     */
    public interface HostCallback {
        boolean isActive();
    }

    private boolean isBusy() {
        return loading || loadingMore;
    }

    private void updateRefreshEnabled() {
        refreshLayout.setEnabled(!isBusy());
    }

    /**
     * Runs on the main thread, as the subscription requests, and updates the follow status for the
     * event's user without reloading the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(FeedsUpdateEvent event) {
        if (!isViewCreated()) {
            return;
        }
        adapter.updateFollowStatus(event.getUserId(), event.isFollow());
    }

    private void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
    }

    private void hideEmpty() {
        emptyView.setVisibility(View.GONE);
    }

    private void showNetError() {
        netErrorView.setVisibility(View.VISIBLE);
    }

    private void hideNetError() {
        netErrorView.setVisibility(View.GONE);
    }
}
