/*
 * Robolectric tests of app start-up. A first launch goes through the guide screen to the main
 * screen, and a later launch skips the guide. A connectivity broadcast must reach a listener added
 * to NetStateChangeReceiver. The first test reads what the guide leaves behind: the
 * NEED_SHOW_GUIDE preference, a saved SMReminder in SMDataHelper's LiteOrm database and an alarm
 * in the shadow AlarmManager. reset runs after every test so singletons bound to one test's
 * application do not carry into the next.
 */
package daltedex.lifestyle.beautyfit;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.daltedex.business.BusinessFunctionsTest;
import com.daltedex.business.utils.AppPrefs;
import com.litesuits.orm.db.assit.QueryBuilder;

import daltedex.lifestyle.beautyfit.activity.GuideActivity;
import daltedex.lifestyle.beautyfit.activity.MainActivity;
import daltedex.lifestyle.beautyfit.engine.SMDataHelper;
import daltedex.lifestyle.beautyfit.model.ProgrameModel;
import daltedex.lifestyle.beautyfit.model.SMReminder;
import daltedex.lifestyle.beautyfit.network.NetStateChangeReceiver;
import daltedex.lifestyle.beautyfit.network.NetworkChangeListener;
import daltedex.lifestyle.beautyfit.network.NetworkType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The splash's activation and ads leave business singletons bound to this test's app. */
    @After
    public void reset() {
        BusinessFunctionsTest.reset();
    }

    /** A first start shows the guide, which saves its reminder and opens Main; later starts go to Main. */
    @Test
    public void launcherLeadsThroughTheGuideOnceThenToMain() throws Exception {
        Activity guide = AppStart.launch(4);
        assertTrue(guide instanceof GuideActivity);
        Intent next = AppStart.finishGuide(guide);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
        assertFalse(AppPrefs.getInstance().getBoolean("NEED_SHOW_GUIDE", true));

        // Keeps only the first program that is not paid: once program is set, the null check skips
        // every later unpaid program.
        String program = null;
        for (ProgrameModel model : SMDataHelper.getInstance().getProgrames()) {
            if (program == null && !model.isPaid()) {
                program = model.get_id();
            }
        }
        List<SMReminder> saved = SMDataHelper.getInstance().getLiteOrm().query(
                new QueryBuilder<>(SMReminder.class).whereEquals("p_id", program));
        // Takes the last row returned for that program as the reminder the guide just saved; an
        // empty result would throw here.
        SMReminder reminder = saved.get(saved.size() - 1);
        assertTrue(reminder.isOpen() && reminder.getNoticeTime() > System.currentTimeMillis());
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

        // The guide flag saved above is what sends this second launch straight to Main.
        assertTrue(AppStart.launch(4) instanceof MainActivity);
    }

    @Test
    public void connectivityChangesReachTheAddedListener() {
        List<String> heard = new ArrayList<>();
        NetworkChangeListener listener = new NetworkChangeListener() {
            @Override
            public void onNetworkLost() {
                heard.add("lost");
            }

            @Override
            public void onNetworkChanged(NetworkType networkType) {
                heard.add(networkType.name());
            }
        };
        // Registration is a static call, so removing the listener below keeps it from hearing
        // broadcasts sent by later tests in the same process.
        NetStateChangeReceiver.addListener(listener);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The receiver runs on the main looper; idling it delivers the broadcast before the count
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        NetStateChangeReceiver.removeListener(listener);
        // One broadcast must yield exactly one callback, either lost or one changed network type.
        assertEquals(1, heard.size());
    }
}
