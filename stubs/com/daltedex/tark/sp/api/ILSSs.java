// Stand-in for the tark SP plug-in API type ILSSs (no member is called).
package com.daltedex.tark.sp.api;

public interface ILSSs {
}
