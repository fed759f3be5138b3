// Interim minimal version (only what the local data layer calls); the business-layer work replaces this file.
package com.daltedex.business.utils;

import com.daltedex.business.bbase;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class DeviceIds {

    /** The asset's text, or null when it cannot be read. */
    public static String loadJson(String assetName) {
        try (InputStream in = bbase.getContext().getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
