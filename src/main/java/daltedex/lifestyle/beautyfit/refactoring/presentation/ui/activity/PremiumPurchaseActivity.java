/*
 * Shows a dialog-sized screen that offers one yearly subscription product and runs its purchase.
 * onCreate narrows the window and fills the price labels from the billing manager's cached product
 * details. It also registers this activity as the purchase listener for the product, and onDestroy
 * removes that registration. Clicking the purchase view starts the billing flow. The outcome
 * arrives through onBillingPurchasesFlowSuccess, which marks the user premium, records the
 * purchase and finishes with result 100, or through onPurchaseUpdateFailed, which logs and reports
 * the cause; each step also records a usage event.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.SkuDetails;
import com.daltedex.billing.BillingService;
import com.daltedex.billing.bean.PurchaseInfo;
import com.daltedex.billing.core.BillingUtils;
import com.daltedex.billing.core.listener.PurchaseListener;
import com.daltedex.business.bbase;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.SMSettings;
import daltedex.lifestyle.beautyfit.billing.BillingManager;
import daltedex.lifestyle.beautyfit.business.StringConstants;
import daltedex.lifestyle.beautyfit.helper.DisplayUtils;
import daltedex.lifestyle.beautyfit.helper.GoogleAccountHelper;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PremiumPurchaseActivity extends FragmentActivity implements View.OnClickListener, PurchaseListener {

    private static final String TAG = PremiumPurchaseActivity.class.getSimpleName();
    /**
     * Key for the listener registration, the purchase launch and the lookup in a successful
     * purchase list; onPurchaseUpdateFailed ignores failures for any other product.
     */
    private final String productId = "yearly_premium_ad_free";
    /**
     * Product type passed both to the purchase launch and to recordPurchase after success.
     */
    private final String productType = "subs";
    private ImageView closeView;
    private TextView originPriceView;
    private TextView salePriceView;
    private TextView yearUnitView;
    private View purchaseEntryView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_purchase);

        // The window width is 80% of the screen width, so a 1080-pixel-wide screen gives an
        // 864-pixel window.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = (int) (DisplayUtils.getScreenWidth(this) * 0.8);
        getWindow().setAttributes(params);

        initViews();
        updatePrices();
        // Registered after the views exist, because the callbacks finish this activity; onDestroy
        // removes it with the same key.
        BillingService.getInstance().addPurchaseListener(productId, this);

        bbase.usage().record("premium_purchase_dialog_show", StringConstants.defaultValue());
    }

    private void initViews() {
        closeView = (ImageView) findViewById(R.id.iv_close);
        closeView.setOnClickListener(this);

        purchaseEntryView = findViewById(R.id.view_purchase_entry);
        purchaseEntryView.setOnClickListener(this);

        originPriceView = (TextView) findViewById(R.id.tv_price_origin);
        salePriceView = (TextView) findViewById(R.id.tv_price_sale_off);
        yearUnitView = (TextView) findViewById(R.id.tv_year_unit);
    }

    private void updatePrices() {
        yearUnitView.setText("/" + getString(R.string.sm_year));

        SkuDetails detail = BillingManager.getInstance().findSkuDetails("yearly_premium_ad_free");
        // Without cached product details, the labels show fixed US dollar prices.
        if (detail == null) {
            salePriceView.setText("$2.99");
            originPriceView.setText("$5.99");
        } else {
            long price_micro = detail.getPriceAmountMicros();
            String currency = detail.getPriceCurrencyCode();
            // A USD price of exactly 2990000 micros (2.99) gets the same fixed text instead of the
            // computed pair.
            if (TextUtils.equals("USD", currency) && price_micro == 2990000) {
                salePriceView.setText("$2.99");
                originPriceView.setText("$5.99");
            } else {
                // the original price is shown as twice the sale price
                BigDecimal sale_price = new BigDecimal(price_micro * 1.0 / 1000000).setScale(2, BigDecimal.ROUND_HALF_UP);
                BigDecimal origin_price = new BigDecimal(price_micro * 2.0 / 1000000).setScale(2, BigDecimal.ROUND_HALF_UP);

                // Only USD and HKD become symbols; any other currency code is used as the prefix
                // as is, giving for example "EUR4.99".
                if (TextUtils.equals("USD", currency)) {
                    currency = "$";
                } else if (TextUtils.equals("HKD", currency)) {
                    currency = "HK$";
                }
                salePriceView.setText(currency + sale_price.doubleValue());
                originPriceView.setText(currency + origin_price.doubleValue());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BillingService.getInstance().removePurchaseListener(productId, this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v == purchaseEntryView) {     // 点击购买回调
            bbase.usage().record("premium_purchase_dialog_purchase_click", StringConstants.defaultValue());
            // Starts the billing flow; its outcome arrives through the two listener callbacks
            // below, not here.
            BillingService.getInstance().launchPurchase(this, productId, productType);
        } else if (v == closeView) {    // 点击取消回调
            bbase.usage().record("premium_purchase_dialog_close_click", StringConstants.defaultValue());
            finish();
        }
    }

    @Override
    public void onBillingPurchasesFlowSuccess(String purchase_type, List<PurchaseInfo> purchases) {
        // The callback can deliver several purchases, and only one for this product counts; if
        // none matches, the activity stays open.
        PurchaseInfo succeeded = BillingUtils.findPurchase(productId, purchases);
        if (succeeded != null) {
            bbase.log("vip_tag",
                    "onBillingPurchasesFlowSuccess: " + productId);
            SMSettings.getInstance().setPremium(true);
            BillingManager.getInstance().recordPurchase(productId, productType);
            Map<String, String> value = new HashMap<>();
            // The success event carries the order id and the device's Google account name.
            value.put("order_id", succeeded.getOrderId());
            value.put("account", GoogleAccountHelper.getGoogleAccountName(bbase.app()));
            bbase.usage().record("premium_purchase_result_success", value);

            // Result 100 tells the starting activity the purchase went through; closing through
            // the close view sets no result.
            setResult(100);
            finish();
        }
    }

    @Override
    public void onPurchaseUpdateFailed(int responseCode, String productId, boolean isServiceUnavailable) {
        // The parameter shadows the field, so this.productId is needed to filter out failures for
        // other products.
        if (TextUtils.equals(productId, this.productId)) {
            String error_reason = BillingUtils.getResponseDescription(responseCode);
            bbase.log("vip_tag", "onPurchaseUpdateFailed: code " + responseCode + " , " + error_reason);
            reportPurchaseFailure(error_reason);
            // The toast is skipped when the billing service is reported unavailable; the failure
            // event is recorded either way.
            if (!isServiceUnavailable) {
                Toast.makeText(this, getText(R.string.init_billing_failed), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void reportPurchaseFailure(String error_reason) {
        Map<String, String> value = new HashMap<>();
        value.put("cause", error_reason);
        bbase.usage().record("premium_purchase_result_failed", value);
    }
}
