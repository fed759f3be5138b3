/*
 * Wraps Android TextToSpeech for one screen: onShown creates an engine, onHidden shuts it down,
 * and speak, stop and isReady consult a small integer state between those calls. Text requested
 * while the engine is still initializing is kept as a single pending string and spoken once onInit
 * succeeds; a newer request replaces the older one. If the display locale has no voice, the engine
 * switches to English and getSpeechString then reads strings from an English resource context so
 * text and voice match. onHidden relies on the engine that onShown created, so calls must
 * alternate in that order.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.fragment.tts.impl;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import com.daltedex.business.bbase;

import daltedex.lifestyle.beautyfit.refactoring.common.utils.LocaleUtils;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.fragment.tts.SpeechContract;

import java.util.Locale;

public class SpeechPresenterImpl implements SpeechContract.SpeechPresenter {

    private static final String TAG = SpeechPresenterImpl.class.getSimpleName();

    private SpeechContract.ActivityView activityView;

    private TextToSpeech tts;
    // 0 idle, 1 initializing, 2 ready, 3 initialization failed
    private int state = 0;

    private boolean localeSupported; // check supporting this locale
    private Context localContext; // get english locale string

    public SpeechPresenterImpl(SpeechContract.ActivityView activityView) {
        this.activityView = activityView;
    }

    @Override
    public void onShown() {
        initTts();
    }

    @Override
    public void onHidden() {
        released = true;
        state = 0;
        tts.shutdown();
    }


    private void initTts() {
        state = 1;
        released = false;
        tts = new TextToSpeech(activityView.getHostActivity(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // Ignores a callback from an engine already released by onHidden, so a late init
                // cannot set the state back to ready or speak.
                if (released) {
                    return;
                }
                if (status == TextToSpeech.SUCCESS) {
                    // Reached even when the locale falls back to English; localeSupported then stays false
                    // so getSpeechString picks English strings to match the voice.
                    state = 2;
                    Locale locale = LocaleUtils.getLocale(activityView.getHostActivity());
                    int resultLocale = tts.setLanguage(locale);
                    if (resultLocale == TextToSpeech.LANG_MISSING_DATA || resultLocale == TextToSpeech.LANG_NOT_SUPPORTED) {
                        tts.setLanguage(getEnglishLocale());
                        localeSupported = false;
                        bbase.log(TAG, "onInit: text speech init failed, code: " + resultLocale + " , " + locale.getLanguage());
                    } else {
                        localeSupported = true;
                        bbase.log(TAG, "onInit: text speech init success");
                    }
                    // Speaks the text queued while state was 1; isReady is already true because
                    // state was set to 2 above, so speak goes straight to the engine.
                    if (!TextUtils.isEmpty(pendingText)) {
                        speak(pendingText);
                        pendingText = "";
                    }
                } else {
                    state = 3;
                }
            }
        });
    }

    private String pendingText;

    @Override
    public boolean isReady() {
        return state == 2;
    }

    /**
     * True from onHidden until the next onShown; only onInit reads it.
     */
    private boolean released;

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void speak(String words) {
        if (isReady()) {
            bbase.log(TAG, "speakWords: " + words);
            try {
                // QUEUE_FLUSH drops whatever is still being spoken, so each call replaces the
                // previous utterance.
                tts.speak(words, TextToSpeech.QUEUE_FLUSH, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (state == 1) {
            pendingText = words;
            bbase.log(TAG, "speakWords: waiting: " + words);
        }
    }

    @Override
    public void stop() {
        if (isReady()) {
            tts.stop();
        }
        // Cleared even when not ready, so a stop during initialization cancels the speech onInit
        // would otherwise play.
        pendingText = "";
    }

    @Override
    public String getSpeechString(int resId) {
        String result;
        // Below API 17 the screen's own locale is used regardless of localeSupported, since
        // createConfigurationContext needs API 17.
        if (!localeSupported && Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The English context is built once from the app context and then reused for the
            // lifetime of this presenter.
            if (localContext == null) {
                Configuration configuration = new Configuration(bbase.getContext().getResources().getConfiguration());
                configuration.setLocale(getEnglishLocale());
                localContext = bbase.getContext().createConfigurationContext(configuration);
            }
            result = localContext.getResources().getString(resId);
        } else {
            result = activityView.getContext().getString(resId);
        }
        return result;
    }

    private Locale getEnglishLocale() {
        return Locale.ENGLISH;
    }
}
