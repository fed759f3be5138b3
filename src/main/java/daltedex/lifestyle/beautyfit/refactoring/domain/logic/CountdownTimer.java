package daltedex.lifestyle.beautyfit.refactoring.domain.logic;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Schedule a countdown until a time in the future, with
 * regular notifications on intervals along the way.
 * <p>
 * Example of showing a 30 second countdown in a text field:
 * <p>
 * <pre class="prettyprint">
 * new CountdownTimer(30000, 1000) {
 * <p>&nbsp;&nbsp;&nbsp;&nbsp;public void onTick(long millisUntilFinished) {
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;mTextField.setText("seconds remaining: " +
 * millisUntilFinished / 1000);
 * &nbsp;&nbsp;&nbsp;&nbsp;}
 * <p>
 * &nbsp;&nbsp;&nbsp;&nbsp;public void onFinish() {
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;mTextField.setText("done!");
 * &nbsp;&nbsp;&nbsp;&nbsp;}
 * }.start();
 * </pre>
 * <p>
 * The calls to {@link #onTick(long)} are synchronized to this object so that
 * one call to {@link #onTick(long)} won't ever occur before the previous
 * callback is complete.  This is only relevant when the implementation of
 * {@link #onTick(long)} takes an amount of time to execute that is significant
 * compared to the countdown interval.
 */
public abstract class CountdownTimer {
    // Timer tag
    private static final String TAG = CountdownTimer.class.getSimpleName();

    // Total duration of the countdown in millis.
    private final long totalMillis;

    // The interval in millis that the user receives callbacks
    private final long tickInterval;

    // boolean representing if the timer was cancelled
    private boolean cancelled = false;

    // boolean representing if the timer was paused
    private boolean paused = false;

    // previous remaining millis (record the millis before pause)
    private long remainingMillis;

    // elapsed realtime at which the countdown finishes
    private long finishTime;

    /**
     * @param totalMillis    The number of millis in the future from the call
     *                       to {@link #start()}
     *                       until the countdown is done and {@link #onFinish()}
     *                       is called.
     * @param tickInterval   The interval along the way to receive
     *                       {@link #onTick(long)} callbacks.
     */
    public CountdownTimer(long totalMillis, long tickInterval) {
        this.totalMillis = totalMillis;
        this.tickInterval = tickInterval;
    }

    /**
     * Cancel the countdown.
     */
    public final void cancel() {
        handler.removeMessages(MSG);
        cancelled = true;
    }

    /**
     * Start the countdown.
     */
    public synchronized final CountdownTimer start() {
        // A zero or negative duration finishes at once, synchronously, with no message scheduled.
        if (totalMillis <= 0) {
            onFinish();
        } else {
            // The deadline uses elapsedRealtime so wall-clock changes do not shift it.
            finishTime = SystemClock.elapsedRealtime() + totalMillis;
            handler.sendMessage(handler.obtainMessage(MSG));
            cancelled = false;
            paused = false;
        }
        return this;
    }

    /**
     * Pause the countdown (move to background).
     * @return remaining millis
     */
    public long pause() {
        // Stores time left: finishTime 10000 at now 4000 gives 6000. A second pause overwrites it
        // with the later reading.
        remainingMillis = finishTime - SystemClock.elapsedRealtime();
        paused = true;
        return remainingMillis;
    }

    /**
     * Resume the countdown (move to foreground).
     * @return remaining millis
     */
    public long resume() {
        // New deadline is now plus the stored remainder: 6000 left at now 20000 gives 26000.
        // Ticking stops at the first message handled while paused, so a new one is posted.
        finishTime = remainingMillis + SystemClock.elapsedRealtime();
        paused = false;
        handler.removeMessages(MSG);
        handler.sendMessage(handler.obtainMessage(MSG));
        return remainingMillis;
    }

    /**
     * Callback fired on regular interval.
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();


    private static final int MSG = 1;


    // handles counting down
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The lock keeps a tick from overlapping start().
            synchronized (CountdownTimer.this) {
                // Paused: stop ticking until resumed.
                if (paused) {
                    return;
                }

                final long millisLeft = finishTime - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < tickInterval) {
                    // less than one interval left: tick, then wait for the finish
                    onTick(millisLeft);
                    // The last tick waits exactly the remainder, so the next message lands on the
                    // deadline and finishes.
                    if (!cancelled) {
                        sendMessageDelayed(obtainMessage(MSG), millisLeft);
                    }
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + tickInterval - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than tickInterval to
                    // happen.  Instantly fire again, so the display is roughly correct.
                    while (delay < 0) {
                        // Rounds an overrun up to the next interval: interval 1000 and onTick
                        // taking 2300 gives -1300, then 700.
                        delay += tickInterval;
                    }

                    // A cancel during onTick ends the chain here; cancel also removes any queued
                    // message.
                    if (!cancelled) {
                        sendMessageDelayed(obtainMessage(MSG), delay);
                    }
                }
            }
        }
    };
}
