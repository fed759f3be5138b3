/*
 * Drives a five-second countdown on a skip screen that is tied to an Android lifecycle, and tears
 * that screen down when the lifecycle ends. On resume a Timer fires CountdownTask once a second.
 * Each tick posts to the timer view's thread, lowers the shared countdown and shows it, and at
 * zero dismisses through the SkipDismissListener. A click on the skip button or the timer view
 * dismisses at once. Pause cancels the task, and destroy detaches the view, drops the callbacks,
 * stops the timer, unregisters from the lifecycle and destroys the material.
 */
package com.daltedex.business.func.hades.enterskip;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.business.R;
import com.daltedex.business.bbase;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.OnMaterialClickListener;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class EnterSkipMaterial implements LifecycleObserver, View.OnClickListener, OnMaterialClickListener {
    private static EnterSkipMaterial instance;
    private IEmbeddedMaterial material;

    private EnterSkipMaterial() {
    }

    @Override
    public void onMaterialClick() {
        // Reports the click with the provider's skip count, or 0 when no provider is set.
        bbase.usage().recordMaterialClick(getSkipCount());
    }

    private int getSkipCount() {
        return countProvider != null ? countProvider.getSkipCount() : 0;
    }

    private TextView timerView;
    private TimerTask timerTask;
    private View skipView;
    private SkipDismissListener dismissListener;
    private SkipCountProvider countProvider;
    private Lifecycle lifecycle;

    boolean skipping;
    /**
     * Starts at 5 and each tick pre-decrements it, so the view shows 4, 3, 2, 1, 0. Pause does not
     * reset it.
     */
    private volatile int countdown = 5;

    private Timer timer = new Timer();

    private void dismiss() {
        if (dismissListener != null) {
            dismissListener.dismiss();
        }
    }

    private boolean canShow() {
        return true;
    }

    /**
     * The first tick comes after 1000 ms and then one comes every 1000 ms. The Timer is recreated
     * if destroy has nulled it.
     */
    private void startCountdown() {
        if (getCountdownSeconds() > 0) {
            if (timerTask == null) {
                timerTask = new CountdownTask();
            }
            if (timer == null) {
                timer = new Timer();
            }
            // A TimerTask can be scheduled only once. Pause discards the task, so each resume
            // builds a new one here.
            timer.schedule(timerTask, 1000, 1000);
        }
    }

    private void finishSkip() {
        if (getCountdownSeconds() > 0) {
            dismiss();
        }
    }

    private int getCountdownSeconds() {
        return 5;
    }

    @Override
    public void onClick(View v) {
        // Both views dismiss, but only the skip button also records a usage event.
        if (v.getId() == R.id.btn_launch_skip) {
            dismiss();
            bbase.usage().record("/B/ENTER_SKIP_CLICK_SKIP");
        } else if (v.getId() == R.id.tv_launch_timer) {
            dismiss();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onActivityResume() {
        if (canShow()) {
            startCountdown();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onActivityPause() {
        // Stops the ticks while paused. The countdown keeps its value, so the next resume
        // continues from it.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onActivityDestroy() {
        if (skipView != null) {
            ViewGroup viewGroup = (ViewGroup) skipView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(skipView);
            }
            skipView = null;
        }
        dismissListener = null;
        countProvider = null;
        skipping = false;
        // Cancelling ends the Timer's thread, and nulling it lets startCountdown create a fresh
        // Timer.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        bbase.materials().release(getSkipCount());
        // Unregistering stops further lifecycle callbacks to this observer.
        if (lifecycle != null) {
            lifecycle.removeObserver(instance);
            lifecycle = null;
        }
        if (material != null) {
            material.destroy();
            material = null;
        }
    }

    class CountdownTask extends TimerTask {
        @Override
        public void run() {
            // This runs on the Timer's own thread, so the view update is posted to the view's UI
            // thread, and it is skipped when there is no view.
            if (timerView != null) {
                timerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // %2d pads the number to two characters, so a countdown of 5 becomes 4 and
                        // shows as " 4".
                        timerView.setText(String.format(Locale.getDefault(), "%2d", --countdown));
                        if (countdown == 0) {
                            // getCountdownSeconds returns 5, so finishSkip always dismisses here.
                            // The task is dropped but the Timer stays alive.
                            finishSkip();
                            timerTask.cancel();
                            timerTask = null;
                        }
                    }
                });
            }
        }
    }
}
