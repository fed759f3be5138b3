// Stand-in for the maker's billing SDK (one service for its three API generations): answers unpaid (nothing owned, every purchase cancelled), prices from its own list.
package com.daltedex.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.daltedex.billing.api.listener.ConsumeListener;
import com.daltedex.billing.api.listener.QueryPurchasesListener;
import com.daltedex.billing.api.listener.SkuDetailsListener;
import com.daltedex.billing.bean.PurchaseInfo;
import com.daltedex.billing.core.listener.PurchaseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingService {
    private static final List<SkuDetails> PRICE_LIST = Arrays.asList(
            new SkuDetails("yearly_premium_ad_free", BillingClient.SkuType.SUBS, 3990000, "USD"),
            new SkuDetails("yoga_balance", BillingClient.SkuType.INAPP, 1990000, "USD"),
            new SkuDetails("hiit_for_core_training_level_1", BillingClient.SkuType.INAPP, 2990000, "USD"),
            new SkuDetails("hiit_for_core_training_level_2", BillingClient.SkuType.INAPP, 2990000, "USD"),
            new SkuDetails("hiit_for_core_training_level_3", BillingClient.SkuType.INAPP, 2990000, "USD"));
    private static BillingService instance;
    private static boolean debug;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, List<PurchaseListener>> purchaseListeners = new HashMap<>();
    private final List<PurchaseInfo> owned = new ArrayList<>();

    public static BillingService getInstance() {
        if (instance == null) {
            instance = new BillingService();
        }
        return instance;
    }

    public static void setDebug(boolean debug) {
        BillingService.debug = debug;
    }

    public void addPurchaseListener(String sku, PurchaseListener listener) {
        if (!purchaseListeners.containsKey(sku)) {
            purchaseListeners.put(sku, new ArrayList<PurchaseListener>());
        }
        purchaseListeners.get(sku).add(listener);
    }

    public void removePurchaseListener(String sku, PurchaseListener listener) {
        if (purchaseListeners.containsKey(sku)) {
            purchaseListeners.get(sku).remove(listener);
        }
    }

    public void queryPurchases(final QueryPurchasesListener listener) {
        final List<PurchaseInfo> purchases = new ArrayList<>(owned);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueried(BillingClient.BillingResponse.OK, purchases);
            }
        });
    }

    public void querySkuDetails(String type, String sku, final SkuDetailsListener listener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (SkuDetails detail : PRICE_LIST) {
            if (TextUtils.equals(type, detail.getType()) && TextUtils.equals(sku, detail.getSku())) {
                details.add(detail);
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(BillingClient.BillingResponse.OK, details);
            }
        });
    }

    /** Tells the SKU's purchase listeners how the purchase ended. */
    public void launchPurchase(Activity activity, final String sku, String type) {
        // Because purchase answers null here, the SKU's listeners get onPurchaseUpdateFailed with
        // USER_CANCELED and userCanceled true, and owned stays empty, so a later consume of any
        // token answers ITEM_NOT_OWNED with a null SKU; a Play store purchase flow can instead end
        // paid and report the purchase.
        final PurchaseInfo purchase = purchase(activity, sku, type);
        if (purchase != null) {
            owned.add(purchase);
        }
        if (debug) {
            Log.d("BillingService", "purchase " + sku + (purchase == null ? " cancelled" : " paid"));
        }
        final List<PurchaseListener> listeners = purchaseListeners.containsKey(sku)
                ? new ArrayList<>(purchaseListeners.get(sku)) : new ArrayList<PurchaseListener>();
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (PurchaseListener listener : listeners) {
                    if (purchase == null) {
                        listener.onPurchaseUpdateFailed(BillingClient.BillingResponse.USER_CANCELED, sku, true);
                    } else {
                        listener.onBillingPurchasesFlowSuccess(sku, Arrays.asList(purchase));
                    }
                }
            }
        });
    }

    /** The store's side of a purchase: there is no store here, so nothing is paid (null). */
    protected PurchaseInfo purchase(Activity activity, String sku, String type) {
        return null;
    }

    public void consume(String purchaseToken, final ConsumeListener listener) {
        PurchaseInfo consumed = null;
        for (PurchaseInfo purchase : owned) {
            if (TextUtils.equals(purchaseToken, purchase.getPurchaseToken())) {
                consumed = purchase;
            }
        }
        owned.remove(consumed);
        final String sku = consumed == null ? null : consumed.getSku();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumed(sku == null ? BillingClient.BillingResponse.ITEM_NOT_OWNED
                        : BillingClient.BillingResponse.OK, sku);
            }
        });
    }
}
