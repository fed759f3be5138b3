/*
 * Keeps the app-wide record of what the user owns. A lazily created single instance holds the
 * owned in-app and subscription SKU sets, a subscribed flag, an in-app purchase flag and cached
 * SkuDetails. updateOwnedSkus replaces the owned sets from a purchase list, and recordPurchase
 * adds one purchase; hasAccess and isPurchased answer from that state. getInstance has no locking.
 */
package daltedex.lifestyle.beautyfit.billing;

import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.daltedex.billing.bean.PurchaseInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @Description: 计费管理，目前主要是维护购买信息
 */
public class BillingManager {
    private Set<String> inAppSkus;
    private Set<String> subscriptionSkus;
    private boolean subscribed;
    private boolean hasInAppPurchase;
    private static BillingManager instance;
    private List<SkuDetails> skuDetails;

    public static BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    private BillingManager() {
        inAppSkus = new HashSet<>();
        subscriptionSkus = new HashSet<>();
    }

    /**
     * Clears both sets first, so a null list leaves nothing owned; only the yearly premium SKU
     * goes to the subscription set, and every other SKU counts as in-app.
     */
    public void updateOwnedSkus(List<PurchaseInfo> ownedSkus) {
        inAppSkus.clear();
        subscriptionSkus.clear();
        if (ownedSkus != null) {
            for (PurchaseInfo sku : ownedSkus) {
                if (TextUtils.equals(sku.getSku(), SMSku.SKU_PREMIUM_YEARLY)) {
                    subscriptionSkus.add(sku.getSku());
                } else {
                    inAppSkus.add(sku.getSku());
                }
            }
        }
        // OR-assign: a refresh with no in-app SKUs never clears hasInAppPurchase; only
        // setSubscribed(false) does.
        hasInAppPurchase |= !inAppSkus.isEmpty();
    }

    public void recordPurchase(String ownedSku, String type) {
        // Any type other than INAPP is filed as a subscription; hasInAppPurchase turns true only
        // when the SKU was not already in the set.
        if (TextUtils.equals(type, BillingClient.SkuType.INAPP)) {
            if (inAppSkus.add(ownedSku)) {
                hasInAppPurchase = true;
            }
        } else {
            subscriptionSkus.add(ownedSku);
        }
    }

    public boolean hasAccess() {
        return subscribed || hasInAppPurchase;
    }

    public void setSubscribed(boolean subscribed) {
        // Setting false also clears hasInAppPurchase, so hasAccess then returns false until a new
        // in-app SKU is recorded, updateOwnedSkus finds in-app SKUs, or subscribed is set true.
        if (!subscribed) {
            hasInAppPurchase = false;
        }
        this.subscribed = subscribed;
    }

    /**
     * Replaces a cached entry with the same SKU in place, or appends; the list therefore holds at
     * most one detail per SKU.
     */
    public void updateSkuDetails(SkuDetails detail) {
        if (skuDetails == null) {
            skuDetails = new ArrayList<>();
        }

        int index = -1;
        for (int i = 0; i < skuDetails.size(); i++) {
            if (TextUtils.equals(skuDetails.get(i).getSku(), detail.getSku())) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            skuDetails.set(index, detail);
        } else {
            skuDetails.add(detail);
        }
    }

    public boolean isPurchased(String program) {
        // Maps the program id to its SKU through SMSku, then checks only the in-app set, never the
        // subscription set.
        return inAppSkus != null ? inAppSkus.contains(SMSku.getSkuByProgramId(program)) : false;
    }

    /**
     * Linear search; returns null for a null SKU, for an SKU never cached, or when
     * updateSkuDetails was never called.
     */
    public SkuDetails findSkuDetails(String sku) {
        if (sku == null) {
            return null;
        }

        if (skuDetails != null) {
            for (final SkuDetails detail : skuDetails) {
                if (sku.equals(detail.getSku())) {
                    return detail;
                }
            }
        }
        return null;
    }
}
