/*
 * Robolectric tests that drive the app's screens and check, by the placeholder text each ad slot
 * shows, which placements appear, and that a link intent lands on its screen. Each test runs on a
 * fresh ColdApp. The @After method undoes what a test may have changed: the billing singleton, the
 * premium flag, the ad load listener, the material of 1007 and the app singletons. The static
 * helpers find a shown text in a view tree or in the latest dialog, while store and buyPremium
 * swap the billing singleton by reflection so a test can hold premium.
 */
package com.daltedex.business;

import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.billing.BillingService;
import com.daltedex.billing.bean.PurchaseInfo;
import com.daltedex.business.func.firebase.dynamiclink.DynamicLinkManager;
import com.daltedex.business.func.noah.activation.ActivationHelper;
import com.daltedex.business.utils.DeviceIds;
import com.daltedex.business.utils.PreferenceUtils;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.SMSettings;
import daltedex.lifestyle.beautyfit.activity.ExerciseDoneActivity;
import daltedex.lifestyle.beautyfit.engine.SMDataHelper;
import daltedex.lifestyle.beautyfit.model.ProgrameModel;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.Navigator;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.WorkoutActionPreviewActivity;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.WorkoutDetailActivity;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.WorkoutPlayActivity;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.adapter.WorkoutProgramAdapter;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view.workoutItem.WorkoutAdItemView;
import daltedex.lifestyle.beautyfit.activity.MainActivity;
import daltedex.lifestyle.beautyfit.activity.ThirtyDaysActivity;
import daltedex.lifestyle.beautyfit.activity.WelcomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import static com.daltedex.business.BusinessFunctionsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** On the app's screens: each ad slot shows the ad stand-in's placeholder ("Ad <placement>"); links open their screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BusinessFunctionsTest.ColdApp.class, qualifiers = "h2000dp")
public class AdPlacementsTest {

    @After
    public void notPremium() throws Exception {
        // Clears the billing singleton that buyPremium may have set.
        store(null);
        SMSettings.getInstance().setPremium(false);
        bbase.ads().setLoadListener(null);
        bbase.ads().clearMaterial(1007);
        BusinessFunctionsTest.reset();
    }

    /** The store stand-in, or a test's one that takes payments. */
    static void store(BillingService paying) throws Exception {
        Field instance = BillingService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, paying);
    }

    /** Premium as a purchase leaves it: owned at the store, saved in the settings. */
    static void buyPremium() throws Exception {
        store(new BillingService() {
            @Override
            protected PurchaseInfo purchase(Activity activity, String sku, String type) {
                return new PurchaseInfo(sku, "order", "token");
            }
        });
        // The purchase runs with a null activity, which the overriding purchase ignores, and it
        // returns an order for the requested sku.
        BillingService.getInstance().launchPurchase(null, "yearly_premium_ad_free", "subs");
        SMSettings.getInstance().setPremium(true);
    }

    /** The shown text view of that text in the tree. */
    static View find(View view, String text) {
        // Matches the whole text exactly; a matching view that is hidden, or sits under a hidden
        // parent, is passed over.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        View found = null;
        // Depth-first: the loop stops at the first hit, so the earliest shown match in child order
        // wins; the result is null when there is none.
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    static View find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    static boolean popupShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the most recent dialog is checked, so an older dialog that is still showing is not
        // seen; ShadowDialog.reset clears it between launches.
        return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null;
    }

    /** The second launch: splash (its popup shown then closed), then home (the system answers its permission request). */
    private MainActivity launch(boolean splashAd) throws Exception {
        // Both flags set to false make this a later launch rather than a first one; the asserts
        // below rely on home coming next.
        PreferenceUtils.getInstance().putBoolean("fist_open_app", false);
        PreferenceUtils.getInstance().putBoolean("NEED_SHOW_GUIDE", false);
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The assert expects the splash popup within 500 ms of looper time, and the next activity
        // within three seconds more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(splashAd, popupShows("Ad 1007"));
        if (splashAd) {
            ShadowDialog.getLatestDialog().dismiss();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent main = shadowOf(welcome.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // Answers request code 100 with no permissions and no results; idle then runs what home
        // posts afterwards.
        home.onRequestPermissionsResult(100, new String[0], new int[0]);
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void splashHomeEnterAndListAdsShowFromTheSecondLaunchNoneForPremium() throws Exception {
        bbase.usage().clear();
        MainActivity home = launch(true);
        // The usage records were cleared first, so this closed event comes from the popup
        // dismissed inside launch.
        assertTrue(bbase.usage().getRecords().contains("ad_closed=1007"));
        // A second 1007 popup is expected on home after the splash one was closed.
        assertTrue(popupShows("Ad 1007"));
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(bbase.ads().isShowing());
        assertTrue(find(home, "Ad 1001") != null);
        // For each tab the label is found and its parent is clicked, so the click goes to the tab
        // container rather than to the label.
        for (String tab : new String[]{"Track", "Achievements"}) {
            ((View) find(home, tab).getParent()).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(tab, find(home, "Ad 1003") != null);
        }

        buyPremium();
        // Dropping the first run's dialogs keeps the earlier 1007 popup from answering popupShows.
        ShadowDialog.reset();
        home = launch(false);
        assertFalse(popupShows("Ad 1007"));
        // Premium hides the inline 1001 slot as well as the popups.
        assertTrue(find(home, "Ad 1001") == null);
    }

    @Test
    public void videoAdEntryOfTheWorkoutListGetsAnAdRow() {
        WorkoutProgramAdapter adapter = new WorkoutProgramAdapter(RuntimeEnvironment.getApplication());
        ProgrameModel video = new ProgrameModel();
        video.set_id("program_name_workout_video");
        // A program with this id is the list's video entry, which the adapter is expected to turn
        // into an ad row.
        adapter.setPrograms(Collections.singletonList(video));
        // A null parent is passed because no RecyclerView exists here; the view type of position 0
        // decides the row class.
        assertTrue(adapter.onCreateViewHolder(null, adapter.getItemViewType(0)).itemView instanceof WorkoutAdItemView);
    }

    @Test
    public void deepLinkOpensTheChallengeScreen() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sevenfit://link/ThirtyDays"));
        Application app = RuntimeEnvironment.getApplication();
        // First checks that the manifest routes the link to LinkActivity, then that this activity
        // starts the challenge screen and finishes while that screen stays open.
        assertEquals(DynamicLinkManager.LinkActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        DynamicLinkManager.LinkActivity receiver = Robolectric.buildActivity(DynamicLinkManager.LinkActivity.class, link).setup().get();
        Intent opened = shadowOf(receiver).getNextStartedActivity();
        assertEquals(ThirtyDaysActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(receiver.isFinishing() && !Robolectric.buildActivity(ThirtyDaysActivity.class, opened).setup().get().isFinishing());
    }

    @Test
    public void workoutScreensShowTheirAds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Activation is started and awaited, for up to about 5 s, before any screen is built.
        ActivationHelper.isActivated(app);
        await(() -> DeviceIds.isActivated(app));
        ProgrameModel program = SMDataHelper.getInstance().getProgrames().get(1);
        ActivityController<WorkoutDetailActivity> detail = Robolectric.buildActivity(WorkoutDetailActivity.class,
                Navigator.getInstance().workoutDetailIntent(app, program.get_id(), false, "")).setup();
        // Asks for actions 0 through the program's action count; the preview is built from the
        // intent this call started on the detail screen.
        Navigator.getInstance().openWorkoutActionPreviewForResult(detail.get(), program, 0, program.getAction().size());
        Activity preview = Robolectric.buildActivity(WorkoutActionPreviewActivity.class, shadowOf(detail.get()).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(find(detail.get(), "Ad 1003") != null && find(preview, "Ad 1003") != null);

        ActivityController<WorkoutPlayActivity> play = Robolectric.buildActivity(WorkoutPlayActivity.class,
                new Intent(app, WorkoutPlayActivity.class).putExtra("key_program_model", program)).setup();
        // Fifteen seconds of looper time let the workout run before it is paused; pausing shows
        // the 1002 slot, whose click is then recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        play.get().findViewById(R.id.btn_pause).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        find(play.get(), "Ad 1002").performClick();
        assertTrue(bbase.usage().getRecords().contains("ad_click=1002"));
        play.get().findViewById(R.id.iv_stop).performClick();
        // Taking the player through the end of its life and resuming detail is what brings up the
        // 1010 popup there.
        play.pause().stop().destroy();
        detail.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(popupShows("Ad 1010"));

        Activity done = Robolectric.buildActivity(ExerciseDoneActivity.class,
                new Intent(app, ExerciseDoneActivity.class).putExtra("CURRENT_PROGRAM", program)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(find(done, "Ad 1004") != null && popupShows("Ad 1000"));
    }
}
