// Stand-in for the hades ad SDK's material provider type (obfuscated name kept).
package com.android.utils.hades.a;

public interface d {
}
