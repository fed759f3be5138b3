// Stand-in for the Facebook SDK's HttpMethod (the Graph stand-in answers reads only).
package com.facebook;

public enum HttpMethod {
    GET
}
