package com.daltedex.business.func.firebase.dynamiclink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.daltedex.business.bbase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's links (sevenfit://link/NAME?key=value): NAME picks a registered screen, which opens
 * with the query parameters as string extras.
 */
public class DynamicLinkManager {
    private final Map<String, Class> targets = new HashMap<>();

    public void register(List<DynamicLinkTarget> list) {
        for (DynamicLinkTarget target : list) {
            targets.put(target.getName(), target.getActivity());
        }
    }

    /** Opens the screen the link names; false when it names none. */
    public boolean open(Context from, Uri link) {
        Class target = link == null ? null : targets.get(link.getLastPathSegment());
        if (target == null) {
            return false;
        }
        Intent intent = new Intent(from, target);
        for (String key : link.getQueryParameterNames()) {
            intent.putExtra(key, link.getQueryParameter(key));
        }
        from.startActivity(intent);
        bbase.usage().record("dynamic_link_open", link.getLastPathSegment());
        return true;
    }

    /** Receives the links (the manifest's VIEW filter) and opens their screen. */
    public static class LinkActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            bbase.dynamicLink().open(this, getIntent().getData());
            finish();
        }
    }
}
