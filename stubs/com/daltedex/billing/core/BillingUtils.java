// Stand-in for the maker's billing SDK helpers: finds a purchase by SKU, names a response code.
package com.daltedex.billing.core;

import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.daltedex.billing.bean.PurchaseInfo;

import java.util.List;

public class BillingUtils {

    /** The first purchase of the SKU, or null (also for a null list). */
    public static PurchaseInfo findPurchase(String sku, List<PurchaseInfo> purchases) {
        if (purchases != null) {
            for (PurchaseInfo purchase : purchases) {
                if (TextUtils.equals(sku, purchase.getSku())) {
                    return purchase;
                }
            }
        }
        return null;
    }

    public static String getResponseDescription(int responseCode) {
        switch (responseCode) {
            case BillingClient.BillingResponse.OK:
                return "OK";
            case BillingClient.BillingResponse.USER_CANCELED:
                return "User canceled";
            case BillingClient.BillingResponse.ITEM_NOT_OWNED:
                return "Item not owned";
            default:
                return "Error " + responseCode;
        }
    }
}
