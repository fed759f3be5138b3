// Stand-in for the maker's billing SDK listener of an owned-purchases query.
package com.daltedex.billing.api.listener;

import com.daltedex.billing.bean.PurchaseInfo;

import java.util.List;

public interface QueryPurchasesListener {
    void onQueried(int responseCode, List<PurchaseInfo> purchases);
}
