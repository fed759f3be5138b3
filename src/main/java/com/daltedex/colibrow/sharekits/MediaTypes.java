/*
 * Holds one shared OkHttp media type for PNG images.
 */
package com.daltedex.colibrow.sharekits;

import okhttp3.MediaType;

public class MediaTypes {

    public static final MediaType IMAGE = MediaType.parse("image/png");
}
