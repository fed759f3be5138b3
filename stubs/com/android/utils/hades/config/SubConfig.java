// Stand-in for the hades ad SDK's sub-config type.
package com.android.utils.hades.config;

public interface SubConfig {
}
