/*
 * Robolectric tests of the settings screen and the screens it opens: a language choice restarting
 * Main in another locale, a user-data switch that asks before turning off, premium purchase,
 * share, feedback and rate, and the action-gated test panel. open taps a view, checks which screen
 * the tap started and builds that screen from the same intent, so most tests chain settings(),
 * open and assertions on the new screen. The last test swaps BillingService's static instance for
 * PaidStore by reflection and listens for PremiumStateEvent on EventBus. It undoes both, along
 * with the premium and owned-SKU state, in finally.
 */
package daltedex.lifestyle.beautyfit.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.daltedex.billing.BillingService;
import com.daltedex.billing.bean.PurchaseInfo;
import com.daltedex.business.bbase;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.SMSettings;
import daltedex.lifestyle.beautyfit.billing.BillingManager;
import daltedex.lifestyle.beautyfit.event.PremiumStateEvent;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.LanguageSettingActivity;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.PremiumPurchaseActivity;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.WorkoutDetailActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The application of the current test; starts sent through it are read from its shadow rather
     * than from an activity's.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private SettingActivity settings() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Runs what setup posted to the main looper, so the screen has settled before any taps.
        ShadowLooper.idleMainLooper();
        return setting;
    }

    /** Taps the view and opens the screen the tap started. */
    private static <T extends Activity> T open(Activity from, int view, Class<T> screen) {
        from.findViewById(view).performClick();
        // Throws NullPointerException below if the tap started nothing.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void chosenLanguageRestartsMainInThatLocaleAndFollowSystemGoesBack() {
        MainActivity main = chooseLanguage(2); // follow system, English, Deutsch
        try {
            assertEquals("de", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
            assertEquals("Einstellungen", ((TextView) main.findViewById(R.id.tv_home_title_settings)).getText().toString());
        } finally {
            // The switch back to entry 0 sits in finally, so it runs even if the German checks
            // fail; its result is what the last assertion checks in English.
            main = chooseLanguage(0);
        }
        assertEquals("Settings", ((TextView) main.findViewById(R.id.tv_home_title_settings)).getText().toString());
    }

    /** Picks the list's entry in the language screen, saves, and opens the main screen it restarts. */
    private MainActivity chooseLanguage(int entry) {
        LanguageSettingActivity languages = open(settings(), R.id.tv_setting_language, LanguageSettingActivity.class);
        RecyclerView list = languages.findViewById(R.id.recyclerView_language_list);
        assertEquals(3, list.getAdapter().getItemCount());
        // Entries are taken as laid-out list children in order, which holds only while all three
        // are on screen.
        list.getChildAt(entry).performClick();
        languages.findViewById(R.id.sm_common_title_right_tv).performClick();
        // The restart is read from the application's shadow, not from the language screen's.
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, restart).setup().get();
    }

    @Test
    public void turningTheUserDataSwitchOffAsksFirst() {
        PrivacyPolicyActivity privacy = open(settings(), R.id.tv_privacy_policy, PrivacyPolicyActivity.class);
        SwitchCompat userData = privacy.findViewById(R.id.switch_send_user_data);
        View row = privacy.findViewById(R.id.switch_userdata_container);
        assertTrue(userData.isChecked());
        row.performClick();
        // The tap alone leaves the switch on; it only shows a confirmation dialog.
        assertTrue(userData.isChecked());
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming turns off both the switch and the user-data flag in bbase.privacy().
        assertFalse(userData.isChecked() || bbase.privacy().isUserDataAllowed());
        row.performClick();
        // Turning it back on needs no confirmation: one tap sets both again.
        assertTrue(userData.isChecked() && bbase.privacy().isUserDataAllowed());
        privacy.findViewById(R.id.view_item_privacy_policy).performClick();
        assertEquals("http://links.example/privacy-policy", shadowOf(app).getNextStartedActivity().getDataString());
    }

    private PremiumPurchaseActivity purchasePremium(SettingActivity setting) {
        PremiumPurchaseActivity premium = open(setting, R.id.setting_item_premium_entry, PremiumPurchaseActivity.class);
        premium.findViewById(R.id.view_purchase_entry).performClick();
        ShadowLooper.idleMainLooper();
        return premium;
    }

    @Test
    public void premiumShowsTheStandInPriceAndAPurchaseEndsUnpaid() {
        PremiumPurchaseActivity premium = purchasePremium(settings());

        assertEquals("$3.99", ((TextView) premium.findViewById(R.id.tv_price_sale_off)).getText().toString());
        // With the default store, the purchase leaves the screen open, premium unset, ads open and
        // features enabled.
        assertFalse(premium.isFinishing() || SMSettings.getInstance().isPremium());
        assertTrue(SMSettings.getInstance().isAdsOpen("") && bbase.features().isEnabled());
    }

    @Test
    public void shareFeedbackAndRateStartTheirIntentOrDialog() {
        SettingActivity setting = settings();
        setting.findViewById(R.id.share).performClick();
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(app.getString(R.string.app_share)));
        setting.findViewById(R.id.feedback).performClick();
        Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:support@feedback.example", mail.getDataString());
        setting.findViewById(R.id.rate_us).performClick();
        android.app.AlertDialog rate = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        MainActivityTest.stars(rate).setRating(3);
        rate.getButton(Dialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("mailto:support@feedback.example", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void testPanelOpensForItsActionOnly() {
        Intent panel = new Intent("action_seven_fit_test");
        assertEquals(TestActivity.class.getName(), app.getPackageManager().resolveActivity(panel, 0).activityInfo.name);
        assertFalse(Robolectric.buildActivity(TestActivity.class, panel).setup().get().isFinishing());
        // Built with the default intent, which has no action, the screen finishes during create,
        // so no further setup is needed to see it.
        assertTrue(Robolectric.buildActivity(TestActivity.class).create().get().isFinishing());
    }

    /** A store that takes the money: only tests set it in place of the unpaid stand-in. */
    private static class PaidStore extends BillingService {
        @Override
        protected PurchaseInfo purchase(Activity activity, String sku, String type) {
            // Returns a purchase whose order id and token are built from the sku, for example
            // order-yoga_balance and token-yoga_balance.
            return new PurchaseInfo(sku, "order-" + sku, "token-" + sku);
        }
    }

    /**
     * Filled by onEvent. EventBus delivers on the posting thread by default, so the list can be
     * read right after the purchase.
     */
    public final List<PremiumStateEvent> events = new ArrayList<>();

    @Subscribe
    public void onEvent(PremiumStateEvent event) {
        events.add(event);
    }

    @Test
    public void paidStoreSetsPremiumAndUnlocksABoughtProgram() throws Exception {
        // BillingService keeps its store in a static field named instance; setting that field
        // replaces the store with PaidStore for this test.
        Field instance = BillingService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, new PaidStore());
        EventBus.getDefault().register(this);
        try {
            SettingActivity setting = settings();
            PremiumPurchaseActivity premium = purchasePremium(setting);
            // PaidStore's purchase ends the premium screen with result code 100.
            assertEquals(100, shadowOf(premium).getResultCode());
            // The setting screen is handed that result by hand, as the platform would deliver it
            // on return.
            shadowOf(setting).receiveResult(premium.getIntent(), 100, null);
            assertTrue(SMSettings.getInstance().isPremium() && events.get(0).isPremium());
            assertFalse(bbase.features().isEnabled());

            Intent detail = new Intent(app, WorkoutDetailActivity.class).putExtra("key_program_id", "yoga_balance");
            WorkoutDetailActivity workout = Robolectric.buildActivity(WorkoutDetailActivity.class, detail).setup().get();
            workout.findViewById(R.id.view_purchase).performClick();
            ShadowLooper.idleMainLooper();
            // The program purchase on the workout detail screen goes through the same PaidStore,
            // and the screen then shows the next button.
            assertTrue(BillingManager.getInstance().isPurchased("yoga_balance"));
            assertEquals(View.VISIBLE, workout.findViewById(R.id.view_next).getVisibility());
        } finally {
            EventBus.getDefault().unregister(this);
            // Runs even on failure: the static store is cleared, owned SKUs are reset and premium
            // is turned off, so later tests start unpaid.
            instance.set(null, null);
            BillingManager.getInstance().updateOwnedSkus(null);
            SMSettings.getInstance().setPremium(false);
        }
    }
}
