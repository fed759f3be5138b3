package daltedex.lifestyle.beautyfit.refactoring.common.callback;

/** Small callbacks shared by screens and helpers. */
public interface ShareCallbacks {

    /** A value produced in the background, e.g. the path of a saved image. */
    interface ResultCallback<T> {
        void onResult(T result);
    }

    /** Something finished (no value). */
    interface Callback {
        void onComplete();
    }

    interface BiValueCallback<A, B> {
        void onCallback(A first, B second);
    }

    interface RequestLoginListener {
        void onRequestLogin();
    }

    /** Go on with the step that was waiting, e.g. after an ad check passed. */
    interface ProceedCallback {
        void proceed();
    }
}
