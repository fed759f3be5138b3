// Stand-in for the Eden activation SDK: activates the device by itself and answers a token it makes from the assist's device id and package.
package com.daltedex.eden;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Eden {
    private static final int STATE_NONE = 0;
    private static final int STATE_INITIALIZED = 1;
    private static final int STATE_ACTIVATED = 2;

    private static EdenAssist assist;
    private static ActivateType activateType;
    private static int state = STATE_NONE;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void setAssist(EdenAssist edenAssist) {
        assist = edenAssist;
    }

    public static EdenAssist getAssist() {
        return assist;
    }

    public static int getState() {
        return state;
    }

    public static void setActivateType(ActivateType type, Context context) {
        activateType = type;
    }

    /** Ready once an enabled assist is set; the answer comes on the main thread. */
    public static void initialize(Context context, final ActivateListener listener) {
        final boolean ready = assist != null && assist.isEnabled();
        if (ready) {
            assist.onPrepare();
            state = STATE_INITIALIZED;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onActivateResult(ready);
            }
        });
    }

    /** Answers a cookie-style response with the device's token, then the result. */
    public static void activate(Context context, final ActivateListener listener) {
        final boolean ready = state != STATE_NONE;
        final String token = ready ? UUID.nameUUIDFromBytes((assist.getDeviceId() + "/" + assist.getAppPackage()).getBytes()).toString() : null;
        if (ready) {
            Map<String, String> info = new HashMap<>();
            info.put("type", String.valueOf(activateType));
            assist.saveActive("eden_activate", info);
            state = STATE_ACTIVATED;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (token != null) {
                    listener.onActivateResponse("auth_token=" + token + "; path=/");
                }
                listener.onActivateResult(token != null);
            }
        });
    }
}
