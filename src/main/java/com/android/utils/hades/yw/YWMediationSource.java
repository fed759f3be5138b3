package com.android.utils.hades.yw;

import com.android.utils.hades.sdk.HadesSdk;
import com.mobutils.android.mediation.api.StripSize;

/**
 * Each constant carries a numeric ad space id. initSpaces registers all of them with
 * HadesSdk.adSpaces.
 */
public enum YWMediationSource {
    yw_bn(2329),
    yw_bn_t(2330),
    yw_e_h(2331),
    yw_nt(2332),

    yw_wf(2333),
    yw_ctr(2334),

    yw_ittt(2335),
    yw_ittt_2(2336),
    yw_hu(2337);

    private int mSpace;

    YWMediationSource(int space) {
        mSpace = space;
    }

    public int getAdSpace() {
        return mSpace;
    }

    public static void initSpaces() {
        // Embedded spaces pass 1 and, for most of them, a strip size. yw_wf and yw_ctr are created
        // without a size.
        HadesSdk.adSpaces.createEmbeddedSource(yw_bn.getAdSpace(), 1, StripSize.STRIP_320x50);
        HadesSdk.adSpaces.createEmbeddedSource(yw_bn_t.getAdSpace(), 1, StripSize.STRIP_320x50);
        HadesSdk.adSpaces.createEmbeddedSource(yw_e_h.getAdSpace(), 1, StripSize.STRIP_300x250);
        HadesSdk.adSpaces.createEmbeddedSource(yw_nt.getAdSpace(), 1, StripSize.STRIP_320x50);
        HadesSdk.adSpaces.createEmbeddedSource(yw_wf.getAdSpace(), 1);
        HadesSdk.adSpaces.createEmbeddedSource(yw_ctr.getAdSpace(), 1);

        HadesSdk.adSpaces.createPopupSource(yw_ittt.getAdSpace(), StripSize.STRIP_300x250);
        HadesSdk.adSpaces.createPopupSource(yw_ittt_2.getAdSpace(), StripSize.STRIP_300x250);
        HadesSdk.adSpaces.createPopupSource(yw_hu.getAdSpace(), StripSize.STRIP_300x250);
        // Iterating values() marks every space as internal, including any constant added later.
        for (YWMediationSource space: values()) {
            HadesSdk.adSpaces.setInternalSpace(space.getAdSpace(), true);
        }
        // Only yw_ittt_2 receives the host's clean-up type.
        HadesSdk.adSpaces.setCleanUpType(yw_ittt_2.getAdSpace(), HadesSdk.getConfig().getCleanUpType());
    }
}
