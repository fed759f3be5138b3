package com.daltedex.business.func.hades;

/**
 * Templates an embedded material is shown in (MaterialController.showEmbedded).
 */
public enum BBaseTemplate {
    full_v2
}
