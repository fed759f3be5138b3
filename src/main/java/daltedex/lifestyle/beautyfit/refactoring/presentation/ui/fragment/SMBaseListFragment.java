/*
 * Drives a paged list screen. Subclasses supply the adapter and send requests from requestData and
 * requestMoreData, then report back through onRefreshSuccess, onLoadMoreSuccess or onLoadFailed.
 * Two flags, isRefreshing and isLoadingMore, keep a swipe refresh and a bottom load-more from
 * overlapping. Both request entry points check isLoading first, and each result callback clears
 * the flag it owns. The first refresh starts either in onViewCreated or, for auto-loading
 * fragments that are not yet visible, in setUserVisibleHint once the page becomes visible.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.fragment.BaseFragment;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.adapter.ListAdapter;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.widget.PullRefreshRecyclerView;

import java.util.List;

public abstract class SMBaseListFragment<V> extends BaseFragment {
    private static final String TAG = SMBaseListFragment.class.getSimpleName();

    /**
     * Called only while adapter is null, so the adapter and its items outlive a destroyed and
     * recreated view.
     */
    protected abstract ListAdapter<V> createAdapter();

    private ListAdapter<V> adapter;
    private PullRefreshRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set by refreshData and cleared only by onRefreshSuccess or onLoadFailed, so a request that
     * never reports back blocks every later load.
     */
    private boolean isRefreshing;
    /**
     * Set by loadMore and cleared only by onLoadMoreSuccess or onLoadFailed.
     */
    private boolean isLoadingMore;
    private View emptyView;

    /**
     * Must end in onRefreshSuccess or onLoadFailed(true); until then isRefreshing stays true and
     * all further refreshes and load-mores are ignored.
     */
    protected abstract void requestData();

    /**
     * Must end in onLoadMoreSuccess or onLoadFailed(false), which clear isLoadingMore.
     */
    protected abstract void requestMoreData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyView = view.findViewById(R.id.empty_view);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeFreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //上拉加载中，不能刷新
                if (isLoadingMore) {
                    // The swipe gesture has already shown the spinner, so it is hidden again when
                    // the refresh is refused.
                    refreshLayout.setRefreshing(false);
                    return;
                }
                if (!isRefreshing) {
                    // Passes false because the swipe layout is already showing its own spinner.
                    refreshData(false);
                }
            }
        });

        recyclerView = (PullRefreshRecyclerView) view.findViewById(R.id.pull_recyclerView);
        recyclerView.setPullRefreshMode(PullRefreshRecyclerView.PullRefreshMode.BOTTOM);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Load-more stays off until a refresh returns a non-empty page.
        recyclerView.disableLoadMore();
        if (adapter == null) {
            adapter = createAdapter();
        }
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadPageDataListener(new PullRefreshRecyclerView.OnLoadPageDataListener() {
            @Override
            public void onLoadPageData() {

                //下拉刷新中，不能加载更多
                if (isRefreshing) {
                    // Ends the footer's loading state without sending a request.
                    recyclerView.finishLoading();
                } else if (!isLoadingMore) {
                    SMBaseListFragment.this.loadMore();
                }
            }
        });

        // The first load runs now if the fragment doesn't auto-load or is already visible;
        // otherwise it waits for setUserVisibleHint. When the view is recreated, the adapter still
        // holds its items, so only the empty view and load-more are restored.
        if ((!isAutoLoad() || isUserVisible()) && isFirstLoad) {
            preLoadFirstTime();
        } else {
            if (!isFirstCreate) {
                if (adapter.isEmpty()) {
                    showEmptyView();
                } else {
                    recyclerView.enableLoadMore();
                    hideEmptyView();
                }
            }
        }
        // After the first pass, later view creations take the restore branch above.
        isFirstCreate = false;
        Log.d(TAG, "onViewCreated: ");
    }

    /**
     * Cleared only by onRefreshSuccess, so after a failed first load the next visibility change or
     * view creation tries again.
     */
    private boolean isFirstLoad = true;
    private boolean isFirstCreate = true;

    protected abstract boolean isAutoLoad();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.d(TAG, "setUserVisibleHint: ");
        super.setUserVisibleHint(isVisibleToUser);
        // Needs the view, because refreshData drives refreshLayout and recyclerView.
        if (isVisibleToUser && isViewCreated() && isFirstLoad) {
            preLoadFirstTime();
        }
    }

    private void preLoadFirstTime() {
        Log.d(TAG, "preLoadFirstTime: ");
        refreshData(true);
    }

    protected void refreshData(boolean showRefreshingView) {
        // A refresh is ignored while either kind of load is running. Otherwise it resets the pager
        // state, and load-more stays disabled until the new first page arrives.
        if (isLoading()) {
            return;
        }
        if (showRefreshingView) {
            refreshLayout.setRefreshing(true);
        }
        isRefreshing = true;
        recyclerView.resetLoadState();
        recyclerView.disableLoadMore();
        requestData();
    }

    protected void loadMore() {
        if (isLoading()) {
            return;
        }
        isLoadingMore = true;
        requestMoreData();
    }

    protected boolean isLoading() {
        return isRefreshing || isLoadingMore;
    }

    protected void onRefreshSuccess(List<V> data) {
        isFirstLoad = false;
        // Replaces the adapter's items, unlike appendItems in onLoadMoreSuccess.
        adapter.setItems(data);
        isRefreshing = false;
        refreshLayout.setRefreshing(false);
        // An empty or null page marks the data end and shows the empty view; load-more remains
        // disabled from refreshData.
        if (data == null || data.isEmpty()) {
            recyclerView.showDataEnd();
            showEmptyView();
        } else {
            recyclerView.enableLoadMore();
            hideEmptyView();
        }
    }

    protected void onLoadMoreSuccess(List<V> data) {
        adapter.appendItems(data);
        isLoadingMore = false;
        // An empty or null page means there are no more pages.
        if (data == null || data.isEmpty()) {
            recyclerView.showDataEnd();
        } else {
            recyclerView.finishLoading();
        }
    }

    /**
     * Clears both flags whichever mode failed. After a failed refresh, the items already shown
     * decide whether load-more and the empty view come back.
     */
    protected void onLoadFailed(boolean isRefreshMode) {
        isRefreshing = false;
        isLoadingMore = false;
        if (isRefreshMode) {
            refreshLayout.setRefreshing(false);
            if (adapter.isEmpty()) {
                recyclerView.disableLoadMore();
                emptyView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.enableLoadMore();
                emptyView.setVisibility(View.GONE);
            }
        } else {
            recyclerView.finishLoading();
        }
    }

    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }
}
