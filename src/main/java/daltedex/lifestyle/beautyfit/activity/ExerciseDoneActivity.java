/*
 * Shows the screen that follows a finished workout. On first creation it stores an SMRecord for
 * the program passed in the "CURRENT_PROGRAM" intent extra, marks a matching challenge as complete
 * and unlocks any achievements the new totals reach; it then builds the summary card, the reminder
 * row and the ad slots. The program and isChallenge fields are set first and read by the later
 * steps, so saveRecord, or the restore branch in onCreate, must run before initViews. One
 * ShareExerciseParam built in initViews feeds both the on-screen summary and the share screen.
 * Leaving goes through handleBack, which may prompt for a reminder, save a default reminder or
 * show a rating dialog before finishing or opening home.
 */
package daltedex.lifestyle.beautyfit.activity;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bumptech.glide.Glide;
import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.BBaseMaterialViewCompat;
import com.daltedex.business.func.hades.MaterialController;
import com.daltedex.business.func.rate.RateUs;
import com.daltedex.business.utils.AppPrefs;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.SMSettings;
import daltedex.lifestyle.beautyfit.alarm.AlarmScheduler;
import daltedex.lifestyle.beautyfit.business.AnalyticsEvents;
import daltedex.lifestyle.beautyfit.business.LargeDialogAdView;
import daltedex.lifestyle.beautyfit.business.StringConstants;
import daltedex.lifestyle.beautyfit.engine.SMDataHelper;
import daltedex.lifestyle.beautyfit.helper.AchievementHelper;
import daltedex.lifestyle.beautyfit.helper.DataInitializer;
import daltedex.lifestyle.beautyfit.helper.DisplayUtils;
import daltedex.lifestyle.beautyfit.helper.RecordStats;
import daltedex.lifestyle.beautyfit.model.AbstractModels;
import daltedex.lifestyle.beautyfit.model.ChallengeModel;
import daltedex.lifestyle.beautyfit.model.SMAchievement;
import daltedex.lifestyle.beautyfit.model.SMChallenge;
import daltedex.lifestyle.beautyfit.model.SMRecord;
import daltedex.lifestyle.beautyfit.model.SMReminder;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ShareCallbacks;
import daltedex.lifestyle.beautyfit.refactoring.data.bean.ShareExerciseParam;
import daltedex.lifestyle.beautyfit.refactoring.domain.usecase.UseCaseFactory;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.Navigator;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.SMBaseActivity;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.other.CustomScrollViewExpandBinder;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view.CustomScrollView;
import daltedex.lifestyle.beautyfit.ui.BmiEditDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

/**
 * Completion screen for both plain programs and seven-day challenges; the isChallenge flag picks
 * the title, image, progress text, analytics and exit path.
 */
public class ExerciseDoneActivity extends SMBaseActivity implements View.OnClickListener {

    private TextView reminderTimeText, programNameText, doneForText, exerciseCountText, minutesText, kcalText;
    private LinearLayout reminderView;
    private SMReminder reminder;
    /**
     * Set once the reminder prompt has been shown, so later back presses skip the prompt and go on
     * to the exit logic.
     */
    private boolean reminderDialogShown = false;
    private CheckBox reminderCheckBox;
    private boolean isChallenge = false;
    private AbstractModels program;
    /**
     * Distinct yyyy/MM/dd day strings taken from all stored records; it is rebuilt on each call to
     * checkDayAchievement.
     */
    private HashSet<String> completedDays;
    private MaterialController.AvailabilityCallback interstitialListener, adListener;
    private BBaseMaterialViewCompat adContainer;
    private ImageView programImage;
    private CustomScrollViewExpandBinder scrollStatusBarController;
    private CustomScrollView scrollView;
    /**
     * Built in initViews and reused unchanged by bindProgramInfo and shareResult, so the card and
     * the share screen show the same numbers.
     */
    private ShareExerciseParam shareParam;
    private BmiEditDialog weightDialog;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_workout_done;
    }

    @Override
    protected StatusBarMode getStatusBarMode() {
        return StatusBarMode.TRANSPARENT_STATUS;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on the first creation, so a re-created activity stores no extra SMRecord.
        if (savedInstanceState == null) {
            saveRecord();
            markChallengeComplete();
            initStats();
        } else {
            // On re-creation only the program is read again: no record is saved and achievements
            // are not rechecked, but views and ads are still rebuilt.
            program = (AbstractModels) getIntent().getSerializableExtra("CURRENT_PROGRAM");
            isChallenge = program.isChallenge();
        }
        initViews();
        loadInterstitial();
        loadAd();
    }

    /**
     * Runs after saveRecord, so each count below already includes the record just stored.
     * Achievement rows are initialized first because checkAchievements only queries existing rows
     * and does nothing if none are stored.
     */
    private void initStats() {
        if (!DataInitializer.isAchievementDataReady()) {
            DataInitializer.initAchievementData();
        }
        checkComboAchievement();
        checkDayAchievement();
        checkWorkoutAchievement();
    }

    private void markChallengeComplete() {
        // isChallenge is set in saveRecord on first creation, so this method must run after it.
        if (isChallenge) {
            if (!DataInitializer.isChallengeDataReady()) {
                DataInitializer.initChallengeData();
            }
            // Only the first SMChallenge whose p_id equals the program id is marked complete; if
            // none matches, only the day count is refreshed.
            ArrayList<SMChallenge> array = SMDataHelper.getInstance().getLiteOrm().<SMChallenge>query(new QueryBuilder(SMChallenge.class)
                    .whereEquals("p_id", program.get_id()));
            if (array != null && array.size() > 0) {
                SMChallenge challenge = array.get(0);
                challenge.setComplete(true);
                SMDataHelper.getInstance().getLiteOrm().update(challenge);
            }
            UseCaseFactory.createDailyRecordUseCase().refreshDayCount();
        }
    }

    private void checkComboAchievement() {
        // The longest streak as reported by RecordStats is the count checked against TYPE_COMBOS
        // targets.
        int streak = RecordStats.getLongestStreak();
        checkAchievements(streak, "TYPE_COMBOS");
    }

    private void checkWorkoutAchievement() {
        // Every stored session counts, including repeats of the same program, so finishing one
        // program three times gives 3. If the query returns null, no workout achievement is
        // checked.
        ArrayList<SMRecord> records = SMDataHelper.getInstance().getLiteOrm().query(SMRecord.class);
        if (records != null) {
            int size = records.size();
            checkAchievements(size, "TYPE_WORKOUTS");
        }
    }

    /**
     * Counts distinct days rather than sessions: three records whose day strings hold only two
     * different dates give 2. Records with an empty day string are skipped.
     */
    private void checkDayAchievement() {
        completedDays = new HashSet<>();
        ArrayList<SMRecord> records = SMDataHelper.getInstance().getLiteOrm().query(SMRecord.class);
        if (records != null && records.size() > 0) {
            for (int i = 0; i < records.size(); i++) {
                SMRecord record = records.get(i);
                if (!TextUtils.isEmpty(record.getCurrentDay())) {
                    completedDays.add(record.getCurrentDay());
                }
            }
        }
        int size = completedDays.size();
        checkAchievements(size, "TYPE_DAYS");
    }

    /**
     * Unlocks each not-yet-complete achievement of the given type whose target is at or below
     * count. For example, a count of 5 with incomplete targets 3, 5 and 10 unlocks the first two
     * and starts two ShareAchievementActivity screens. Achievements already marked complete are
     * skipped, so running the check again does not unlock them twice.
     */
    private void checkAchievements(int count, String achievementType) {
        ArrayList<SMAchievement> array = SMDataHelper.getInstance().getLiteOrm().<SMAchievement>query(new QueryBuilder(SMAchievement.class)
                .whereEquals("type", achievementType));
        if (array != null && array.size() > 0) {
            for (SMAchievement achievement : array) {
                if (!achievement.isComplete && AchievementHelper.getTargetCount(achievement.p_id, achievementType) <= count) {
                    bbase.getAnalytics().record(AnalyticsEvents.achiBadgeOkEvent(), achievement.p_id);
                    markNewAchievement(achievementType, achievement);
                    // Each unlock also sets the DAILY_RATE preference to true.
                    AppPrefs.getInstance().putBoolean("DAILY_RATE", true);
                    achievement.setComplete(true);
                    achievement.setNewTag(true);
                    // The row is saved as complete with its new tag before the share screen
                    // starts, so the stored state does not depend on that screen.
                    SMDataHelper.getInstance().getLiteOrm().update(achievement);
                    Intent intent = new Intent(getActivity(), ShareAchievementActivity.class);
                    intent.putExtra("CURRENT_ACHIEVEMENT", achievement);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Builds one SMRecord per finished session. The start time comes from the PROGRAM_START_TIME
     * preference (0 if it is absent), the end time is now, the duration is fixed at 7 and circuits
     * at "1", and kcal is stored as text.
     */
    private void saveRecord() {
        Intent intent = getIntent();
        program = (AbstractModels) intent.getSerializableExtra("CURRENT_PROGRAM");
        SMSettings.getInstance().setOneExerciseDone(true);
        isChallenge = program.isChallenge();
        SMRecord record = new SMRecord();
        String pid = program.get_id();
        long mCreateTime = AppPrefs.from(this).getLong("PROGRAM_START_TIME", 0L);
        long mEndTime = System.currentTimeMillis();
        // checkDayAchievement groups records by this exact string, so changing the pattern would
        // split the distinct-day count between old and new records.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        String currentDay = sdf.format(new Date());
        String mCalories = program.getKcal() + "";
        record.setP_id(pid);
        record.setCircuits("1");
        record.setCreateTime(mCreateTime);
        record.setDuringTime(7);
        record.setEndTime(mEndTime);
        record.setKcal(mCalories);
        record.setCurrentDay(currentDay);
        SMDataHelper.getInstance().getLiteOrm().save(record);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRepeat:
                bbase.getAnalytics().record("Complete_Repeat_Click", StringConstants.defaultValue());
                repeatProgram();
                break;
            case R.id.btnShare:
            shareResult();
                break;
            case R.id.btn_set_weight:
                // The open dialog is reused on repeated taps; the dismiss listener clears the
                // field so the next tap builds a new dialog.
                if(weightDialog ==null){
                    weightDialog = new BmiEditDialog(getActivity());
                    weightDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            weightDialog =null;
                        }
                    });
                }
                weightDialog.show();
                break;

        }
    }

    private void initViews() {
        scrollView = (CustomScrollView) findViewById(R.id.scrollView);
        initStatusBar();
        adContainer = (BBaseMaterialViewCompat) findViewById(R.id.ad_container);
        adContainer.setVisibility(SMSettings.getInstance().isAdsOpen("sw141") ? View.VISIBLE : View.GONE);
        reminderCheckBox = ((CheckBox) findViewById(R.id.isChecked));
        reminderTimeText = (TextView) findViewById(R.id.workout_reminder_tv);
        reminderView = (LinearLayout) findViewById(R.id.workout_reminder_view);
        reminderCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                bbase.getAnalytics().record("Complete_CheckBox_Click", StringConstants.defaultValue());
            }
        });
        // A failed cast of the "reminder" extra is caught and logged and leaves the field null.
        try {
            reminder = (SMReminder) getIntent().getSerializableExtra("reminder");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If any stored reminder already covers this program, the row is hidden. Otherwise it is
        // filled with the current time, which saveDefaultReminder may later save.
        if (hasReminder()) {
            reminderView.setVisibility(View.GONE);
        } else {
            final Calendar calendar = Calendar.getInstance();
            // saveDefaultReminder splits this text on ':', so it has to stay in a two-part HH:mm
            // form.
            final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            // Captured once, when the views are built; the picker therefore always opens at this
            // time, not at the time chosen last.
            final int hour = calendar.get(Calendar.HOUR_OF_DAY);
            final int minute = calendar.get(Calendar.MINUTE);
            reminderTimeText.setText(timeFormat.format(calendar.getTime()));
            reminderTimeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bbase.getAnalytics().record("Complete_Clock_Time_Click", StringConstants.defaultValue());
                    TimePickerDialog mTimePicker = new TimePickerDialog(getActivity(),
                            new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
                                    // Only the label changes here. Nothing is saved until the user
                                    // repeats the program or leaves with the box checked.
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                                    calendar.set(Calendar.MINUTE, selectedMinute);
                                    calendar.set(Calendar.SECOND, 0);
                                    reminderTimeText.setText(timeFormat.format(calendar.getTime()));
                                }
                            }, hour, minute, DateFormat.is24HourFormat(ExerciseDoneActivity.this));
                    mTimePicker.show();
                }
            });
        }

        // Tells receivers registered for this action to reload, so other screens pick up the new
        // record.
        Intent intent = new Intent();
        intent.setAction("REFRESH_FRAGMENT_BROADCAST");
        sendBroadcast(intent);

        // Challenges also set the pending flag and send a second, challenge-specific broadcast.
        if (isChallenge) {
            SMSettings.getInstance().setPendingFlag(true);
            Intent intentChallenge = new Intent();
            intentChallenge.setAction("CHALLENGE_NEED_REFRESH");
            sendBroadcast(intentChallenge);
        }

        // Comes from RecordStats after saveRecord on first creation, so it includes the session
        // just finished.
        int completedCount = RecordStats.getCompletedCount(program.get_id());
        RecordStats.getCompletedCount(program.get_id());

        String describe = "";
        String programId = program.get_id();
        try {
            describe = SMDataHelper.getLocalizedString(programId, SMDataHelper.SM_NAME_TYPE.PROGRAME_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Challenges use a fixed title. Other programs use the localized name, which stays empty
        // if the lookup throws.
        String programName = isChallenge ? getResources().getString(R.string.programe_name_seven_day_challenge) : describe;


        shareParam = new ShareExerciseParam();
        shareParam.setCal(program.getKcal());
        shareParam.setActionCount(program.getAction().size());
        // Fixed at 7, the same value saveRecord stores as the duration.
        shareParam.setMinutes(7);
        shareParam.setTimes(completedCount);


        int drawable;
        if (isChallenge) {

            drawable = R.drawable.programe_complete_seven_day_challenge;
        } else {
            drawable = SMDataHelper.getDrawableResId(programId, SMDataHelper.SM_NAME_TYPE.PROGRAM_COMPLETE_DRAWABLE);
            // A resource id of 0 means no completion image is mapped for this program, so the
            // default loading image is used.
            if (drawable == 0) {
                drawable = R.drawable.sm_bg_default_fit_loading;
            }
        }


        shareParam.setDrawableId(drawable);
        String doneFor = "";
        if (isChallenge) {
            // Programs that report isChallenge must be ChallengeModel instances, or this cast
            // throws ClassCastException.
            ChallengeModel challengeModel = (ChallengeModel) program;
            int curPos = challengeModel.getCurPos();
            doneFor = getStageText(curPos);
        } else {
            // A count of 0 or 1 uses the single-time string; for example a count of 3 uses the
            // plural string formatted with 3.
            int strRes = (completedCount <= 1) ? R.string.finished_single_times : R.string.finished_times;
            doneFor = String.format(getResources().getString(strRes), completedCount);

        }
        shareParam.setDesc(doneFor);
        shareParam.setProgramName(programName);

        bindProgramInfo(shareParam);
    }

    private void bindProgramInfo(ShareExerciseParam shareParam) {
        FrameLayout programImgContainer = (FrameLayout) findViewById(R.id.view_program_img_container);
        ViewGroup.LayoutParams lp = programImgContainer.getLayoutParams();
        // Sets the image height from the screen width divided by a fixed ratio; for example a 1080
        // px wide screen gives 894 px.
        lp.height = (int) (DisplayUtils.getScreenWidth(this) / 1.2080536912751678);
        programImgContainer.setLayoutParams(lp);

        programImage = (ImageView) findViewById(R.id.iv_program);
        programNameText = (TextView) findViewById(R.id.tv_program_name);
        doneForText = (TextView) findViewById(R.id.tv_done_for);
        exerciseCountText = (TextView) findViewById(R.id.tv_program_exercise);
        minutesText = (TextView) findViewById(R.id.tv_program_mins);
        kcalText = (TextView) findViewById(R.id.tv_program_kcal);

        exerciseCountText.setText(shareParam.getActionCount() + " " + getResources().getString(R.string.exercises));
        minutesText.setText(shareParam.getMinutes() + " " + getResources().getString(R.string.exercise_minutes));
        kcalText.setText(shareParam.getCal() + " " + getResources().getString(R.string.exercise_kcal));
        programNameText.setText(shareParam.getProgramName());


        // The drawable is decoded without the memory cache and center-cropped to the resized
        // container, with the default image as placeholder.
        Glide.with(getActivity())
                .asBitmap()
                .load(shareParam.getDrawableId())
                .skipMemoryCache(true)
                .placeholder(R.drawable.sm_bg_default_fit_loading)
                .centerCrop()
                .into(programImage);
        doneForText.setText(shareParam.getDesc());
    }


    private void initStatusBar() {
        // Binds only once, and only on KitKat and later; on older versions the fake status bar
        // keeps its layout color.
        if (scrollView != null && scrollStatusBarController == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                final View statusBarView = findViewById(R.id.view_fake_staus_bar);
                int topShadowHeight = DisplayUtils.dpToPx(this, 24);
                scrollStatusBarController = new CustomScrollViewExpandBinder(scrollView, topShadowHeight);
                scrollStatusBarController.setProgressListener(new ShareCallbacks.BiValueCallback<Boolean, Float>() {
                    // Holds the previous progress so that the color changes only when progress
                    // moves between zero and non-zero. For example, 0 to 0.3 adds the shadow, 0.3
                    // to 0.6 does nothing, and a return to 0 makes it transparent.
                    float lastValue = 0;

                    @Override
                    public void onCallback(Boolean p1, Float p2) {
                        float currentValue = p2;
                        if (currentValue == 0 && lastValue != 0) {
                            statusBarView.setBackgroundColor(ContextCompat.getColor(bbase.getApp(), R.color
                                    .transparent));
                        } else if (currentValue > 0 && lastValue == 0) {
                            statusBarView.setBackgroundColor(ContextCompat.getColor(bbase.getApp(), R.color
                                    .sm_translucent_statusBar_shadow));
                        }
                        lastValue = currentValue;
                    }
                });
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
        }
        return false;
    }

    private void repeatProgram() {
        // The default reminder is saved only when the row is visible and checked. The same program
        // is then started again and this screen finishes.
        if (reminderView.getVisibility() == View.VISIBLE) {
            if (reminderCheckBox.isChecked()) {
                saveDefaultReminder();
            }
        }
        Navigator.getInstance().openWorkoutPlayFrom(this, program, "");
        Navigator.getInstance().slideRightIn(this);
        finish();
    }

    private void showReminderDialog() {
        bbase.getAnalytics().record("Dialog_PtoR_Show", StringConstants.defaultValue());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.program_reminder_dialog_content));
        // Null items, checked states and listener add no list to the dialog, so it shows only the
        // message and two buttons.
        builder.setMultiChoiceItems(null, null, null);
        builder.setNegativeButton(getResources().getString(R.string.program_reminder_dialog_no_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                bbase.getAnalytics().record("Dialog_PtoR_Later_Click", StringConstants.defaultValue());
                if (isChallenge) {
                    closeActivity();
                } else {
                    leaveActivity();
                }
            }
        });
        builder.setPositiveButton(getResources().getString(R.string.program_reminder_dialog_yes_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                bbase.getAnalytics().record("Dialog_PtoR_Cancel_Click", StringConstants.defaultValue());
                Intent intent = new Intent(ExerciseDoneActivity.this, AddReminderActivity.class);
                intent.putExtra("CURRENT_PROGRAM", program.get_id());
                startActivity(intent);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.color_text));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.color_text));
        // Set after show(), so the next back press skips the prompt even if the dialog was closed
        // without a choice.
        reminderDialogShown = true;
    }

    /**
     * When isNeedRefresh is true the screen just finishes; otherwise home is opened and this
     * activity is not finished here.
     */
    private void leaveActivity() {
        if (SMSettings.getInstance().isNeedRefresh()) {
            finish();
        } else {
            Navigator.getInstance().openHome(this);
        }
    }

    private void closeActivity() {
        finish();
    }

    /**
     * True only when the checkbox is unchecked (or not yet bound), the prompt has not been shown,
     * and no stored reminder covers the program. A checked box leads handleBack to the
     * save-and-exit path.
     */
    private boolean shouldShowReminderDialog() {
        boolean isNeedShow = reminderCheckBox != null ? !reminderCheckBox.isChecked() : true;
        isNeedShow &= !reminderDialogShown;
        isNeedShow &= !hasReminder();
        return isNeedShow;
    }

    /**
     * A reminder matches on the exact program id or, for a challenge, on any reminder id
     * containing "stage" or "seven_day_challenge". For example, a challenge with a stored reminder
     * "stage_2" counts as having one. The local isChallenge holds the same value as the field.
     */
    private boolean hasReminder() {
        ArrayList<SMReminder> array = SMDataHelper.getInstance().getLiteOrm().<SMReminder>query(SMReminder.class);
        boolean isChallenge = program.isChallenge();
        boolean hasReminder = false;
        boolean isPlayingChallengeProgram;
        for (SMReminder smReminder : array) {
            isPlayingChallengeProgram = smReminder.p_id.contains("stage")
                    || smReminder.p_id.contains("seven_day_challenge");
            if (smReminder.p_id.equals(program.get_id()) || (isChallenge && isPlayingChallengeProgram)) {
                hasReminder = true;
                break;
            }
        }
        return hasReminder;
    }

    private void markNewAchievement(String achievementType, SMAchievement achievement) {
        // Keeps one boolean and one id for each type, so when several achievements of a type
        // unlock in one pass, only the last id is kept. Any other type writes nothing.
        switch (achievementType) {
            case "TYPE_COMBOS":
                AppPrefs.getInstance().putBoolean("NEW_ACHIEVEMENT_HASCOMBOS", true);
                AppPrefs.getInstance().putString("NEW_ACHIEVEMENT_COMBOS", achievement.p_id);
                break;
            case "TYPE_DAYS":
                AppPrefs.getInstance().putBoolean("NEW_ACHIEVEMENT_HASDAYS", true);
                AppPrefs.getInstance().putString("NEW_ACHIEVEMENT_DAYS", achievement.p_id);
                break;
            case "TYPE_WORKOUTS":
                AppPrefs.getInstance().putBoolean("NEW_ACHIEVEMENT_HASWORKOUTS", true);
                AppPrefs.getInstance().putString("NEW_ACHIEVEMENT_WORKOUTS", achievement.p_id);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isChallenge) {
            // The challenge position is reported one-based, so a position of 0 is logged as "1".
            int curPos = ((ChallengeModel) program).getCurPos() + 1;
            bbase.getAnalytics().record(AnalyticsEvents.completeStagePvEvent(), curPos + "");
            HashMap<String, String> map = new HashMap<>();
            map.put("Complete_Stage_PV", curPos + "");
            bbase.getAnalytics().recordMap(AnalyticsEvents.completeStagePvEvent(), map);
        } else {
            bbase.getAnalytics().record("Complete_Activity_PV", StringConstants.defaultValue());
            bbase.getAnalytics().recordPageView("Complete_Activity_PV");
        }
    }

    /**
     * Runs only when the sw141 switch is on, using the fifth entry of the others list. The
     * container, already shown by the same switch in initViews, is set visible again once the
     * material loads.
     */
    private void loadAd() {
        boolean sw141 = SMSettings.getInstance().isAdsOpen("sw141");
        if (sw141) {
            final int davinciId = bbase.getAccountConfig().getMaterial().getOthers().get(4).getDavinciId();
            bbase.getAnalytics().recordAdEntry(davinciId);

            // The callback is created once and reused if loadAd runs again.
            if (adListener == null) {
                adListener = new MaterialController.AvailabilityCallback() {
                    @Override
                    public void onAvailable() {
                        try {
                            bbase.getMaterialController().showCustomView(davinciId, adContainer, new LargeDialogAdView(),
                                    new MaterialController.EmbeddedCallback() {
                                        @Override
                                        public void onFailed() {
                                        }

                                        @Override
                                        public void onLoaded(IEmbeddedMaterial iEmbeddedMaterial) {
                                            adContainer.setVisibility(View.VISIBLE);
                                        }
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onUnavailable() {

                    }

                    @Override
                    public void onError() {

                    }
                };
            }
            bbase.getMaterialController().checkAvailable(adListener);
        }
    }

    /**
     * Runs only when the sw146 switch is on, using the first entry of the others list. Exceptions
     * from the config lookup or the availability check are caught and logged.
     */
    private void loadInterstitial() {
        boolean sw146 = SMSettings.getInstance().isAdsOpen("sw146");
        if (sw146) {
            try {
                final int davinciId = bbase.getAccountConfig().getMaterial().getOthers().get(0).getDavinciId();
                bbase.getAnalytics().recordAdEntry(davinciId);
                if (interstitialListener == null) {
                    interstitialListener = new MaterialController.AvailabilityCallback() {
                        @Override
                        public void onAvailable() {
                            try {
                                bbase.getMaterialController().showPopup(davinciId, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onUnavailable() {

                        }

                        @Override
                        public void onError() {

                        }
                    };
                }
                bbase.getMaterialController().checkAvailable(interstitialListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void handleBack() {
        if (shouldShowReminderDialog()) {
            showReminderDialog();
        } else {
            if (reminderView.getVisibility() == View.VISIBLE) {
                if (reminderCheckBox.isChecked()) {
                    saveDefaultReminder();
                }
            }
            // The rating dialog is shown only if it was not shown today, the user has not rated
            // yet, and the material controller is not ready; otherwise the screen is left at once.
            if (!DateUtils.isToday(AppPrefs.getInstance().getLong("LAST_SHOW_RATE_US", 0L))
                    && !AppPrefs.getInstance().getBoolean("NEED_TO_RATE", false)
                    && !bbase.getMaterialController().isReady() && !bbase.getMaterialController().isReady()) {
                bbase.getRateUs().setAppName(getString(R.string.app_name));
                bbase.getRateUs().setOnRateListener(new RateUs.OnRateListener() {
                    @Override
                    public void onRate(int rate) {
                        // After a rating the NEED_TO_RATE preference is set, so the dialog is not
                        // offered again.
                        AppPrefs.getInstance().putBoolean("NEED_TO_RATE", true);
                        // Hiding the row also stops a later back press from saving the default
                        // reminder, because that save needs the row to be visible.
                        if (reminderView.getVisibility() == View.VISIBLE) {
                            reminderView.setVisibility(View.GONE);
                        }
                    }
                });
                // Stored before the dialog shows, so a second back press on the same day skips the
                // rating and leaves the screen.
                AppPrefs.getInstance().putLong("LAST_SHOW_RATE_US", System.currentTimeMillis());
                bbase.getRateUs().setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (reminderView.getVisibility() == View.VISIBLE) {
                            reminderView.setVisibility(View.GONE);
                        }
                    }
                });
                bbase.getRateUs().show(getActivity(), "support@mail.example");
            } else {
                if (isChallenge) {
                    closeActivity();
                } else {
                    leaveActivity();
                }
            }
        }
    }

    /**
     * Turns the HH:mm label into the next future time. For example, with the time now 21:30,
     * "20:00" is scheduled for tomorrow and "22:15" for today. The reminder repeats, is open, and
     * is tied to this program id.
     */
    private void saveDefaultReminder() {

        String[] time = reminderTimeText.getText().toString().split(":");

        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTimeInMillis(System.currentTimeMillis());

        long currentMills = System.currentTimeMillis();
        Calendar selectedCalendar = Calendar.getInstance();
        selectedCalendar.setTimeInMillis(System.currentTimeMillis());
        if (time == null || time.length != 2) {
            time[0] = "20";
            time[1] = "00";
        }
        selectedCalendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(time[0]));
        selectedCalendar.set(Calendar.MINUTE, Integer.valueOf(time[1]));
        // A selected time that has already passed today moves to the same time tomorrow.
        if (currentMills > selectedCalendar.getTimeInMillis()) {
            selectedCalendar.add(Calendar.DATE, 1);
        }

        SMReminder reminder = new SMReminder();
        reminder.setRepeat(true);
        reminder.setOpen(true);
        reminder.setUpdateTime(System.currentTimeMillis());
        reminder.setNoticeTime(selectedCalendar.getTimeInMillis());
        reminder.setCreateTime(System.currentTimeMillis());
        reminder.setP_id(program.get_id());
        SMDataHelper.getInstance().getLiteOrm().save(reminder);
        // Any alarm for this reminder is cancelled before it is scheduled, so it is not scheduled
        // twice.
        AlarmScheduler.cancelAlarm(this, reminder);
        AlarmScheduler.scheduleAlarm(this, reminder);
    }

    /**
     * Turns a zero-based challenge position into a stage and a day of seven days each; for
     * example, position 9 gives stage 2, day 3.
     */
    private String getStageText(int pos) {
        String dayText = String.format(getResources().getString(R.string.stage_and_day),
                (pos / 7 + 1) + "", pos % 7 + 1 + "");
        return dayText;
    }

    // share
    private void shareResult() {
        bbase.getAnalytics().record("Complete_Share_Click", StringConstants.defaultValue());
        // Passes the same parameters the summary card shows.
        Navigator.getInstance().openShareProgramDetail(this, shareParam);
    }

    @Override
    protected void onDestroy() {
        // The shared RateUs object outlives this screen, so its listeners, which refer to this
        // screen's views, are cleared here. The ad callbacks are dropped as well.
        super.onDestroy();
        adListener = null;
        interstitialListener = null;
        bbase.getRateUs().setOnCancelListener(null);
        bbase.getRateUs().setOnRateListener(null);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from started screens are only logged; nothing on this screen depends on them.
        bbase.log("onActivityResult: " + requestCode + " , " + resultCode);
    }
}
