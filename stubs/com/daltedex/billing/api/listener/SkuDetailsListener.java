// Stand-in for the maker's billing SDK listener of a SKU details query.
package com.daltedex.billing.api.listener;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface SkuDetailsListener {
    void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}
