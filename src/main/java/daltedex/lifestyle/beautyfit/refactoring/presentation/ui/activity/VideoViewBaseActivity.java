/*
 * Base for video screens: wraps the base context so AUDIO_SERVICE comes from the application
 * context, while every other service name, null included, resolves through the wrapped base as
 * usual.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity;

import android.content.Context;
import android.content.ContextWrapper;

public abstract class VideoViewBaseActivity extends SMBaseActivity {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(new ContextWrapper(base) {
            // the audio service is taken from the application context
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name)) {
                    return getApplicationContext().getSystemService(name);
                }
                return super.getSystemService(name);
            }
        });
    }
}
