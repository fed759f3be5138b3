// Stand-in for the Eden activation SDK's activation kind.
package com.daltedex.eden;

public enum ActivateType {
    NEW, UPGRADE
}
