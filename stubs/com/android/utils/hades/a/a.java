// Stand-in for the hades ad SDK's sub-config provider type (obfuscated name kept).
package com.android.utils.hades.a;

public interface a {
}
