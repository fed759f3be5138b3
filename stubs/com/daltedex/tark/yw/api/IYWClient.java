// Stand-in for the tark YW plug-in's client API (no member is called).
package com.daltedex.tark.yw.api;

public interface IYWClient {
}
