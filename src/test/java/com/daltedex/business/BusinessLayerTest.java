/*
 * Robolectric tests that start the app from its manifest application and check what the business
 * layer sets up on a cold start. They cover the material controller, the first-use and install
 * times, the default switches from the bundled asset, activation reaching an Activator listener,
 * and an embedded ad filling a container and reporting its events. Several tests poll the main
 * looper with real sleeps, as background work posts its results there.
 */
package com.daltedex.business;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.daltedex.business.config.SettingId;
import com.daltedex.business.func.hades.BBaseHadesView;
import com.daltedex.business.func.hades.BBaseTemplate;
import com.daltedex.business.func.hades.MaterialController;
import com.daltedex.business.func.hades.MaterialControllerImpl;
import com.daltedex.business.func.noah.activation.ActivationHelper;
import com.daltedex.business.func.noah.activation.Activator;
import com.daltedex.business.utils.AppPrefs;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;

import daltedex.lifestyle.beautyfit.SMSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BusinessLayerTest {

    @Test
    public void coldStartSetsUpTheLayer() {
        assertTrue(bbase.hades() instanceof MaterialControllerImpl);
        long firstUse = AppPrefs.getInstance().getLong("app_first_use_time", 0L);
        assertTrue(firstUse > 0);
        assertEquals(firstUse, AppPrefs.getInstance().getLong("FIRST_INSTALL_TIME", 0L));
        assertNull(SMSettings.getInstance().getLocale());
        assertTrue(SMSettings.getInstance().isAdsOpen("sw142"));
    }

    @Test
    public void switchesComeFromTheDefaultAsset() {
        assertTrue(bbase.switchConfig().getSwitch("sw142", false));
        assertNull(bbase.switchConfig().getSwitchState("sw_unknown"));
    }

    @Test
    public void activationTokenReachesTheActivatorListener() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> tokens = new ArrayList<>();
        Activator.getInstance(app).addListener(tokens::add);
        // Not activated yet at this point; the call is also what starts activation.
        assertFalse(ActivationHelper.isActivated(app));
        // Polls for up to about 2 s: 200 rounds of a 10 ms sleep, each followed by a looper idle.
        for (int i = 0; i < 200 && tokens.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, tokens.size());
        assertEquals(tokens.get(0), AppPrefs.getInstance().getString(SettingId.ACTIVATE_TOKEN));
        assertEquals(bbase.BBaseInitStatus.COMPLETE, bbase.getInitStatus());
        assertTrue(ActivationHelper.isActivated(app));
    }

    @Test
    public void embeddedAdIsFilledAndReportsItsClick() {
        BBaseHadesView container = new BBaseHadesView(RuntimeEnvironment.getApplication());
        final List<String> events = new ArrayList<>();
        MaterialController.EmbeddedCallback callback = new MaterialController.EmbeddedCallback() {
            @Override
            public void onLoaded(IEmbeddedMaterial material) {
                events.add("loaded " + material.getMaterialType());
            }

            @Override
            public void onFailed() {
                events.add("failed");
            }
        };
        // Uses the id of the third entry in the account's other materials.
        int id = bbase.account().getMaterial().getOthers().get(2).getDavinciId();
        bbase.hades().showEmbedded(id, container, BBaseTemplate.full_v2, () -> events.add("click"), callback);
        // An id of -1 is expected to fail, so the same callback records failed.
        bbase.hades().showEmbedded(-1, container, BBaseTemplate.full_v2, null, callback);
        shadowOf(Looper.getMainLooper()).idle();
        // The click goes to the first child that the load put into the container.
        container.getChildAt(0).performClick();
        // The order checked is load, failure, then the click; the usage records must also show the
        // shown event for that id.
        assertEquals("[loaded " + id + ", failed, click]", events.toString());
        assertTrue(bbase.usage().getRecords().contains("ad_shown=" + id));
    }
}
