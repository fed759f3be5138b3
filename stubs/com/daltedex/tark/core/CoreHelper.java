// Stand-in for the tark core helper: the replacement server answers plain (unencrypted) data, handed on as it is.
package com.daltedex.tark.core;

public class CoreHelper {
    public static String decrtptResult(String data) {
        return data;
    }
}
