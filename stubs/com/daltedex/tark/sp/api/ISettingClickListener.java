// Stand-in for the tark SP plug-in API type ISettingClickListener (no member is called).
package com.daltedex.tark.sp.api;

public interface ISettingClickListener {
}
