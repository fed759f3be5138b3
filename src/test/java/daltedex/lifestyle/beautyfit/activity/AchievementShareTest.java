/*
 * Robolectric tests of achievement badges and the share flows built on them. A finished workout
 * earns the DAYS1 badge, which the achievements tab counts, marks as new and opens in
 * ShareAchievementActivity. That screen hands a content URI card to the Twitter, Instagram and
 * chooser intents and routes Facebook through FacebookShareActivity, whose result depends on
 * whether the server_host preference points at a running ReplacementServer. Other tests unlock a
 * challenge day through a Facebook share and check the once-a-day summary. Every test starts from
 * an emptied database, and the helpers pull started intents off each activity's shadow queue.
 */
package daltedex.lifestyle.beautyfit.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.business.config.SettingId;
import com.daltedex.business.utils.AppPrefs;
import com.daltedex.business.utils.PreferenceUtils;
import com.daltedex.colibrow.sharekits.ShareManager;
import com.daltedex.colibrow.sharekits.channel.facebook.FacebookParam;
import com.daltedex.colibrow.sharekits.channel.facebook.FacebookShareActivity;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.sun.net.httpserver.HttpServer;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.engine.SMDataHelper;
import daltedex.lifestyle.beautyfit.helper.AppConstants;
import daltedex.lifestyle.beautyfit.helper.DataInitializer;
import daltedex.lifestyle.beautyfit.model.SMAchievement;
import daltedex.lifestyle.beautyfit.model.SMChallenge;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.WorkoutDetailActivity;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.share.DailyWorkoutShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.ReplacementServer;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

import static com.daltedex.business.BusinessFunctionsTest.await;
import static daltedex.lifestyle.beautyfit.fragment.TrackFragmentTest.record;
import static daltedex.lifestyle.beautyfit.fragment.TrackFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AchievementShareTest {

    /**
     * Milliseconds in one day: 24 * 3600 * 1000 = 86,400,000, kept as a long.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Before
    public void emptyTables() {
        // SMDataHelper's database outlives a test's application (one process, many tests).
        SMDataHelper.getInstance().getLiteOrm().deleteDatabase();
    }

    @Test
    public void firstWorkoutCompletesTheDayBadgeThatTheTabShowsAndOpens() {
        Intent done = new Intent(RuntimeEnvironment.getApplication(), ExerciseDoneActivity.class)
                .putExtra("CURRENT_PROGRAM", SMDataHelper.getInstance().getProgrameById("abs_workout"));
        Activity exerciseDone = Robolectric.buildActivity(ExerciseDoneActivity.class, done).setup().get();
        // nextStartedOf drains the queue up to the share screen, so any other screens the done
        // screen started are dropped.
        assertEquals("DAYS1", badgeOf(nextStartedOf(exerciseDone, ShareAchievementActivity.class)).p_id);

        AppPrefs.getInstance().putInt(AppConstants.MOST_POST_COUNT_KEY, 10); // as the server last reported
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clearNextStartedActivities(); // the phone-state permission request
        main.selectTab(2);
        // Advances the fake clock five seconds so posted and delayed work on the new tab runs
        // before its texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("1/9 finished", text(main, R.id.days_tv));
        assertEquals("0/9 finished", text(main, R.id.combo_tv));
        assertEquals("2/9 finished", text(main, R.id.posts_tv));
        assertTrue(achievement("DAYS1").isAnim()); // shone once
        assertEquals(View.VISIBLE, main.findViewById(R.id.days1_tag).getVisibility());
        main.findViewById(R.id.DAYS1).performClick();
        // Tapping an earned badge hides its new tag on screen, clears isNewTag in the database,
        // and then starts the share screen.
        assertEquals(View.GONE, main.findViewById(R.id.days1_tag).getVisibility());
        assertFalse(achievement("DAYS1").isNewTag());
        assertEquals("DAYS1", badgeOf(nextStartedOf(main, ShareAchievementActivity.class)).p_id);
        main.findViewById(R.id.COMBO3).performClick();
        assertEquals(null, shadowOf(main).getNextStartedActivity()); // not earned yet
    }

    @Test
    public void twitterInstagramAndOtherAppsGetTheCardAsAContentUri() throws Exception {
        ShareAchievementActivity share = openBadge();
        share.findViewById(R.id.shareTwitter).performClick();
        // awaitStarted waits until the click has queued an intent rather than reading the queue at
        // once.
        Intent twitter = awaitStarted(share);
        assertEquals("com.twitter.android", twitter.getPackage());
        assertCard((Uri) twitter.getParcelableExtra(Intent.EXTRA_STREAM));

        share.findViewById(R.id.shareOthers).performClick();
        Intent chooser = awaitStarted(share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the inner intent in EXTRA_INTENT, so the card and the text are checked
        // on that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertCard((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("I have worked out on 1 day"));

        share.findViewById(R.id.shareInstagram).performClick();
        Intent instagram = awaitStarted(share);
        assertEquals("com.instagram.android", instagram.getPackage());
        assertCard((Uri) instagram.getParcelableExtra(Intent.EXTRA_STREAM));
        // After the Instagram share, the share screen is expected to be finishing.
        assertTrue(share.isFinishing());
    }

    @Test
    public void facebookUploadsTheCardAndAnswersSuccessOrTheUploadError() throws Exception {
        AppPrefs.getInstance().putString(SettingId.ACTIVATE_TOKEN, "auth_token=device"); // an activated device
        // Port 0 lets the system pick a free port. The server is stopped at once, so the host then
        // points at a port with nothing listening and the upload must fail.
        HttpServer http = ReplacementServer.start(0, new File("stubs/server"));
        String host = "http://localhost:" + http.getAddress().getPort();
        http.stop(0);
        // Failure case: the Facebook screen finishes with result code 30002 and carries "2001"
        // under ACTIVITY_RESULT_DATA.
        ShadowActivity failed = facebookResult(host);
        assertEquals(30002, failed.getResultCode());
        assertEquals("2001", failed.getResultIntent().getStringExtra("ACTIVITY_RESULT_DATA"));
        // A fresh server gets a new free port, so the host string is rebuilt from it instead of
        // reusing the stopped one.
        http = ReplacementServer.start(0, new File("stubs/server"));
        try {
            // With a live server, the same flow ends with result code 30000.
            assertEquals(30000, facebookResult("http://localhost:" + http.getAddress().getPort()).getResultCode());
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void facebookShareOnTheChallengeUnlocksDayEight() throws Exception {
        DataInitializer.initChallengeData();
        for (SMChallenge challenge : SMDataHelper.getInstance().getLiteOrm().query(SMChallenge.class)) {
            // Marks every challenge with a position below 7 as complete, so the row after them is
            // the next one to unlock.
            if (challenge.getCurPos() < 7) {
                challenge.setComplete(true);
                SMDataHelper.getInstance().getLiteOrm().update(challenge);
            }
        }
        ThirtyDaysActivity days = Robolectric.buildActivity(ThirtyDaysActivity.class).setup().get();
        // Child 1 of the container is the second week's row; its first cell is the locked day
        // under test.
        ViewGroup secondWeek = (ViewGroup) ((ViewGroup) days.findViewById(R.id.container)).getChildAt(1);
        secondWeek.getChildAt(0).performClick();
        // The locked day opens a dialog whose invite button starts the share for a result, with
        // request code 101.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_unlock_invite).performClick();
        ShadowActivity.IntentForResult share = shadowOf(days).getNextStartedActivityForResult();
        assertEquals(101, share.requestCode);
        // Robolectric does not pass results between built activities. The Facebook screen is
        // therefore run on the queued intent, and its result code and data are fed back to
        // ThirtyDaysActivity by hand.
        Activity fb = Robolectric.buildActivity(FacebookShareActivity.class, share.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(days).receiveResult(share.intent, shadowOf(fb).getResultCode(), shadowOf(fb).getResultIntent());
        assertTrue(PreferenceUtils.getInstance().getBoolean("UNLOCK_IS_DONE", false));
        // Drops the intents queued so far, so the next check sees only what the second tap starts.
        shadowOf(days).clearNextStartedActivities();
        secondWeek.getChildAt(0).performClick();
        assertEquals(WorkoutDetailActivity.class.getName(), shadowOf(days).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dailySummaryOpensOnceAfterNinePmOnADayWithRecords() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        try {
            // Sets first use three days back and saves a workout record for now, so today is a day
            // with records.
            AppPrefs.getInstance().putLong("app_first_use_time", System.currentTimeMillis() - 3 * DAY);
            record(System.currentTimeMillis());
            // At 19:00 local time no summary opens; at 22:00 below it does.
            setLocalHour(19);
            assertEquals(null, nextStartedOf(Robolectric.buildActivity(MainActivity.class).setup().get(), DailyWorkoutShareActivity.class));

            setLocalHour(22);
            Intent daily = nextStartedOf(Robolectric.buildActivity(MainActivity.class).setup().get(), DailyWorkoutShareActivity.class);
            Activity summary = Robolectric.buildActivity(DailyWorkoutShareActivity.class, daily).setup().get();
            assertEquals("7 minutes", text(summary, R.id.tv_mins));
            summary.findViewById(R.id.btn_share).performClick();
            Intent detail = shadowOf(summary).getNextStartedActivity();
            assertEquals("7 minutes", detail.getStringExtra("PROGRAM_TIMES"));
            ShareDetailActivity shareDetail = Robolectric.buildActivity(ShareDetailActivity.class, detail).setup().visible().get();
            assertEquals("7", text(shareDetail, R.id.program_counts));
            // Clears the intents queued while the share screen opened, so awaitStarted sees only
            // the Facebook click's intent.
            shadowOf(shareDetail).clearNextStartedActivities();
            shareDetail.findViewById(R.id.shareFacebook).performClick(); // every channel gets the same text
            FacebookParam param = (FacebookParam) awaitStarted(shareDetail).getSerializableExtra(ShareManager.EXTRA_PARAM);
            assertTrue(param.getDescription().contains(" I worked out 7 minutes and burned "));
            // A third start on the same day opens no summary, because it was already shown once.
            assertEquals(null, nextStartedOf(Robolectric.buildActivity(MainActivity.class).setup().get(), DailyWorkoutShareActivity.class));
        } finally {
            // Restores the default zone even on failure, since setLocalHour changes it for the
            // whole JVM.
            TimeZone.setDefault(zone);
        }
    }

    /** Sets the default time zone so that the local time now falls in the given hour. */
    private static void setLocalHour(int hour) {
        // This is the offset that makes the current UTC time read as the given hour; (hour -
        // utcHour + 48) % 24 always lands in 0..23. Example: for 22 at 03 UTC, (22 - 3 + 48) % 24
        // = 19, which becomes -5 below; 03:00 UTC minus five hours is 22:00.
        int offset = (hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 48) % 24;
        // Offsets above 14 are shifted down by 24, so the zone stays within -9..+14. %+d always
        // writes the sign, giving names such as GMT-5 or GMT+0.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset > 14 ? offset - 24 : offset)));
    }

    private ShadowActivity facebookResult(String host) throws Exception {
        // commit writes synchronously, so the host is in the default preferences before the
        // Facebook screen is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("server_host", host).commit();
        ShareAchievementActivity share = openBadge();
        share.findViewById(R.id.shareFacebook).performClick();
        Intent intent = awaitStarted(share);
        assertEquals(FacebookShareActivity.class.getName(), intent.getComponent().getClassName());
        Activity fb = Robolectric.buildActivity(FacebookShareActivity.class, intent).setup().get();
        // Waits until the Facebook screen finishes itself; its shadow then holds the result code
        // and intent that the caller checks.
        await(fb::isFinishing);
        return shadowOf(fb);
    }

    /**
     * Builds a completed DAYS1 badge of type TYPE_DAYS by hand and passes it as the
     * CURRENT_ACHIEVEMENT extra, independent of the emptied database. visible() attaches the
     * window so the screen's views get laid out.
     */
    private static ShareAchievementActivity openBadge() {
        SMAchievement badge = new SMAchievement();
        badge.p_id = "DAYS1";
        badge.type = "TYPE_DAYS";
        badge.isComplete = true;
        return Robolectric.buildActivity(ShareAchievementActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ShareAchievementActivity.class).putExtra("CURRENT_ACHIEVEMENT", badge)).setup().visible().get();
    }

    private static void assertCard(Uri uri) throws Exception {
        assertEquals("content", uri.getScheme());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.fit_share_authority), uri.getAuthority());
        // Opening a stream shows that the provider behind the authority actually serves the card,
        // not only that the URI is well formed.
        assertNotNull(RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri));
    }

    private static Intent awaitStarted(Activity activity) {
        // peek leaves the intent queued while waiting; get then removes it, so the next call waits
        // for a new one.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The next started activity of the given type, skipping others; null when none. */
    private static Intent nextStartedOf(Activity activity, Class<?> type) {
        // Each get removes the intent from the queue, so intents of other types passed over here
        // are lost to later calls. Intents without a component are skipped as well.
        for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
            if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    private static SMAchievement badgeOf(Intent intent) {
        return (SMAchievement) intent.getSerializableExtra("CURRENT_ACHIEVEMENT");
    }

    private static SMAchievement achievement(String id) {
        // Returns the first matching row; throws IndexOutOfBoundsException when no achievement
        // with that id is stored.
        return SMDataHelper.getInstance().getLiteOrm().query(new QueryBuilder<>(SMAchievement.class).whereEquals("p_id", id)).get(0);
    }
}
