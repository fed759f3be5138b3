/*
 * Supplies the app's settings to the business library through AppConfig: a fixed config version,
 * debug mode off, VIP status read from the premium setting, and a polling listener that drives the
 * daily reminders.
 */
package daltedex.lifestyle.beautyfit.business;

import com.daltedex.business.bbase;
import com.daltedex.business.config.AppConfig;
import com.daltedex.business.daemon.PollingListener;

import daltedex.lifestyle.beautyfit.SMSettings;

public class BusinessConfig implements AppConfig {

    @Override
    public String getConfigVersion() {
        return "201806261434";
    }//yyyyMMddHHmm

    @Override
    public boolean isDebugMode() {
        return false;
    }

    @Override
    public boolean isVip() {
        // Premium status is read from SMSettings on every call and logged, not cached, so a change
        // shows up on the next query.
        boolean premium = SMSettings.getInstance().isPremium();
        bbase.logInfo("vip_tag","BConfig isVip: "+ premium);
        return premium;
    }

    @Override
    public PollingListener getPollingListener() {
        // A new DailyReminderPolling is returned on each call. Its only field is a constant, so
        // the separate instances share no state.
        return new DailyReminderPolling();
    }
}
