/*
 * Declares the two roles of a text-to-speech screen: a view that supplies the host Activity and a
 * context, and a presenter that speaks, stops and reports readiness, driven by visibility
 * callbacks.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.fragment.tts;

import android.app.Activity;

import daltedex.lifestyle.beautyfit.refactoring.presentation.callback.ContextProvider;
import daltedex.lifestyle.beautyfit.refactoring.presentation.callback.VisibilityCallback;

public interface SpeechContract {

    interface ActivityView extends ContextProvider {

        Activity getHostActivity();

    }

    interface SpeechPresenter extends VisibilityCallback {

        void speak(String words);

        boolean isReady();

        int getState();

        void stop();

        String getSpeechString(int resId);
    }
}
