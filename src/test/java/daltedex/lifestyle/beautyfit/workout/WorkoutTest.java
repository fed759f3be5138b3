/*
 * Robolectric end-to-end tests for the workout screens, driven against a local HTTP server that
 * serves files from stubs/server. Before each test the server's address is written to the
 * "server_host" preference, and the cached download manager and database are cleared so that both
 * are rebuilt against it. Each test starts activities from the intents the previous screen fired,
 * clicks real views and advances the paused main looper in steps of 100 ms. The private helpers
 * next, started, start, laidOut and find carry that flow from screen to screen, and next sleeps
 * for real time so that download threads can finish.
 */
package daltedex.lifestyle.beautyfit.workout;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.VideoView;

import com.daltedex.business.utils.AppPrefs;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.activity.AddReminderActivity;
import daltedex.lifestyle.beautyfit.activity.ExerciseDoneActivity;
import daltedex.lifestyle.beautyfit.activity.MainActivity;
import daltedex.lifestyle.beautyfit.activity.TestActivity;
import daltedex.lifestyle.beautyfit.activity.ThirtyDaysActivity;
import daltedex.lifestyle.beautyfit.activity.WelcomeActivity;
import daltedex.lifestyle.beautyfit.download.DownloadManager;
import daltedex.lifestyle.beautyfit.download.DownloadService;
import daltedex.lifestyle.beautyfit.download.paidvideo.PaidVideoCache;
import daltedex.lifestyle.beautyfit.engine.SMDataHelper;
import daltedex.lifestyle.beautyfit.helper.TrackRecordQuery;
import daltedex.lifestyle.beautyfit.model.AbstractModels;
import daltedex.lifestyle.beautyfit.refactoring.data.bean.FatBurningOpActivityBean;
import daltedex.lifestyle.beautyfit.refactoring.data.bean.ShareExerciseParam;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.Navigator;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.FatBurningOperationActivity;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.FatBurningShareActivity;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.SMLoginActivity;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.ShareProgramDetailActivity;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.WorkoutDetailActivity;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.WorkoutPlayActivity;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view.ActivityBadgeView;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view.WorkoutActionItemView;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view.workoutItem.WorkoutFreeProgramItemView;
import daltedex.lifestyle.beautyfit.ui.BmiEditDialog;
import retrofit2.Retrofit;
import server.ReplacementServer;

import static com.daltedex.business.BusinessFunctionsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WorkoutTest {
    /**
     * Shared by every test in the class; started once in startServer and stopped once in
     * stopServer.
     */
    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The port the server actually bound is read back through getAddress() in pointAtServer,
        // so no fixed port is needed here.
        server = ReplacementServer.start(0, new File("stubs/server"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void pointAtServer() throws Exception {
        // commit() writes synchronously, so the host is stored before freshApp clears the
        // singletons and the next getInstance reads it.
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putString("server_host", "http://localhost:" + server.getAddress().getPort()).commit();
        freshApp();
        // Every media source reports a one-hour duration (3600000 ms) and no preparation delay, so
        // no video or music ends during a test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
    }

    /** The download manager binds its host and folder once, the database is opened once. */
    @After
    public void freshApp() throws Exception {
        // The same reset runs after each test and again inside pointAtServer, so a test never sees
        // a manager or database left by an earlier one.
        for (Field field : new Field[]{DownloadManager.class.getDeclaredField("instance"),
                SMDataHelper.class.getDeclaredField("database")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Test
    public void freeProgramPlaysFromTheStartToTheDoneScreen() throws Exception {
        // With this flag false, the welcome flow is expected to lead straight to the main screen
        // within the 5 seconds given to next below.
        AppPrefs.getInstance().putBoolean("NEED_SHOW_GUIDE", false);
        Activity main = start(next(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), 5));
        find(laidOut(main, R.id.recyclerView_program), WorkoutFreeProgramItemView.class)
                .findViewById(R.id.iv_program_image).performClick();
        Activity detail = start(next(main, 1));
        laidOut(detail, R.id.recyclerView_workout_detail).findViewById(R.id.view_next).performClick();
        // Up to 30 s of looper time, with 20 ms of real sleep per 100 ms step, lets the program's
        // downloads finish before the play screen starts.
        Activity play = start(next(detail, 30, 20));
        assertTrue(PaidVideoCache.getNotDownloaded().isEmpty());
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The shadow never calls onInit on its own, so speech only starts once this SUCCESS is
        // delivered by hand.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Counted before playing, so the check below can prove the run added exactly one record.
        int records = TrackRecordQuery.queryAll().size();

        // 400 s of looper time is the budget for the whole program to count down and open the done
        // screen.
        Intent done = next(play, 400);
        assertEquals(ExerciseDoneActivity.class.getName(), done.getComponent().getClassName());
        AbstractModels program = (AbstractModels) done.getSerializableExtra("CURRENT_PROGRAM");
        List<String> spoken = shadowOf(tts).getSpokenTextList();
        assertTrue(spoken.contains("Get ready. First exercise, " + actionName(program, 0)));
        // Index 0 is announced as the first exercise; each later index is expected with the rest
        // announcement.
        for (int i = 1; i < program.getActionCount(); i++) {
            assertTrue(spoken.contains("Take a rest. Next exercise, " + actionName(program, i)));
        }
        Robolectric.buildActivity(ExerciseDoneActivity.class, done).setup().recreate(); // a rotation saves no second record
        assertEquals(records + 1, TrackRecordQuery.queryAll().size());
        MainActivity home = (MainActivity) start(new Intent(app(), MainActivity.class));
        home.selectTab(1);
        // 500 ms of looper time lets the statistics tab load its records before its visibility is
        // checked.
        idle(500);
        assertEquals(View.VISIBLE, home.findViewById(R.id.view_statistic).getVisibility());
    }

    @Test
    public void pauseContinuesOrStopsAndQuitDialogRemindsLater() throws Exception {
        WorkoutPlayActivity play = play("abs_workout");
        idle(3000);
        play.findViewById(R.id.btn_pause).performClick();
        idle(100);
        play.findViewById(R.id.iv_continue).performClick();
        idle(100);
        // After continue the continue button is gone from the view tree, so findViewById finds
        // nothing.
        assertNull(play.findViewById(R.id.iv_continue));
        play.findViewById(R.id.btn_next).performClick(); // paused before the next action loads
        play.findViewById(R.id.btn_pause).performClick();
        idle(300);
        play.findViewById(R.id.iv_continue).performClick();
        idle(1000);
        TextView countDown = play.findViewById(R.id.tv_time_count_down);
        String left = countDown.getText().toString();
        idle(2000);
        // Two seconds of looper time must change the countdown text, which proves the timer
        // resumed after the pause that hit during loading.
        assertNotEquals("the next action's countdown runs", left, countDown.getText().toString());
        play.findViewById(R.id.btn_pause).performClick();
        idle(100);
        play.findViewById(R.id.iv_stop).performClick();
        assertTrue(play.isFinishing());

        play = play("abs_workout");
        play.onBackPressed();
        // Back on the play screen shows a quit dialog rather than finishing at once.
        Dialog quit = ShadowDialog.getLatestDialog();
        assertTrue(quit.isShowing());
        quit.findViewById(R.id.btn_continue).performClick();
        assertTrue(play.isFinishing());
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        // Choosing this button both finishes the screen and schedules a reminder alarm.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void paidProgramStaysLockedWhileUnpaidButPreviewsItsFirstVideo() throws Exception {
        // The program is paid, so the start button stays hidden and the purchase view is shown.
        Activity detail = start(Navigator.getInstance().workoutDetailIntent(app(), "hiit_for_core_training_level_1", false, ""));
        ViewGroup list = laidOut(detail, R.id.recyclerView_workout_detail);
        assertEquals(View.GONE, list.findViewById(R.id.view_next).getVisibility());
        list.findViewById(R.id.view_purchase).performClick();
        // The click does not complete a purchase, so the purchase view remains visible afterwards.
        idle(500);
        assertEquals(View.VISIBLE, list.findViewById(R.id.view_purchase).getVisibility());
        assertEquals("$2.99/Buy", ((TextView) list.findViewById(R.id.tv_price)).getText().toString());
        // laidOut is called again so the list's children reflect its current state before child 2
        // is read.
        WorkoutActionItemView second = (WorkoutActionItemView) laidOut(detail, R.id.recyclerView_workout_detail).getChildAt(2);
        assertEquals(View.VISIBLE, second.findViewById(R.id.iv_lock).getVisibility());
        second.performClick();
        assertEquals(detail.getString(R.string.toast_purchase_first), ShadowToast.getTextOfLatestToast());
        // A locked action only shows a toast; next with zero seconds runs one 100 ms step and
        // finds no started activity.
        assertNull(next(detail, 0));

        laidOut(detail, R.id.recyclerView_workout_detail).getChildAt(1).performClick();
        Activity preview = start(next(detail, 0));
        VideoView video = preview.findViewById(R.id.videoView_action);
        // Polls up to 300 times, each with 100 ms of looper time and 20 ms of real time, until the
        // preview's video URI has been set by the download.
        for (int i = 0; i < 300 && shadowOf(video).getVideoURIString() == null; i++) {
            idle(100);
            Thread.sleep(20);
        }
        assertEquals(Uri.fromFile(PaidVideoCache.getVideoFile("burpee")).toString(), shadowOf(video).getVideoURIString());
        // The close broadcast reaches the detail screen, which finishes in response.
        app().sendBroadcast(new Intent("CLOSE_BROADCAST"));
        idle(100);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void testPanelHandsTheFirstMissingVideoAndMusicToTheDownloadService() throws Exception {
        // The panel is opened through its intent action rather than its class.
        TestActivity panel = Robolectric.buildActivity(TestActivity.class, new Intent("action_seven_fit_test")).setup().get();
        // Both names are read before the downloads start, so they name the first video and the
        // first music file still missing.
        String video = PaidVideoCache.getMissingActions("hiit_for_core_training_level_1").get(0);
        String music = PaidVideoCache.getNotDownloaded().get(0);
        panel.download2(null);
        panel.downloadMusic(null);
        // Robolectric records service starts without running them; each queued intent is run here
        // by hand with flags 0 and start id 1.
        for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null; ) {
            Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
        }
        // The downloads run on real threads, so this waits until both files are reported present.
        await(() -> PaidVideoCache.isVideoDownloaded(video) && PaidVideoCache.isMusicDownloaded(music));
        assertTrue(PaidVideoCache.isVideoDownloaded(video));
        assertTrue(PaidVideoCache.isMusicDownloaded(music));
    }

    @Test
    public void previewBrowsesActionsAndItsGoPlaysAfterTheDownload() throws Exception {
        Activity detail = start(Navigator.getInstance().workoutDetailIntent(app(), "leg_workout", false, ""));
        laidOut(detail, R.id.recyclerView_workout_detail).getChildAt(1).performClick();
        // The request is kept so the preview's result can be routed back to the detail screen
        // below.
        Intent request = shadowOf(detail).getNextStartedActivity();
        Activity preview = start(request);
        TextView name = preview.findViewById(R.id.tv_action_name);
        assertEquals("Squat", name.getText().toString());
        preview.findViewById(R.id.view_next).performClick();
        assertEquals("Lunge", name.getText().toString());
        // view_last steps back to the action shown before view_next.
        preview.findViewById(R.id.view_last).performClick();
        assertEquals("Squat", name.getText().toString());
        preview.findViewById(R.id.btn_go).performClick();
        // 100 is the result code the preview sets when Go is pressed.
        assertEquals(100, shadowOf(preview).getResultCode());
        shadowOf(detail).receiveResult(request, 100, null);
        // The detail screen starts playing once the result arrives, after the same download wait
        // that play() uses.
        assertEquals(WorkoutPlayActivity.class.getName(), next(detail, 30, 20).getComponent().getClassName());
    }

    @Test
    public void doneScreenAsksForAReminderOnBackSharesAndRepeatsWithOne() throws Exception {
        Intent intent = new Intent(app(), ExerciseDoneActivity.class)
                .putExtra("CURRENT_PROGRAM", SMDataHelper.getInstance().getProgrameById("butt_workout"));
        Activity done = start(intent);
        // The back key is delivered through onKeyDown, which shows the reminder question as an
        // AlertDialog.
        done.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // started skips any other screens the done screen launched and returns the reminder
        // screen's intent.
        assertEquals("butt_workout", started(done, AddReminderActivity.class).getStringExtra("CURRENT_PROGRAM"));

        // A fresh done screen is built from the same intent for the share, weight and repeat
        // checks.
        done = start(intent);
        assertEquals("Butt Workout", ((TextView) done.findViewById(R.id.tv_program_name)).getText().toString());
        done.findViewById(R.id.btnShare).performClick();
        assertTrue(started(done, ShareProgramDetailActivity.class).getSerializableExtra("param_edit_photo") instanceof ShareExerciseParam);
        done.findViewById(R.id.btn_set_weight).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BmiEditDialog);
        ((CompoundButton) done.findViewById(R.id.isChecked)).setChecked(true);
        done.findViewById(R.id.btnRepeat).performClick();
        assertNotNull(started(done, WorkoutPlayActivity.class));
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void challengeOpensDayOneRefusesALaterDayAndMovesOnWhenADayIsDone() throws Exception {
        Activity challenge = Robolectric.buildActivity(ThirtyDaysActivity.class).setup().get();
        // Each child of the container is one week, and each week's children are its days.
        ViewGroup weeks = challenge.findViewById(R.id.container);
        ((ViewGroup) weeks.getChildAt(3)).getChildAt(6).performClick();
        assertEquals(challenge.getString(R.string.challenge_not_available_toast), ShadowToast.getTextOfLatestToast());
        assertNull(next(challenge, 0));
        ((ViewGroup) weeks.getChildAt(0)).getChildAt(0).performClick();
        // The first day opens with its program id and the challenge flag set.
        Intent day = next(challenge, 0);
        assertEquals("stage1_day_first", day.getStringExtra("key_program_id"));
        assertTrue(day.getBooleanExtra("key_is_challenge", false));

        // Finishing the first day on a done screen with the challenge model is expected to unlock
        // the second day.
        start(new Intent(app(), ExerciseDoneActivity.class)
                .putExtra("CURRENT_PROGRAM", SMDataHelper.getInstance().getChallengeById("stage1_day_first")));
        idle(100);
        ((ViewGroup) weeks.getChildAt(0)).getChildAt(1).performClick();
        assertEquals("stage1_day_second", started(challenge, WorkoutDetailActivity.class).getStringExtra("key_program_id"));
    }

    @Test
    public void fatBurningProgramNeedsLoginThenOpensForTheChallenge() throws Exception {
        FatBurningOpActivityBean bean = new FatBurningOpActivityBean();
        bean.setConfig(new FatBurningOpActivityBean.Config());
        // The page needs a config with a URL to load into its WebView.
        bean.getConfig().setUrl("http://localhost/fat_burning");
        Activity page = Robolectric.buildActivity(FatBurningOperationActivity.class,
                new Intent().putExtra("KEY_ACTIVITY_CONTENT", bean)).setup().get();
        WebView web = (WebView) find(page.findViewById(R.id.fl_container), WebView.class);
        // The JavaScript bridge object registered as "JSHandler" is called directly, in the same
        // way the page's script would call it.
        Object bridge = shadowOf(web).getJavascriptInterface("JSHandler");
        Method showChallenge = bridge.getClass().getMethod("showChallenge", int.class);
        showChallenge.setAccessible(true);
        showChallenge.invoke(bridge, 0);
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(SMLoginActivity.class.getName(), login.getComponent().getClassName());
        // Result code 0 is fed back from the login screen; the page then opens the abs workout for
        // the challenge.
        shadowOf(page).receiveResult(login, 0, null);
        Intent detail = next(page, 0);
        assertEquals("abs_workout", detail.getStringExtra("key_program_id"));
        assertEquals("workout_from_fat_burning", detail.getStringExtra("key_from"));
        TextView share = page.findViewById(R.id.sm_common_title_right_tv);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        assertEquals(FatBurningShareActivity.class.getName(), next(page, 0).getComponent().getClassName());
    }

    @Test
    public void downloadsUseTheSchemeOfTheServerSetting() throws Exception {
        // This runs after the @Before reset, so getInstance below builds a new manager from this
        // https setting rather than from the local server's http one.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("server_host", "https://localhost:8443").commit();
        Field retrofit = DownloadManager.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        // The base URL keeps the https scheme and port from the setting and ends with a slash.
        assertEquals("https://localhost:8443/", ((Retrofit) retrofit.get(DownloadManager.getInstance())).baseUrl().toString());
    }

    @Test
    public void fatBurningBadgeOpensItsActivity() throws Exception {
        // A bare Activity is enough to host the badge; a bean with no config still opens the fat
        // burning page when the badge is clicked.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityBadgeView badge = new ActivityBadgeView(home);
        badge.setActivityBean(new FatBurningOpActivityBean());
        badge.performClick();
        assertEquals(FatBurningOperationActivity.class.getName(), next(home, 0).getComponent().getClassName());
    }

    /**
     * Opens a free program's detail screen, presses start and returns the play screen, allowing up
     * to 30 s of looper time for downloads.
     */
    private WorkoutPlayActivity play(String programId) throws Exception {
        Activity detail = start(Navigator.getInstance().workoutDetailIntent(app(), programId, false, ""));
        laidOut(detail, R.id.recyclerView_workout_detail).findViewById(R.id.view_next).performClick();
        return (WorkoutPlayActivity) start(next(detail, 30, 20));
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String actionName(AbstractModels program, int index) throws Exception {
        // Uses the localized action name, which the spoken announcements are compared against.
        return SMDataHelper.getLocalizedString(program.getAction().get(index).get_id(), SMDataHelper.SM_NAME_TYPE.ACTION_NAME);
    }

    private static void idle(int millis) {
        // Runs the main looper's tasks that fall due within the given simulated time; no real time
        // passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the activity starts another one. */
    private static Intent next(Activity activity, int seconds) throws InterruptedException {
        return next(activity, seconds, 0);
    }

    /** The same, giving downloads (real threads) waitMillis of real time per 100 ms of looper time. */
    private static Intent next(Activity activity, int seconds, int waitMillis) throws InterruptedException {
        // Runs seconds*10+1 steps of 100 ms, for example 301 steps for 30 s, or a single step when
        // seconds is 0.
        for (int i = 0; i <= seconds * 10; i++) {
            idle(100);
            Thread.sleep(waitMillis);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent == null) {
                // Starts made through the application context are not recorded on the activity's
                // shadow, so the application's queue is checked as well.
                intent = shadowOf(app()).getNextStartedActivity();
            }
            // Intents without a component are taken from the queue and dropped, so implicit starts
            // are skipped.
            if (intent != null && intent.getComponent() != null) {
                return intent;
            }
        }
        return null;
    }

    /** The activity's next start of the given screen, passing over other ones (e.g. a new badge's share). */
    private static Intent started(Activity activity, Class<?> screen) throws InterruptedException {
        // Each call consumes intents and adds one 100 ms looper step; non-matching screens are
        // lost, and null is returned once the queue is empty.
        for (Intent intent; (intent = next(activity, 0)) != null; ) {
            if (intent.getComponent().getClassName().equals(screen.getName())) {
                return intent;
            }
        }
        return null;
    }

    private static Activity start(Intent intent) throws Exception {
        // Requires an explicit component; the class is loaded by name so any activity in the flow
        // can be built with its own intent.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static ViewGroup laidOut(Activity activity, int id) {
        ViewGroup list = activity.findViewById(id);
        // A measured and laid-out size of 1080 by 5000 lets the list create its item views, so
        // findViewById and getChildAt can reach them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    /**
     * Depth-first search in child order that returns the first match, including the starting view
     * itself, or null when nothing matches.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
