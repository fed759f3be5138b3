/*
 * Subclasses only say how to fetch one page and how to build and fill a row. This class wires
 * those into a ListAdapter, turns the base list's refresh and load-more requests into page
 * numbers, and reports each outcome back to the base class.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.fragment;

import android.view.View;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ListCallback;
import daltedex.lifestyle.beautyfit.refactoring.data.exception.SMException;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.adapter.ListAdapter;

import java.util.List;

/**
 * An SMBaseListFragment of one row view per item whose pages come from the server: a refresh asks
 * for page 1, load-more for the page after the last one loaded.
 */
public abstract class PagedListFragment<V> extends SMBaseListFragment<V> {
    protected static final int PAGE_SIZE = 15;
    /**
     * The last page that loaded successfully; it moves only on success, so after pages 1 and 2 a
     * failed request for 3 leaves it at 2, and the next load-more asks for 3 again.
     */
    private int page;

    protected abstract void loadPage(int page, ListCallback<V> callback);

    protected abstract View createItemView();

    protected abstract void bindItemView(View view, V item);

    @Override
    protected ListAdapter<V> createAdapter() {
        return new ListAdapter<V>(getActivity()) {
            @Override
            protected View createItemView() {
                return PagedListFragment.this.createItemView();
            }

            @Override
            protected void bindItemView(View view, V item) {
                PagedListFragment.this.bindItemView(view, item);
            }
        };
    }

    @Override
    protected void requestData() {
        request(1);
    }

    @Override
    protected void requestMoreData() {
        request(page + 1);
    }

    private void request(final int requested) {
        loadPage(requested, new ListCallback<V>() {
            @Override
            public void onSuccess(List<V> data, int pages, int nums) {
                // A successful refresh sets it back to 1, so load-more then continues from page 2.
                page = requested;
                if (requested == 1) {
                    onRefreshSuccess(data);
                } else {
                    onLoadMoreSuccess(data);
                }
            }

            @Override
            public void onError(SMException e) {
                showToast(R.string.common_loading_failed_check_network_try_later);
                // true tells the base class that a refresh failed, false that a load-more did.
                onLoadFailed(requested == 1);
            }
        });
    }
}
