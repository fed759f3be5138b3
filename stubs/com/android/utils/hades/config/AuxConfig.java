// Stand-in for the hades ad SDK's auxiliary config type.
package com.android.utils.hades.config;

public interface AuxConfig {
}
