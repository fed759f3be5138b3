/*
 * Adapts the abstract countdown to a callback interface: each tick and the finish go to a
 * listener, which may be null and is dropped by cancelAndRelease.
 */
package daltedex.lifestyle.beautyfit.refactoring.domain.logic;

public class ListenableCountdownTimer extends CountdownTimer {
    private CountdownListener listener;
    private int index;

    public ListenableCountdownTimer(int index, long totalMillis, long tickInterval, CountdownListener listener) {
        super(totalMillis, tickInterval);
        this.index = index;
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (listener != null) {
            listener.onTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if (listener != null) {
            listener.onFinish();
        }
    }

    /**
     * Pending ticks are cancelled first, then the listener is nulled, so any later onTick or
     * onFinish does nothing.
     */
    public void cancelAndRelease() {
        super.cancel();
        listener = null;
    }

    public interface CountdownListener {
        void onFinish();
        void onTick(long millisUntilFinished);
    }
}
