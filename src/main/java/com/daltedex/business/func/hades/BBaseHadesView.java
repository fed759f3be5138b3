/*
 * A MaterialViewCompat subclass that adds only its two constructors.
 */
package com.daltedex.business.func.hades;

import android.content.Context;
import android.util.AttributeSet;

import com.mobutils.android.mediation.compat.MaterialViewCompat;

/**
 * The container layouts place for an embedded material.
 */
public class BBaseHadesView extends MaterialViewCompat {
    public BBaseHadesView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls the Context-and-AttributeSet constructor, so this one must stay.
     */
    public BBaseHadesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
