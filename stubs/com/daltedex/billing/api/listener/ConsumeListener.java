// Stand-in for the maker's billing SDK listener of a consume call.
package com.daltedex.billing.api.listener;

public interface ConsumeListener {
    void onConsumed(int responseCode, String sku);
}
