/*
 * Callback pair: onNetworkLost when no network remains, otherwise onNetworkChanged with the type.
 */
package daltedex.lifestyle.beautyfit.network;

public interface NetworkChangeListener {
    void onNetworkLost();
    void onNetworkChanged(NetworkType networkType);
}
