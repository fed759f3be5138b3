/*
 * Preloads the account's placements and keeps the popup ones by davinci id until they are
 * released. start() walks others plus exit: popup types are loaded into the cache through the
 * material controller, while embedded and strip ones are only requested. Each finished load
 * fetches the popup and tells the single load listener. The cache and the showing mark are plain
 * fields with no locking.
 */
package com.daltedex.business.func.hades;

import android.content.Context;

import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.bbase;
import com.daltedex.business.config.MaterialType;
import com.daltedex.business.func.hades.listener.AdLoadListener;
import com.mobutils.android.mediation.api.IPopupMaterial;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the account's materials ahead (bbase.preloader()) and hands the popup ones out from its
 * cache (bbase.ads()). A material handed out counts as showing until it is released.
 */
public class PopupCache {
    private final Map<Integer, IPopupMaterial> cached = new HashMap<>();
    private AdLoadListener loadListener;
    private IPopupMaterial showing;

    public void start(Context context, boolean popup, boolean embedded, boolean strip) {
        AccountConfig.Material material = bbase.account().getMaterial();
        // Copies others so that adding exit leaves the config's list unchanged; enterskip and
        // luckwind are not loaded here.
        List<AccountConfig.MaterialBean> beans = new ArrayList<>(material.getOthers());
        beans.add(material.getExit());
        for (AccountConfig.MaterialBean bean : beans) {
            // Exit may be missing from the config, so null entries are skipped.
            if (bean == null) {
                continue;
            }
            String type = bean.getType();
            // Types match only by exact enum name, for example "popup"; a type that matches no
            // enabled kind loads nothing.
            if (popup && MaterialType.popup.name().equals(type)) {
                load(bean.getDavinciId());
            } else if ((embedded && MaterialType.embedded.name().equals(type)) || (strip && MaterialType.strip.name().equals(type))) {
                // Embedded and strip materials are only requested, with no callback, and are never
                // cached here.
                bbase.hades().requestMaterial(bean.getDavinciId(), null);
            }
        }
    }

    private void load(final int id) {
        bbase.hades().requestMaterial(id, new LoadMaterialCallBack() {
            @Override
            public void onFinished() {
                // One popup is kept per id; a later load of the same id replaces the entry.
                IPopupMaterial material = bbase.hades().fetchPopupMaterial(id);
                if (material != null) {
                    cached.put(id, material);
                }
                // The listener hears of every finished load, even one that brought no material
                // back.
                if (loadListener != null) {
                    loadListener.onLoaded();
                }
            }

            @Override
            public void onFailed() {
                if (loadListener != null) {
                    loadListener.onFailed();
                }
            }
        });
    }

    /** A listener set after a load is told at once. */
    public void setLoadListener(AdLoadListener listener) {
        loadListener = listener;
        // Replays only onLoaded, and only when something is already cached; an earlier failure is
        // not replayed.
        if (listener != null && !cached.isEmpty()) {
            listener.onLoaded();
        }
    }

    public IPopupMaterial getCachedMaterial(int id) {
        // Hands out without removing: the material stays cached until released, and the last one
        // handed out is the showing one.
        IPopupMaterial material = cached.get(id);
        if (material != null) {
            showing = material;
        }
        return material;
    }

    public void releaseMaterial(IPopupMaterial material) {
        // Removes a cache entry holding this material, so its id's entry goes even when the caller
        // has only the material.
        cached.values().remove(material);
        // A different showing material keeps its mark.
        if (showing == material) {
            showing = null;
        }
        // Destroyed even when it was not in the cache.
        material.destroy();
    }

    public void clearMaterial(int id) {
        IPopupMaterial material = cached.get(id);
        // An id with nothing cached is ignored.
        if (material != null) {
            releaseMaterial(material);
        }
    }

    public boolean isShowing() {
        return showing != null;
    }
}
