// Stand-in for the maker's billing SDK purchase record (one bean for its three API generations).
package com.daltedex.billing.bean;

public class PurchaseInfo {
    private final String sku;
    private final String orderId;
    private final String purchaseToken;

    public PurchaseInfo(String sku, String orderId, String purchaseToken) {
        this.sku = sku;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
