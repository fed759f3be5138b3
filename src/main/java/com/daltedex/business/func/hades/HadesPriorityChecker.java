/*
 * Records once, as a usage event, whether isShowAppLS(true) on the object returned by
 * com.android.utils.hades.sp.c.a() is true, then stores a flag in AppPrefs so later calls skip the
 * work. check() creates a checker, with its own HandlerThread, only while that flag is unset.
 * While c.a() returns an instance of sp.a, the check is queued again on the handler thread 10
 * seconds later. After any other result, pending messages are cleared and the thread is quit.
 */
package com.daltedex.business.func.hades;

import android.os.Handler;
import android.os.HandlerThread;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.AppPrefs;

class HadesPriorityChecker {

    private final HandlerThread checkerThread;
    private final Handler handler;
    /**
     * Set while a recheck is queued, so repeated calls during that wait do not post a second one.
     */
    private boolean waiting;

    private final Runnable recheckTask = new Runnable() {
        @Override
        public void run() {
            // Clears the flag first so that, if the result is still of that type, checkPriority
            // can queue the next retry.
            waiting = false;
            checkPriority();
        }
    };

    private HadesPriorityChecker() {
        waiting = false;
        // Each checker starts its own thread. The first checkPriority call runs on the caller's
        // thread; only the retries run on this one.
        checkerThread = new HandlerThread("checker");
        checkerThread.start();
        handler = new Handler(checkerThread.getLooper());
    }

    static void check() {
        if (!isChecked()) {
            new HadesPriorityChecker().checkPriority();
        }
    }

    private void checkPriority() {
        if (isChecked()) {
            bbase.logWithTag("HadesPriorityChecker", "checkHadesPriority: checked");
            return;
        }
        if (com.android.utils.hades.sp.c.a() instanceof com.android.utils.hades.sp.a) {
            bbase.logWithTag("HadesPriorityChecker", "EmptyClient. isWaiting: " + waiting);
            if (!waiting) {
                waiting = true;
                handler.postDelayed(recheckTask, 10 * 1000);
            }
            return;
        }
        try {
            if (com.android.utils.hades.sp.c.a().isShowAppLS(true)) {
                bbase.logWithTag("HadesPriorityChecker", "HADES_PRIORITY_HIGH");
                bbase.usage().recordEvent("/B/HADES_PRIORITY_HIGH");
            } else {
                bbase.logWithTag("HadesPriorityChecker", "HADES_PRIORITY_LOW");
                bbase.usage().recordEvent("/B/HADES_PRIORITY_LOW");
            }

            // Stored only after the event has been recorded. If an IncompatibleClassChangeError
            // skips this line, the flag stays unset and a later check() tries again.
            AppPrefs.getInstance().putBoolean("bbase_checked_hades_priority", true);
        } catch (IncompatibleClassChangeError e) {
            e.printStackTrace();
        }

        // Reached after either outcome of the check and ends the retry thread. On API 18 and
        // above, quitSafely still handles messages that are already due, while quit drops them.
        try {
            handler.removeCallbacksAndMessages(null);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                checkerThread.quitSafely();
            } else {
                checkerThread.quit();
            }
        } catch (Exception e) {
            bbase.logWarningWithTag("HadesPriorityChecker", "HandlerThread quit failed");
            e.printStackTrace();
        }
    }

    private static boolean isChecked() {
        return AppPrefs.getInstance().getBoolean("bbase_checked_hades_priority", false);
    }
}
