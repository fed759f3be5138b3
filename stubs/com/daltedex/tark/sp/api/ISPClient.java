// Stand-in for the tark SP plug-in's client API.
package com.daltedex.tark.sp.api;

public interface ISPClient {
    boolean isShowAppLS(boolean defValue);
}
