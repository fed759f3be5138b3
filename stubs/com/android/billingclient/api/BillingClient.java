// Stand-in for the Play Billing Library 1.x BillingClient: the SKU types and response codes the app names.
package com.android.billingclient.api;

public abstract class BillingClient {
    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }
}
