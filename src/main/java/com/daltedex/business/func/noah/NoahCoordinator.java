/*
 * Bridges the init manager's presentation callbacks to the presentation layer. The single instance
 * is created lazily and added to bbase.initManager by register(). Show and hide go through the
 * NoahPresentation singleton for the application, and refresh goes to PresentationClient. Each
 * call catches and prints any exception, so a presentation failure never reaches the caller.
 */
package com.daltedex.business.func.noah;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.presentation.NoahPresentation;
import com.daltedex.presentation.service.PresentationClient;

public final class NoahCoordinator implements NoahCallback {
    private static volatile NoahCoordinator instance;
    private static final Object lock = new Object();

    /**
     * Double-checked locking on a volatile field creates one instance. addCallback runs on every
     * register() call, not only the first one.
     */
    public static void register() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new NoahCoordinator();
                }
            }
        }
        bbase.initManager.addCallback(instance);
    }

    private NoahCoordinator() {
    }

    @Override
    public void onPresentationRequested() {
        showPresentation();
    }

    @Override
    public void hidePresentation() {
        try {
            NoahPresentation.getInstance(bbase.app()).hide();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refresh() {
        try {
            PresentationClient.refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showPresentation() {
        try {
            NoahPresentation.getInstance(bbase.app()).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
