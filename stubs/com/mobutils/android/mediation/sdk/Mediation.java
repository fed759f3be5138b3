// Stand-in for the ad mediation SDK's service: each request on a created source is filled with a PlaceholderMaterial.
package com.mobutils.android.mediation.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.mobutils.android.mediation.api.ICustomMaterialView;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IMaterialMediaView;
import com.mobutils.android.mediation.api.IMediation;
import com.mobutils.android.mediation.api.IMediationManager;
import com.mobutils.android.mediation.api.IPopupMaterial;
import com.mobutils.android.mediation.api.IStripMaterial;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;
import com.mobutils.android.mediation.api.MediationCleanUpType;
import com.mobutils.android.mediation.api.StripSize;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Mediation implements IMediation, IMediationManager, Application.ActivityLifecycleCallbacks {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<Integer> sources = new HashSet<>();
    private final Map<Integer, LoadMaterialCallBack> pending = new HashMap<>();
    private final Map<Integer, PlaceholderMaterial> loaded = new HashMap<>();
    private Activity current;

    public Mediation(Context context) {
        this.context = context.getApplicationContext();
        ((Application) this.context).registerActivityLifecycleCallbacks(this);
    }

    Activity currentActivity() {
        return current;
    }

    @Override
    public void createEmbeddedSource(int space, int loadCount) {
        sources.add(space);
    }

    @Override
    public void createEmbeddedSource(int space, int loadCount, StripSize size) {
        sources.add(space);
    }

    @Override
    public void createPopupSource(int space) {
        sources.add(space);
    }

    @Override
    public void createPopupSource(int space, StripSize size) {
        sources.add(space);
    }

    @Override
    public void createStripSource(int space) {
        sources.add(space);
    }

    @Override
    public void createIncentiveSource(int space) {
        sources.add(space);
    }

    /** Answers on the main thread: a placeholder for a created source, a failure otherwise. */
    @Override
    public void requestMaterial(final int space, LoadMaterialCallBack callBack) {
        pending.put(space, callBack);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!pending.containsKey(space)) {
                    return;
                }
                LoadMaterialCallBack callBack = pending.remove(space);
                boolean filled = sources.contains(space);
                if (filled) {
                    loaded.put(space, new PlaceholderMaterial(Mediation.this, space));
                }
                if (callBack != null) {
                    if (filled) {
                        callBack.onFinished();
                    } else {
                        callBack.onFailed();
                    }
                }
            }
        });
    }

    @Override
    public void finishRequest(int space) {
        pending.remove(space);
    }

    @Override
    public List<IEmbeddedMaterial> fetchEmbeddedMaterial(int space) {
        PlaceholderMaterial material = loaded.remove(space);
        return material == null ? null : Collections.<IEmbeddedMaterial>singletonList(material);
    }

    @Override
    public IPopupMaterial fetchPopupMaterial(int space) {
        return loaded.remove(space);
    }

    @Override
    public IStripMaterial fetchStripMaterial(int space) {
        return loaded.remove(space);
    }

    // The placeholders are the same on every space, so these settings change nothing.
    @Override
    public void setInternalSpace(int space, boolean internal) {
    }

    @Override
    public void setCleanUpType(int space, MediationCleanUpType type) {
    }

    @Override
    public View registerCustomMaterialView(ICustomMaterialView view, final IEmbeddedMaterial material) {
        View root = view.getRootView();
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PlaceholderMaterial) material).click();
            }
        });
        return root;
    }

    @Override
    public View registerCustomMaterialView(ICustomMaterialView view, IEmbeddedMaterial material, float ratio) {
        return registerCustomMaterialView(view, material);
    }

    /** A plain grey block in place of the material's media. */
    @Override
    public IMaterialMediaView createMaterialMediaView() {
        final View media = new View(context);
        media.setBackgroundColor(Color.GRAY);
        media.setMinimumHeight(160);
        return new IMaterialMediaView() {
            @Override
            public void setMediaStyle(int style) {
            }

            @Override
            public void setEmbeddedMaterial(IEmbeddedMaterial material) {
            }

            @Override
            public void setFitType(int type) {
            }

            @Override
            public View getView() {
                return media;
            }
        };
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (current == activity) {
            current = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
