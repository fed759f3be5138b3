package com.cynoza.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

/**
 * A service that is bound instead of started (Api26Compat): each intent dispatched over its binder
 * reaches onStartCommand on the main thread, as a start would.
 */
public class CompatService extends Service {
    private int startId;

    private final IAidlCompatService.Stub binder = new IAidlCompatService.Stub() {
        @Override
        public void dispatch(final Intent intent) {
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onStartCommand(intent, 0, ++startId);
                }
            });
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
