/*
 * A shared Executor that posts each runnable to the main thread's queue, so the runnables run
 * there in the order they were posted.
 */
package daltedex.lifestyle.beautyfit.refactoring.common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs callbacks on the main thread.
 */
public class CallbackExecutor implements Executor {

    private static final CallbackExecutor INSTANCE = new CallbackExecutor();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static CallbackExecutor getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        // Returns at once, and the runnable runs later, even when execute is called on the main
        // thread.
        handler.post(command);
    }
}
