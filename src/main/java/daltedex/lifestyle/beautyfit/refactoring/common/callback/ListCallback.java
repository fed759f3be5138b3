package daltedex.lifestyle.beautyfit.refactoring.common.callback;

import daltedex.lifestyle.beautyfit.refactoring.data.exception.SMException;

import java.util.List;

/** One page of a server list: its items, the number of pages and the total number of items. */
public interface ListCallback<T> {
    void onSuccess(List<T> data, int pages, int nums);

    void onError(SMException e);
}
