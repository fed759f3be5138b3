/*
 * Carries the content uri of a file to share on Instagram, fixed once constructed.
 */
package com.daltedex.colibrow.sharekits.channel.instagram;

public class InstagramParam {

    private final String fileUri;

    public InstagramParam(String fileUri) {
        this.fileUri = fileUri;
    }

    public String getFileUri() {
        return fileUri;
    }
}
