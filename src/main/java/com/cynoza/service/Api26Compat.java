package com.cynoza.service;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * On API 26 and later, the service is bound instead of started, and intents reach it through
 * dispatch calls over the IAidlCompatService binder.
 */
@TargetApi(26)
public class Api26Compat extends CompatBase {

    /**
     * There is one connection per service component. Entries are never removed; a disconnect only
     * clears their remote.
     */
    private ConcurrentHashMap<ComponentName, CompatConnection> remoteConnections = new ConcurrentHashMap<>();

    /**
     * This connection ignores its callbacks and serves only to hold bindings made through
     * bindService.
     */
    private ServiceConnection fallbackConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    class CompatConnection implements ServiceConnection {
        IAidlCompatService remote;
        private int state = 0;
        /**
         * Holds intents that arrive before the binder connects. They are drained in arrival order
         * once it does.
         */
        private final ConcurrentLinkedQueue<Intent> pendingIntents = new ConcurrentLinkedQueue<>();
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            this.remote = IAidlCompatService.Stub.asInterface(service);
            onRemoteConnected(name, this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            this.remote = null;
            onRemoteDisconnected(name);
        }

        @Override
        public void onBindingDied(ComponentName name) {
            this.remote = null;
            onRemoteDisconnected(name);
        }

        IAidlCompatService getRemote() {
            return remote;
        }

        void setRemote(IAidlCompatService remote) {
            this.remote = remote;
        }

        void enqueue(Intent intent) {
            this.pendingIntents.add(intent);
        }

        public ConcurrentLinkedQueue<Intent> getPending() {
            return this.pendingIntents;
        }
    }

    /**
     * If not connected, binds and queues the intent. If connected, dispatches it directly. A null
     * intent only triggers a bind, using an explicit intent for the component.
     */
    private void startCompatService(Context context, Class<? extends CompatService> serviceClass, Intent intent) {
        Context appContext = context.getApplicationContext();
        ComponentName name = new ComponentName(appContext, serviceClass);
        CompatConnection connection = getRemote(name);
        // A connection whose remote is null after a disconnect is reused, so its queued intents
        // survive the rebind.
        if (connection == null || connection.getRemote() == null) {
            CompatLog.info("vz-Api26Compat", "startCompatService to bind service");
            if (connection == null) {
                connection = new CompatConnection();
                putRemote(name, connection);
            }

            if (intent == null) {
                intent = new Intent();
                intent.setComponent(name);
            } else {
                // The queued intent is also the one passed to bindService, so the caller's intent
                // must name the service component.
                connection.enqueue(intent);
            }

            appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } else {
            CompatLog.info("vz-Api26Compat", "startCompatService failed Service has started");
            if (intent != null) {
                try {
                    // If this call throws, the intent is queued again and the service is rebound.
                    connection.getRemote().dispatch(intent);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    connection.setRemote(null);
                    connection.enqueue(intent);
                    appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                }
            }
        }
    }

    @Override
    public void startService(Context context, Class<? extends CompatService> serviceClass) {
        startCompatService(context, serviceClass, null);
    }

    @Override
    public void bindService(Context context, Intent service) {
        context.bindService(service, this.fallbackConnection, Context.BIND_AUTO_CREATE);
    }

    private void onRemoteConnected(ComponentName name, CompatConnection connection) {
        CompatLog.info("vz-Api26Compat", "serviceConnection.onServiceConnected.begin");
        putRemote(name, connection);
        IAidlCompatService remote = connection.getRemote();
        Intent pendingIntent;
        // An intent whose dispatch throws is logged and dropped, and draining continues with the
        // next one.
        while ((pendingIntent = connection.getPending().poll()) != null) {
            try {
                remote.dispatch(pendingIntent);
            } catch (RemoteException e) {
                e.printStackTrace();
                CompatLog.error("vz-Api26Compat", "error lost intent " + pendingIntent);
            }
        }
        CompatLog.info("vz-Api26Compat", "serviceConnection.onServiceConnected.end");
    }

    private void onRemoteDisconnected(ComponentName name) {
        CompatLog.info("vz-Api26Compat", "serviceConnection.onServiceDisconnected");
        clearRemote(name);
    }

    private void putRemote(ComponentName name, CompatConnection connection) {
        if (name == null) {
            CompatLog.error("vz-Api26Compat", "error putRemote name is null");
            return;
        }
        remoteConnections.put(name, connection);
    }

    /**
     * Keeps the connection and its queue in the map, so a later startCompatService rebinds through
     * the same object.
     */
    private void clearRemote(ComponentName name) {
        CompatConnection connection = getRemote(name);
        if (connection != null) {
            connection.setRemote(null);
        }
    }

    private CompatConnection getRemote(ComponentName name) {
        if (name == null) {
            return null;
        }
        return remoteConnections.get(name);
    }

}
