/*
 * Type names; a placement's type string must equal one exactly.
 */
package com.daltedex.business.config;

public enum MaterialType {
    embedded, popup, strip, incentive
}
