// Stand-in for the ad mediation SDK's API (com.mobutils.android.mediation), called members only.
package com.mobutils.android.mediation.api;

public enum StripSize {
    STRIP_320x50, STRIP_300x250
}
