/*
 * Runs a guided workout for one program model. Each action loops its demo video while a 10-second
 * lead-in countdown announces it, then an action countdown of the action's own length runs, and
 * the last action leads to the done screen. The timers, the video view, the background music
 * player, the sound pool and the speech presenter are shared fields driven by playState. User
 * clicks, back presses, lifecycle pauses, incoming calls and the quit dialog move that state
 * between playing, paused, paused-with-dialog and finished. onCreate must run before
 * onViewCreated, because setupInitialState starts the first action with the program, presenter and
 * handler that onCreate creates.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.daltedex.business.bbase;

import org.greenrobot.eventbus.EventBus;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.SMSettings;
import daltedex.lifestyle.beautyfit.activity.ExerciseDoneActivity;
import daltedex.lifestyle.beautyfit.alarm.AlarmScheduler;
import daltedex.lifestyle.beautyfit.business.StringConstants;
import daltedex.lifestyle.beautyfit.download.paidvideo.PaidVideoCache;
import daltedex.lifestyle.beautyfit.engine.SMDataHelper;
import daltedex.lifestyle.beautyfit.helper.DisplayUtils;
import daltedex.lifestyle.beautyfit.helper.MusicHelper;
import daltedex.lifestyle.beautyfit.fragment.BaseFragment;
import daltedex.lifestyle.beautyfit.model.AbstractModels;
import daltedex.lifestyle.beautyfit.proxy.VideoCache;
import daltedex.lifestyle.beautyfit.proxy.cache.FileCache;
import daltedex.lifestyle.beautyfit.proxy.config.ProxyConfig;
import daltedex.lifestyle.beautyfit.refactoring.util.permission.PermissionUtils;
import daltedex.lifestyle.beautyfit.refactoring.data.event.WorkoutEvent;
import daltedex.lifestyle.beautyfit.refactoring.domain.logic.ListenableCountdownTimer;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.Navigator;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.dialog.WorkoutQuitDialog;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.fragment.tts.SpeechContract;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.fragment.tts.impl.SpeechPresenterImpl;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Owns playback for a single program; it reports pauses and quits to the host through
 * WorkoutPlayListener.
 */
public class WorkoutPlayFragment extends BaseFragment implements View.OnClickListener, SpeechContract.ActivityView {

    /**
     * Picked up in onAttach only when the attaching context implements it, so every call site
     * checks playListener for null first.
     */
    public interface WorkoutPlayListener {
        /**
         * Call sites pass currentNo as the 1-based position, currentActionIndex + 1, together with
         * the total action count.
         */
        void onWorkoutPaused(AbstractModels.ActionBean currentAction, int currentNo, int totalAction);

        void onWorkoutQuit();
    }

    private static final String TAG = WorkoutPlayFragment.class.getSimpleName() + "~~~~";

    private static final String KEY_PROGRAM_MODEL = "key_program_model";

    /**
     * Marks the deferred video load that switchToAction queues when it is given a positive delay.
     */
    private static final int MSG_SWITCH_WORKOUT = 0x100;

    private VideoView videoView;
    
    private View musicToggle, volumeToggle, lastButton, nextButton, pauseButton, closeButton;

    private TextView countDownText;

    private ProgressBar timeProgressBar, workoutProgressBar;

    private TextView actionProgressText, actionNameText, totalTimeText;

    /**
     * Carries the deferred switch messages and the one-second loading-view delays; onDestroy
     * empties it and sets it to null.
     */
    private WorkoutPlayHandler handler;

    /**
     * Holds whichever countdown is active, either the 10-second lead-in or the action timer; each
     * start cancels the one it replaces.
     */
    private ListenableCountdownTimer countDownTimer;

    private AbstractModels program;

    /**
     * Set only after the music file was prepared and started; hasBgm also needs a non-null player.
     */
    private boolean bgmReady = false;

    private SoundPool soundPool;

    private MediaPlayer bgmPlayer;

    private SpeechContract.SpeechPresenter presenter;

    /**
     * Both start as true in setupInitialState. soundOn gates speech and sound effects, and musicOn
     * decides whether resumePlay restarts the music.
     */
    private boolean musicOn, soundOn;

    /**
     * Starts at -1 so the same-index guard in switchToAction does not reject the first action,
     * index 0.
     */
    private int currentActionIndex;

    /**
     * Length of the current action in seconds; it is the maximum of the time progress bar while
     * the action timer runs.
     */
    private int currentActionTime;

    /**
     * The loading view hides only once both flags are true: the video reported prepared and the
     * one-second delay has passed.
     */
    private boolean videoPrepared, loadDelayDone;

    private View loadingView;

    /**
     * Serves a paid action's cached file; each paid action replaces it, and the old proxy is
     * stopped first.
     */
    private VideoCache videoProxy;

    private int playState = STATE_INIT;

    private static final int STATE_INIT = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSED = 2;
    /**
     * Paused by a back press or by onPause, not by the pause button. onResume and the dialog's
     * cancel listener resume automatically only from this state.
     */
    private static final int STATE_PAUSED_WITH_DIALOG = 3;
    /**
     * Once finished, onClick ignores every click.
     */
    private static final int STATE_FINISHED = 4;

    /**
     * Maps effect names to SoundPool ids; initSound fills it and playSound reads it.
     */
    private Map<String, Integer> soundIds;

    private WorkoutQuitDialog pauseDialog;

    private WorkoutPlayListener playListener;

    private PhoneStateListener phoneStateListener;

    private boolean initialized = false;

    /**
     * Gives the speech presenter the host activity.
     */
    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    /**
     * Serializes the program into the arguments so it survives fragment recreation; onCreate reads
     * it back.
     */
    public static WorkoutPlayFragment newInstance(AbstractModels program) {
        WorkoutPlayFragment fragment = new WorkoutPlayFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_PROGRAM_MODEL, program);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initSound, which builds the music path from the program id.
        program = (AbstractModels) getArguments().getSerializable(KEY_PROGRAM_MODEL);
        presenter = new SpeechPresenterImpl(this);
        // Pairs with presenter.onHidden in onDestroy.
        presenter.onShown();
        initSound();
        // Records the screen view with the usage tracker, both as a value record and as an event.
        bbase.usage().record("Play_Activity_PV", StringConstants.defaultValue());
        bbase.usage().recordEvent("Play_Activity_PV");
        // Created here, before the view exists, because startAction in setupInitialState already
        // uses the handler.
        handler = new WorkoutPlayHandler();
        markInitialized();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_workout_play, container, false);
        // Inflate the layout for this fragment
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound first; setupInitialState writes to them and starts action 0.
        bindViews(view);
        setupInitialState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes automatically only when onPause or a back press paused playback and no dialog is
        // up. Otherwise only the looping video restarts, and the timer and music stay paused.
        if (playState == STATE_PAUSED_WITH_DIALOG && !isDialogShowing()) {
            resumePlay();
        } else {
            videoView.start();
        }
        // Calls are watched only while the fragment is resumed; onPause stops watching.
        listenPhoneState();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopListeningPhoneState();
        // Marking the state paused-with-dialog is what lets onResume resume automatically later.
        if (playState == STATE_PLAYING && !isDialogShowing()) {
            pausePlay();
            playState = STATE_PAUSED_WITH_DIALOG;
        } else {
            videoView.pause();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts that do not implement the listener still work; they just get no pause or quit
        // callbacks.
        if (context instanceof WorkoutPlayListener) {
            playListener = (WorkoutPlayListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        playListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onHidden();
        // The player exists without bgmReady only if preparing failed, and in that case it was
        // already released and set to null.
        if (hasBgm()) {
            bgmPlayer.release();
        }
        soundPool.release();
        soundIds.clear();
        if (videoProxy != null) {
            videoProxy.stopProxy();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (pauseDialog != null && pauseDialog.isShowing()) {
            pauseDialog.cancel();
            pauseDialog = null;
        }
        // Drops any queued video switch and pending loading-view delay so none run after teardown.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        checkInitialized();
    }

    /**
     * Public entry points for the host; they add no state handling beyond resumePlay and
     * pausePlay.
     */
    public void resumeWorkout() {
        resumePlay();
    }

    public void pauseWorkout() {
        pausePlay();
    }

    /**
     * Always consumes back. A second press cancels the dialog, and its cancel listener resumes
     * only when playState is paused-with-dialog. Playback paused through the pause button stays
     * paused.
     */
    public boolean handleBackPress() {
        if (isDialogShowing()) {
            dismissPauseDialog();
        } else {
            showPauseDialog();
            if (playState == STATE_PLAYING) {
                pausePlay();
                playState = STATE_PAUSED_WITH_DIALOG;
            }
        }
        return true;
    }

    private void bindViews(View view) {
        final View videoContainer = view.findViewById(R.id.video_container);
        // The container height is the screen width times a fixed ratio, truncated; for example, a
        // width of 1080 gives a height of 600.
        int w = DisplayUtils.getScreenWidth(getActivity()), h = (int) (w * 0.5555555555555556);
        ViewGroup.LayoutParams params = videoContainer.getLayoutParams();
        params.height = h;
        videoContainer.setLayoutParams(params);
        loadingView = view.findViewById(R.id.loading_view);
        videoView = (VideoView) view.findViewById(R.id.video_view);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping keeps the demo repeating for as long as the lead-in and action
                // countdowns last.
                mp.setLooping(true);
                videoPrepared = true;
                tryHideLoading();
            }
        });
        musicToggle = view.findViewById(R.id.iv_music_toggle);
        volumeToggle = view.findViewById(R.id.iv_volume_toggle);
        countDownText = (TextView) view.findViewById(R.id.tv_time_count_down);
        timeProgressBar = (ProgressBar) view.findViewById(R.id.pb_time_progress_bar);
        actionProgressText = (TextView) view.findViewById(R.id.tv_action_progress);
        actionNameText = (TextView) view.findViewById(R.id.tv_action_name);
        totalTimeText = (TextView) view.findViewById(R.id.tv_total_time);
        lastButton = view.findViewById(R.id.btn_last);
        pauseButton = view.findViewById(R.id.btn_pause);
        nextButton = view.findViewById(R.id.btn_next);
        closeButton = view.findViewById(R.id.iv_close);
        workoutProgressBar = (ProgressBar) view.findViewById(R.id.pb_workout);

        musicToggle.setOnClickListener(this);
        volumeToggle.setOnClickListener(this);
        lastButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    private void setupInitialState() {
        musicOn = true;
        musicToggle.setSelected(musicOn);
        soundOn = true;
        volumeToggle.setSelected(soundOn);
        // Reset to -1 so startAction(0) passes the same-index guard.
        currentActionIndex = -1;
        totalTimeText.setText(formatTime(program.getTotalTime()));
        // With a delay of 0 the video loads immediately, and restAfterPlay is true, so the lead-in
        // timer is not held paused.
        startAction(0);
        playState = STATE_PLAYING;
        pauseButton.setSelected(true);
    }

    private void initSound() {
        soundIds = new HashMap<>();
        // The music is a local file keyed by the program id; when it is missing, the workout runs
        // without music.
        String bg = MusicHelper.getMusicPath(program.get_id());
        File musicFile = new File(bg);
        if (musicFile.exists()) {
            Uri uri = Uri.fromFile(musicFile);
            if (bgmPlayer != null) bgmPlayer.release();
            bgmPlayer = new MediaPlayer();
            bgmPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                bgmPlayer.setDataSource(getActivity(), uri);
                // Prepares synchronously; any IOException from the data source or from prepare
                // releases the player and leaves no music.
                bgmPlayer.prepare();
                bgmPlayer.setLooping(true);
                // Music plays at a low volume on both channels so speech and effects stay audible.
                bgmPlayer.setVolume(0.2f, 0.2f);
                bgmPlayer.start();
                bgmReady = true;
            } catch (IOException e) {
                e.printStackTrace();
                bgmPlayer.release();
                bgmPlayer = null;
                bgmReady = false;
            }
        } else {
            bgmReady = false;
            Log.w(TAG, "initSound: bg music file not exist: " + bg);
        }

        // At most 6 effect streams at once on the music stream.
        soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 100);
        // Each id comes from SoundPool.load; loading is asynchronous, so an effect played too
        // early may be silent.
        soundIds.put("countdown", soundPool.load(getActivity(), R.raw.countdown, 1));
        soundIds.put("begin_whistle", soundPool.load(getActivity(), R.raw.begin_whistle, 1));
        soundIds.put("end_whistle", soundPool.load(getActivity(), R.raw.end_whistle, 1));
    }

    /**
     * Decides whether an action's video comes from the paid cache or from the app's raw resources.
     */
    private boolean isPaid() {
        return program != null && program.isPaid();
    }

    private int getActionCount() {
        // Returns 0 when the program or its action list is null.
        return program != null && program.getAction() != null ? program.getAction().size() : 0;
    }

    /**
     * No bounds check; an out-of-range index throws from List.get.
     */
    AbstractModels.ActionBean getAction(int index) {
        return program.getAction().get(index);
    }

    /**
     * Switches to an action with no delay.
     */
    private void startAction(int action) {
        switchToAction(action, 0);
    }

    private void switchToAction(int action, long delay) {
        // Out-of-range or repeated indexes do nothing, so Previous at index 0 or Next on the last
        // action cannot move past the ends.
        if (action == currentActionIndex || action < 0 || action >= program.getAction().size()) return;

        currentActionIndex = action;

        // Cancels the old countdown so its ticks and finish cannot fire for the new action.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // isSpeechReady() reports presenter.isReady(). This stops speech left over from the previous
        // action.
        if (isSpeechReady()) {
            presenter.stop();
        }

        // Hides Previous on the first action and Next on the last.
        if (action == 0) {
            lastButton.setVisibility(View.GONE);
        } else {
            lastButton.setVisibility(View.VISIBLE);
        }

        if (action + 1 == getActionCount()) {
            nextButton.setVisibility(View.GONE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
        }

        AbstractModels.ActionBean actionBean = program.getAction().get(action);
        String resName = actionBean.get_id();
        currentActionTime = actionBean.getTotalTime();

        // Stays empty when the localized lookup throws.
        String actionName = "";
        try {
            actionName = SMDataHelper.getLocalizedString(resName, SMDataHelper.SM_NAME_TYPE.ACTION_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
        actionNameText.setText(actionName);

        actionProgressText.setText((currentActionIndex + 1) + "/" + getActionCount());
        // Example: with 5 actions, switching to index 2 gives 2 * 100 / 5 = 40, and the label
        // reads 3/5.
        int progress = getActionCount() > 0 ? (int) ((action * 100.0) / getActionCount()) : 0;
        animateProgress(progress);

        // Resets the display to the lead-in's full 10 seconds with an empty bar.
        countDownText.setText(String.valueOf(10));
        timeProgressBar.setMax(10);
        timeProgressBar.setProgress(0);

        // Removes any earlier deferred switch, so rapid clicks load only the last chosen action.
        handler.removeMessages(MSG_SWITCH_WORKOUT);
        // With a delay, the old video is paused now and the new one loads from the handler. That
        // path passes restAfterPlay=false, so the lead-in timer and video are held paused unless
        // still playing.
        if (delay <= 0) {
            playActionVideo(resName, true);
        } else {
            videoView.pause();
            Message msg = Message.obtain();
            msg.obj = resName;
            msg.what = MSG_SWITCH_WORKOUT;
            handler.sendMessageAtTime(msg, SystemClock.uptimeMillis() + delay);
        }
    }

    /**
     * Loads the action's video, then always starts a fresh lead-in timer for it.
     */
    private void playActionVideo(String resName, boolean restAfterPlay) {
        Log.d(TAG, "switchActionInternal: " + resName);
        String path = "";
        try {
            // The raw resource name for the video; it stays empty when the lookup throws.
            path = SMDataHelper.getActionVideoKey(resName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isPaid()) {
            // Paid programs play the cached file through the proxy; the path computed above is
            // unused on this branch.
            File file = PaidVideoCache.getVideoFile(resName);
            playCachedVideo(file);
        } else {
            playVideoUri(path);
        }
        // The lead-in timer always starts. A delayed switch made while not playing holds the
        // timer and video paused.
        startRestTimer();
        if (playState != STATE_PLAYING && !restAfterPlay) {
            countDownTimer.pause();
            videoView.pause();
        }
    }

    /**
     * Hours are dropped. Example: 3725 seconds gives (3725 % 3600) / 60 = 2 minutes and 3725 % 60
     * = 5 seconds, so "02:05".
     */
    private String formatTime(int totalTime) {
        int minutes = (totalTime % (60 * 60)) / 60;
        int seconds = (totalTime % 60);
        return String.format("%02d:%02d", minutes, seconds);
    }

    private void playVideoUri(String path) {
        // The one-second minimum spinner time is scheduled only while the loading view is still
        // visible.
        if (loadingView.getVisibility() == View.VISIBLE) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        loadDelayDone = true;
                        tryHideLoading();
                    }
                }
            }, 1000);
        }
        String pkg = bbase.app().getPackageName() + "/";
        // Builds an android.resource URI of the form package/raw/name from the app's package name.
        String video = "android.resource://" + pkg + "raw/" + path;
        videoView.setVideoURI(Uri.parse(video));
        videoView.start();
    }

    private void playCachedVideo(File file) {
        if (file != null && file.exists()) {
            if (loadingView.getVisibility() == View.VISIBLE) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            loadDelayDone = true;
                            tryHideLoading();
                        }
                    }
                }, 1000);
            }

            // The previous proxy is stopped before a new one is built for this file.
            if (videoProxy != null) {
                videoProxy.stopProxy();
            }
            ProxyConfig config = new ProxyConfig(file.getPath(), 100, new FileCache());
            videoProxy = new VideoCache(config);

            // The video view reads the file through the proxy URL, not through the file path
            // directly.
            String video = videoProxy.getProxyUrl(file.getPath());
            videoProxy.startProxy();

            videoView.setVideoURI(Uri.parse(video));
            videoView.start();
        } else {
            // When the file is missing, the old proxy is stopped and the video paused; no new
            // video is set.
            if (videoProxy != null) {
                videoProxy.stopProxy();
                if (videoView != null) {
                    videoView.pause();
                }
            }
        }
    }


    /**
     * Needs countDownTimer to exist, which holds once setupInitialState has run. Callers that want
     * auto-resume set paused-with-dialog after this returns.
     */
    private void pausePlay() {
        Log.d(TAG, "pausePlay: ");
        countDownTimer.pause();
        videoView.pause();
        if (hasBgm()) {
            bgmPlayer.pause();
        }
        // Stops any speech in progress so a cue does not finish while paused.
        presenter.stop();
        pauseButton.setSelected(false);
        playState = STATE_PAUSED;
    }

    /**
     * Sets the state to playing first. The music restarts only when the user left it enabled.
     */
    private void resumePlay() {
        playState = STATE_PLAYING;
        Log.d(TAG, "resumePlay: ");
        countDownTimer.resume();
        videoView.start();
        if (hasBgm() && musicOn) {
            // Starting the music is wrapped so a player error does not stop the resume.
            try {
                bgmPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        pauseButton.setSelected(true);
    }

    private void tryHideLoading() {
        // Both the prepared callback and the delay runnable call this method, so whichever
        // finishes second hides the view.
        if (videoPrepared && loadDelayDone) {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void finishExercise() {
        Log.d(TAG, "finishExercise: ");
        // Set before the animation so clicks are ignored while the bar runs out.
        playState = STATE_FINISHED;
        // animateProgress(100) animates the bar to 0; the listener runs after it ends.
        animateProgress(100).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (getActivity() != null) {
                    // Only a launch marked as coming from fat burning records the program as a
                    // completed fat-burning workout.
                    if (TextUtils.equals(getActivity().getIntent().getStringExtra("key_from"), "workout_from_fat_burning")) {
                        Log.d(TAG, "run: WORKOUT_FROM_FAT_BURNING" + program.get_id());
                        SMSettings.getInstance().addFatBurningWorkout(program.get_id());
                    }
                    Intent intent = new Intent(getActivity(), ExerciseDoneActivity.class);
                    intent.putExtra("CURRENT_PROGRAM", program);
                    startActivity(intent);
                    Navigator.getInstance().slideRightIn(getActivity());
                    // Posts a workout event with the program id and the value 1 before closing
                    // this screen.
                    WorkoutEvent workoutEvent = new WorkoutEvent(program.get_id(), 1);
                    EventBus.getDefault().post(workoutEvent);
                    getActivity().finish();
                }
            }
        });
    }

    private void quitWorkout() {
        // Dialog callbacks set the finished state before calling this, so only other callers pause
        // here.
        if (playState == STATE_PLAYING) {
            pauseWorkout();
        }
        playState = STATE_FINISHED;
        if (playListener != null) {
            playListener.onWorkoutQuit();
        }
    }

    /**
     * Lead-in: a 10-second countdown ticking every second. Seconds are rounded up, so 8400 ms left
     * counts as 9. The action is announced at 9, with a different opening line for the first
     * action, cues are spoken at 3, 2 and 1, and a beep is added at 1.
     */
    private void startRestTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        countDownTimer = new ListenableCountdownTimer(0, 10000, 1000, new ListenableCountdownTimer.CountdownListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    int second = (int) Math.ceil(millisUntilFinished / 1000.0);
                    Log.d(TAG, "onTick:timer rest " + second);
                    if (second == 9) {
                        int currentIndex = currentActionIndex;
                        AbstractModels.ActionBean action = program.getAction().get(currentIndex);
                        String resName = action.get_id();
                        try {
                            if (currentIndex == 0) {
                                // Joins the spoken opening line with the action's name string
                                // looked up by resource id; a lookup failure skips the
                                // announcement.
                                speak(getSpeechText(R.string.tts_guide_voice_text1) + getSpeechText(SMDataHelper.getStringResId(resName, SMDataHelper.SM_NAME_TYPE.ACTION_NAME)));
                            } else {
                                speak(getSpeechText(R.string.tts_guide_voice_text3) + getSpeechText(SMDataHelper.getStringResId(resName, SMDataHelper.SM_NAME_TYPE.ACTION_NAME)));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (second == 3) {
                        speak(getSpeechText(R.string.tts_guide_voice_text7));
                    } else if (second == 2) {
                        speak(getSpeechText(R.string.tts_guide_voice_text8));
                    } else if (second == 1) {
                        speak(getSpeechText(R.string.tts_guide_voice_text9));
                        if (soundPool != null) {
                            playSound("countdown");
                        }
                    }
                    updateCountDown(second);
                }
            }

            @Override
            public void onFinish() {
                // When the lead-in ends, the action countdown starts with the current action's
                // total time.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    Log.d(TAG, "onFinish: timer rest");
                    updateCountDown(0);
                    AbstractModels.ActionBean actionBean = getAction(currentActionIndex);
                    startActionTimer(actionBean.getTotalTime());
                }
            }

            private void updateCountDown(int time) {
                countDownText.setText(String.valueOf(time));
                // The bar fills as the lead-in runs out; at 0 it reads 10 of 10.
                timeProgressBar.setProgress(10 - time);
            }
        });

        countDownTimer.start();
    }

    /**
     * Action countdown of the given seconds. The bar's maximum uses currentActionTime, which
     * switchToAction set from the same action.
     */
    private void startActionTimer(int seconds) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownText.setText(String.valueOf(currentActionTime));
        timeProgressBar.setProgress(0);
        // Progress is reset before the new maximum is applied, so the bar starts empty for the new
        // range.
        timeProgressBar.setMax(currentActionTime);

        countDownTimer = new ListenableCountdownTimer(1, seconds * 1000, 1000, new ListenableCountdownTimer.CountdownListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    int second = (int) Math.ceil(millisUntilFinished / 1000.0);
                    Log.d(TAG, "onTick: timer action " + second);

                    // Example for a 30-second action: it is silent at 30, beeps every second from
                    // 29 down to 9, then speaks cues at 8 and 5 through 1, with the end whistle at
                    // 1.
                    if (second >= 9 && second <= 29) {
                        playSound("countdown");
                    } else if (second == 8) {
                        speak(getSpeechText(R.string.tts_guide_voice_text2));
                    } else if (second == 5) {
                        speak(getSpeechText(R.string.tts_guide_voice_text5));
                    } else if (second == 4) {
                        speak(getSpeechText(R.string.tts_guide_voice_text6));
                    } else if (second == 3) {
                        speak(getSpeechText(R.string.tts_guide_voice_text7));
                    } else if (second == 2) {
                        speak(getSpeechText(R.string.tts_guide_voice_text8));
                    } else if (second == 1) {
                        speak(getSpeechText(R.string.tts_guide_voice_text9));
                        playSound("end_whistle");
                    }
                    countDownText.setText(String.valueOf(second));
                    // The bar grows as time falls; for a 30-second action at second 12, it shows
                    // 18.
                    timeProgressBar.setProgress(currentActionTime - second);
                }
            }

            @Override
            public void onFinish() {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    Log.d(TAG, "onFinish: timer action");
                    countDownTimer.cancel();
                    // Moving past the last action finishes the workout; otherwise the next action
                    // starts immediately with its own lead-in.
                    if (currentActionIndex + 1 >= getActionCount()) {
                        finishExercise();
                    } else {
                        startAction(currentActionIndex + 1);
                    }
                }
            }
        });

        countDownTimer.start();

    }

    private void speak(String text) {
        // When the speech engine is not ready and its state is not 1, a beep stands in for the
        // spoken text.
        if (soundOn) {
            if (isSpeechReady() || presenter.getState() == 1) {
                presenter.speak(text);
            } else {
                playSound("countdown");
            }
        }
    }

    private void playSound(String name) {
        // Plays at full volume on both channels with priority 50, no looping and normal rate. Id 0
        // is skipped.
        if (soundOn && soundPool != null && soundIds != null) {
            int soundId = soundIds.get(name);
            if (soundId != 0) {
                soundPool.play(soundId, 1, 1, 50, 0, 1);
            }
        }
    }
    
    /**
     * Starts or pauses the player directly and records the choice, which resumePlay reads later.
     */
    private void setMusicEnabled(boolean enabled) {
        musicToggle.setSelected(enabled);
        if (hasBgm()) {
            if (enabled) {
                bgmPlayer.start();
            } else {
                bgmPlayer.pause();
            }
        }
        musicOn = enabled;
    }

    private void setSoundEnabled(boolean enabled) {
        volumeToggle.setSelected(enabled);
        // Turning sound off cuts off any speech in progress. Turning it back on replays nothing;
        // later cues simply speak again.
        if (!enabled) {
            if (isSpeechReady()) {
                presenter.stop();
            }
        }
        soundOn = enabled;
    }

    /**
     * Public because the timer callbacks and the speech presenter both resolve cue text through
     * it.
     */
    public String getSpeechText(int resId) {
        return presenter.getSpeechString(resId);
    }

    private boolean isSpeechReady() {
        return presenter.isReady();
    }

    private boolean hasBgm() {
        return bgmReady && bgmPlayer != null;
    }

    private ObjectAnimator animateProgress(int progress) {
        // The bar shows the share remaining, so progress 40 animates toward 60 and progress 100
        // animates toward 0.
        int target = 100 - progress;
        ObjectAnimator progressAnimator = ObjectAnimator.ofInt(workoutProgressBar, "progress", workoutProgressBar.getProgress(), target);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Auto-cancel stops an earlier progress animation on the same bar, so quick switches
            // do not fight each other.
            progressAnimator.setAutoCancel(true);
        }
        // A full bar animates over 300 ms; anything lower takes 150 ms.
        progressAnimator.setDuration(target >= 100 ? 300 : 150);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();

        // Returned so finishExercise can wait for the end of the animation.
        return progressAnimator;
    }

    @Override
    public void onClick(View v) {
        if (playState == STATE_FINISHED) return;
        if (v == closeButton) {
            handleBackPress();
        } else if (v == musicToggle) {
            bbase.usage().record("Play_Bgm_Switch_Click", StringConstants.defaultValue());
            setMusicEnabled(!musicOn);
        } else if (v == volumeToggle) {
            bbase.usage().record("Play_sound_Switch_Click", StringConstants.defaultValue());
            setSoundEnabled(!soundOn);
        } else if (v == lastButton) {
            bbase.usage().record("Play_Previous_Click", StringConstants.defaultValue());
            // A 200 ms delay defers the video load; out-of-range indexes are ignored by
            // switchToAction.
            switchToAction(currentActionIndex - 1, 200);
        } else if (v == pauseButton) {
            // The pause button toggles playback. Pausing this way leaves the state as plain
            // paused, so onResume and closing the dialog will not resume automatically.
            if (playState == STATE_PLAYING) {
                bbase.usage().record("Play_Pause_Click", StringConstants.defaultValue());
                pausePlay();
                if (playListener != null) {
                    playListener.onWorkoutPaused(getAction(currentActionIndex), currentActionIndex + 1, getActionCount());
                }
            } else {
                resumePlay();
            }
        } else if (v == nextButton) {
            bbase.usage().record("Play_Next_Click", StringConstants.defaultValue());
            // Next on the last action finishes the workout at once.
            if (currentActionIndex + 1 >= getActionCount()) {
                finishExercise();
            } else {
                switchToAction(currentActionIndex + 1, 200);
                // Keeps the video still when switching while paused; the deferred load then also
                // holds the new lead-in paused.
                if (playState == STATE_PAUSED) {
                    videoView.pause();
                }
            }
        }
    }

    private boolean isDialogShowing() {
        return pauseDialog != null && pauseDialog.isShowing();
    }

    private void showPauseDialog() {
        pauseDialog = new WorkoutQuitDialog(getActivity());
        // Both outcomes set the finished state before dismissing. That way the cancel listener
        // does not resume, and quitWorkout skips pausing.
        pauseDialog.setListener(new WorkoutQuitDialog.QuitListener() {
            @Override
            public void onQuit() {
                playState = STATE_FINISHED;
                dismissPauseDialog();
                quitWorkout();
            }

            @Override
            public void onContinue() {
                playState = STATE_FINISHED;
                dismissPauseDialog();
                String name = "";
                if (program.isChallenge()) {
                    name = getResources().getString(R.string.programe_name_seven_day_challenge);
                } else {
                    try {
                        name = SMDataHelper.getLocalizedString(program.get_id(), SMDataHelper.SM_NAME_TYPE.PROGRAME_NAME);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Notification id from the current epoch seconds, reduced modulo Integer.MAX_VALUE
                // so it fits in an int.
                int id = (int) (new Date().getTime() / 1000L % Integer.MAX_VALUE);
                // Schedules a repeating reminder named after the program before quitting.
                AlarmScheduler.scheduleRepeatNotification(bbase.app(), name, id, program.get_id(), "_Play");
                quitWorkout();
            }
        });
        // Runs on cancel from back, from the close button or from dismissPauseDialog. It resumes
        // only when the dialog's pause came from a back press or onPause.
        pauseDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Log.d(TAG, "onCancel: onCancel");
                pauseDialog = null;
                if (playState == STATE_PAUSED_WITH_DIALOG) {
                    resumePlay();
                }
            }
        });
        pauseDialog.show();
    }

    private void dismissPauseDialog() {
        if (pauseDialog != null) {
            // Uses cancel rather than dismiss so the cancel listener always runs.
            pauseDialog.cancel();
            pauseDialog = null;
        }
    }

    /**
     * Created in onCreate, so it handles messages on the looper of the thread that created the
     * fragment.
     */
    private class WorkoutPlayHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SWITCH_WORKOUT:
                    Log.d(TAG, "handleMessage: MSG_SWITCH_WORKOUT");
                    // The instanceof check already excludes null; the message carries the action's
                    // resource id.
                    if (msg.obj != null && msg.obj instanceof String) {
                        // Passes restAfterPlay as false, so a switch made while paused holds the
                        // new lead-in and video paused.
                        playActionVideo((String) msg.obj, false);
                    }
                    break;
            }
        }
    }

    private void markInitialized() {
        if (!initialized) {
            initialized = true;
        }
    }

    private void checkInitialized() {
        if (initialized) {

        }
    }

    /**
     * Runs only with READ_PHONE_STATE granted, and creates the listener once per resume.
     */
    private void listenPhoneState() {
        if (PermissionUtils.hasPermissions(bbase.app(), Manifest.permission.READ_PHONE_STATE)) {
            if (phoneStateListener == null) {
                phoneStateListener = new PhoneStateListener() {
                    @Override
                    public void onCallStateChanged(int state, String incomingNumber) {
                        super.onCallStateChanged(state, incomingNumber);
                        switch (state) {
                            // A ringing call pauses a visible, playing workout into plain paused
                            // state, so the user must resume by hand.
                            case TelephonyManager.CALL_STATE_RINGING:
                                if (isVisible()) {
                                    if (playState == STATE_PLAYING) {
                                        pausePlay();
                                        if (playListener != null) {
                                            playListener.onWorkoutPaused(getAction(currentActionIndex), currentActionIndex + 1, getActionCount());
                                        }
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                };
            }
            TelephonyManager manager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) manager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * Unregisters and clears the listener so the next onResume registers a fresh one.
     */
    private void stopListeningPhoneState() {
        if (PermissionUtils.hasPermissions(bbase.app(), Manifest.permission.READ_PHONE_STATE)) {
            if (phoneStateListener != null) {
                TelephonyManager manager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                if (manager != null) {
                    manager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                }
                phoneStateListener = null;
            }
        }
    }
}
