/*
 * Switches the cleanup type of one mediation ad space according to an A/B test value, and applies
 * it again whenever the test configuration updates.
 */
package daltedex.lifestyle.beautyfit.abtest;

import com.android.utils.hades.yw.YWMediationSource;
import com.daltedex.business.bbase;
import com.daltedex.business.func.abtest.AbTestManager;
import com.daltedex.tark.abtest.AbTestGroup;
import com.mobutils.android.mediation.api.MediationCleanUpType;

public class AbTestCleanUp {
    private static void applyCleanUpType(){
        int currentType = bbase.abTest().getValue(
                "SDK_js_clean_up", new AbTestGroup("type", 0), 1);

        // Value 2 clears the cleanup type by passing null; every other value sets it to fit.
        switch (currentType){
            case 2:
                bbase.hades().getMediationManager().setCleanUpType(YWMediationSource.yw_ittt_2.getAdSpace(), null);
                break;
            default:
                bbase.hades().getMediationManager().setCleanUpType(YWMediationSource.yw_ittt_2.getAdSpace(), MediationCleanUpType.fit);
                break;
        }

        bbase.log("ABTest: " + currentType);
    }

    /**
     * Nothing is applied at registration: the cleanup type first changes when the A/B manager
     * reports an update, and each call adds another listener.
     */
    public static void registerAbTestListener(){
        bbase.abTest().addUpdateListener(new AbTestManager.AbTestUpdateListener() {
            @Override
            public void onAbTestUpdated() {

                applyCleanUpType();
            }
        });
    }
}
