// Stand-in for the maker's billing SDK purchase listener: told how a purchase of its SKU ended.
package com.daltedex.billing.core.listener;

import com.daltedex.billing.bean.PurchaseInfo;

import java.util.List;

public interface PurchaseListener {
    void onBillingPurchasesFlowSuccess(String sku, List<PurchaseInfo> purchases);

    /** userCanceled: the user backed out, so there is no error to show. */
    void onPurchaseUpdateFailed(int responseCode, String sku, boolean userCanceled);
}
