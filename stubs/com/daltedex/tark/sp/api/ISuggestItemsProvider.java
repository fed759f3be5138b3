// Stand-in for the tark SP plug-in API type ISuggestItemsProvider (no member is called).
package com.daltedex.tark.sp.api;

public interface ISuggestItemsProvider {
}
