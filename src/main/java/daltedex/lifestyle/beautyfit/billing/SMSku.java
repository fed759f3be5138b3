/*
 * Maps each purchasable program id to its store SKU and billing type. Each constant overrides
 * getProgramId, getSku and getType. The static lookups scan values() for a matching program id or
 * type. Separate fixed arrays list the in-app SKUs and the yearly subscription SKU for the list
 * and membership checks. The yearly subscription has no enum constant, so getSkuList for any type
 * other than INAPP returns an empty list.
 */
package daltedex.lifestyle.beautyfit.billing;

import com.android.billingclient.api.BillingClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum SMSku {


    YOGA_BALANCE() {
        @Override
        public String getProgramId() {
            return "yoga_balance";
        }

        @Override
        public String getSku() {
            // When TEST_FOR_NOT_PURCHASE is true, this returns a string different from
            // SKU_YOGA_BALANCE, so BillingManager.isPurchased won't find an owned yoga balance
            // purchase; only this constant checks the flag.
            return TEST_FOR_NOT_PURCHASE ? "abcdefg" : SKU_YOGA_BALANCE;
        }

        @Override
        public String getType() {
            return BillingClient.SkuType.INAPP;
        }
    },
    HIIT_FOR_CORE_TRAINING_LEVEL_1() {
        @Override
        public String getProgramId() {
            return "hiit_for_core_training_level_1";
        }

        @Override
        public String getSku() {
            return SKU_HIIT_FOR_CORE_TRAINING_LEVEL_1;
        }

        @Override
        public String getType() {
            return BillingClient.SkuType.INAPP;
        }
    },
    HIIT_FOR_CORE_TRAINING_LEVEL_2() {
        @Override
        public String getProgramId() {
            return "hiit_for_core_training_level_2";
        }

        @Override
        public String getSku() {
            return SKU_HIIT_FOR_CORE_TRAINING_LEVEL_2;
        }

        @Override
        public String getType() {
            return BillingClient.SkuType.INAPP;
        }
    },
    HIIT_FOR_CORE_TRAINING_LEVEL_3() {
        @Override
        public String getProgramId() {
            return "hiit_for_core_training_level_3";
        }

        @Override
        public String getSku() {
            return SKU_HIIT_FOR_CORE_TRAINING_LEVEL_3;
        }

        @Override
        public String getType() {
            return BillingClient.SkuType.INAPP;
        }
    };

    public static final String PUBLIC_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    /**
     * Google Play Billing's reserved static-response product ids; none of them is in the arrays
     * below, so isInAppSku and isSubscribeSku return false for them.
     */
    public static final String SKU_TEST_CANCELED = "android.test.canceled";
    public static final String SKU_TEST_REFUNDED = "android.test.refunded";
    public static final String SKU_TEST_PURCHASED = "android.test.purchased";
    public static final String SKU_TEST_ITEM_UNAVAILABLE = "android.test.item_unavailable";

    public static final String SKU_YOGA_BALANCE = "yoga_balance";
    public static final String SKU_HIIT_FOR_CORE_TRAINING_LEVEL_1 = "hiit_for_core_training_level_1";
    public static final String SKU_HIIT_FOR_CORE_TRAINING_LEVEL_2 = "hiit_for_core_training_level_2";
    public static final String SKU_HIIT_FOR_CORE_TRAINING_LEVEL_3 = "hiit_for_core_training_level_3";


    /**
     * Not backed by an enum constant; BillingManager sorts owned purchases by comparing against
     * this id.
     */
    public static final String SKU_PREMIUM_YEARLY = "yearly_premium_ad_free";






    private static final String[] IN_APP_SKUS = new String[]{
            SKU_YOGA_BALANCE, SKU_HIIT_FOR_CORE_TRAINING_LEVEL_1, SKU_HIIT_FOR_CORE_TRAINING_LEVEL_2, SKU_HIIT_FOR_CORE_TRAINING_LEVEL_3};

    private static final String[] SUBSCRIPTIONS_SKUS = new String[]{SKU_PREMIUM_YEARLY};

    /**
     * Arrays.asList returns a fixed-size view over the private array: set() on it changes
     * IN_APP_SKUS itself, and add or remove throws UnsupportedOperationException.
     */
    public static final List<String> getInAppSkuList() {
        return Arrays.asList(IN_APP_SKUS);
    }

    public static final List<String> getSubscribeSkuList() {
        return Arrays.asList(SUBSCRIPTIONS_SKUS);
    }

    /**
     * Public and non-final, so it can be flipped at runtime; YOGA_BALANCE.getSku reads it on every
     * call.
     */
    public static boolean TEST_FOR_NOT_PURCHASE = false; //测试用，强制未购买



    public abstract String getProgramId();

    public abstract String getSku();

    public abstract String getType();

    /**
     * Scans constants in declaration order; "hiit_for_core_training_level_2" returns the SKU of
     * the same text. An unknown id, or null (equals(null) is false), returns the empty string.
     */
    public static String getSkuByProgramId(String programId) {
        for (SMSku sku : SMSku.values()) {
            if (sku.getProgramId().equals(programId)) {
                return sku.getSku();
            }
        }
        return "";
    }
    public static String getTypeByProgramId(String programId) {
        for (SMSku sku : SMSku.values()) {
            if (sku.getProgramId().equals(programId)) {
                return sku.getType();
            }
        }
        return "";
    }

    /**
     * Builds a new list on each call, in declaration order; SKUs come from getSku, so the test
     * flag applies here.
     */
    public static List<String> getSkuList(String type) {
        ArrayList<String> skus = new ArrayList<>();

        for (SMSku sku : SMSku.values()) {
            if (sku.getType().equals(type)) {
                skus.add(sku.getSku());
            }
        }
        return skus;
    }


    /**
     * Checks the fixed array, not the enum getters, so TEST_FOR_NOT_PURCHASE has no effect:
     * "yoga_balance" stays an in-app SKU even while YOGA_BALANCE.getSku returns another string.
     */
    public static boolean isInAppSku(String sku) {
        return getInAppSkuList().contains(sku);
    }

    public static boolean isSubscribeSku(String sku) {
        return getSubscribeSkuList().contains(sku);
    }
}
