/*
 * Runs a workout program and switches between its play and pause screens. onCreate reads the
 * program model from the intent and finishes at once if it is missing. On a fresh start it records
 * the start time and the program as a recent entry, then adds the play fragment. Pausing hides the
 * play fragment behind a pause fragment; continue or back removes it and resumes play. Quitting
 * may show an exit ad, then finishes. The AppSession foreground flag is true between onResume and
 * onPause.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.AppPrefs;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.SMSettings;
import daltedex.lifestyle.beautyfit.model.AbstractModels;
import daltedex.lifestyle.beautyfit.refactoring.common.AppSession;
import daltedex.lifestyle.beautyfit.refactoring.domain.popup.DavinciAdLoader;
import daltedex.lifestyle.beautyfit.refactoring.domain.usecase.UseCaseFactory;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.fragment.WorkoutPauseFragment;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.fragment.WorkoutPlayFragment;

public class WorkoutPlayActivity extends VideoViewBaseActivity implements WorkoutPauseFragment.PauseListener, WorkoutPlayFragment.WorkoutPlayListener {

    /**
     * Created on a fresh start, or found again by the "workout_play" tag after a restore; back
     * handling and the pause swap both use it.
     */
    WorkoutPlayFragment playFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_workout_play;
    }

    @Override
    protected StatusBarMode getStatusBarMode() {
        return StatusBarMode.NO_STATUS_BAR;
    }


    @Override
    protected void onBeforeSetContent() {
        super.onBeforeSetContent();
    }

    /**
     * Program read from the "key_program_model" extra; when it is null the activity finishes
     * before any fragment exists.
     */
    AbstractModels model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        model = (AbstractModels) getIntent().getSerializableExtra("key_program_model");
        if (model == null) {
            finish();
            return;
        }

        // After a restore the fragment manager re-adds both fragments itself, so only their
        // references are looked up. Adding again would stack duplicates, and the start time and
        // recent record would be written a second time.
        if (savedInstanceState != null) {
            playFragment = (WorkoutPlayFragment) getSupportFragmentManager().findFragmentByTag("workout_play");
            pauseFragment = (WorkoutPauseFragment) getSupportFragmentManager().findFragmentByTag("workout_pause");
            return;
        }

        // Written only on a fresh start, so rotating the screen keeps the original start time.
        AppPrefs.getInstance(this).putLong("PROGRAM_START_TIME", System.currentTimeMillis());

        // Every challenge model is recorded under the one id "seven_day_challenge" instead of its
        // own id.
        String program_id = model.isChallenge() ? "seven_day_challenge" : model.get_id();
        UseCaseFactory.createDailyRecordUseCase().addRecentSearch(program_id);

        playFragment = WorkoutPlayFragment.newInstance(model);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.view_container, playFragment, "workout_play")
                .commit();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Flag that the workout screen is in the foreground
        AppSession.workoutInForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppSession.workoutInForeground = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open pause screen. Otherwise the play fragment may consume it, and
        // only when handleBackPress returns false does the default back run.
        if (hasPauseFragment()) {
            resumeFromPause();
        } else if (!playFragment.handleBackPress()) {
            super.onBackPressed();
        }
    }

    private boolean hasPauseFragment() {
        // The field stays set after the fragment is removed, so non-null alone does not mean the
        // pause screen is showing; isAdded decides.
        return pauseFragment != null && pauseFragment.isAdded();
    }

    private void resumeFromPause() {
        if (hasPauseFragment()) {
            // Showing play and removing pause in one transaction keeps the container from holding
            // both or neither. resumeWorkout then restarts play.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.show(playFragment);
            transaction.remove(pauseFragment);
            transaction.commit();

            playFragment.resumeWorkout();
        }
    }

    @Override
    public void onContinue() {
        resumeFromPause();
    }

    @Override
    public void onStopWorkout() {
        onWorkoutQuit();
    }

    @Override
    public void onWorkoutPaused(AbstractModels.ActionBean actionBean, int actionIndex, int roundIndex) {
        // The guard keeps a second pause event from stacking another pause fragment on the first.
        if (!hasPauseFragment()) {
            pauseFragment = WorkoutPauseFragment.newInstance(actionBean, actionIndex, roundIndex);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.view_container, pauseFragment, "workout_pause");
            transaction.hide(playFragment);
            transaction.commit();

        }
    }

    @Override
    public void onWorkoutQuit() {
        // The isFinishing check means repeated quit calls show at most one ad and call finish
        // once.
        if (!isFinishing()) {
            showExitAd();
            finish();
        }
    }

    /**
     * Set on pause or by tag lookup on restore, and left set after removal.
     */
    WorkoutPauseFragment pauseFragment;

    private void showExitAd() {
        DavinciAdLoader adLoader;
        // The ad is shown only when SMSettings reports ads open for this key; its id comes from
        // the exit entry of the bbase config material.
        if (SMSettings.getInstance().isAdsOpen("sw144")) {
            int adId = bbase.config().getMaterial().getExit().getDavinciId();
            adLoader = new DavinciAdLoader(adId);
            adLoader.show();
        }
    }

}
