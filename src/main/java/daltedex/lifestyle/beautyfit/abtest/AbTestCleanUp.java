package daltedex.lifestyle.beautyfit.abtest;

import com.android.utils.hades.yw.YWMediationSource;
import com.daltedex.business.bbase;
import com.daltedex.business.func.a.c.a;
import com.daltedex.tark.abtest.c;
import com.mobutils.android.mediation.api.MediationCleanUpType;

public class AbTestCleanUp {
    /**
     * Reads "SDK_js_clean_up". A value of 2 sets a null cleanup type for the yw_ittt_2 ad space.
     * Any other value sets MediationCleanUpType.fit.
     */
    private static void applyCleanUpType(){
        int currentType = bbase.t().a(
                "SDK_js_clean_up", new c("type", 0), 1);

        switch (currentType){
            case 2:
                bbase.j().b().setCleanUpType(YWMediationSource.yw_ittt_2.getAdSpace(), null);
                break;
            default:
                bbase.j().b().setCleanUpType(YWMediationSource.yw_ittt_2.getAdSpace(), MediationCleanUpType.fit);
                break;
        }

        bbase.a("ABTest: " + currentType);
    }

    /**
     * applyCleanUpType runs only inside this callback; registering does not apply it immediately.
     */
    public static void registerAbTestListener(){
        bbase.t().a(new a() {
            @Override
            public void a() {

                applyCleanUpType();
            }
        });
    }
}
