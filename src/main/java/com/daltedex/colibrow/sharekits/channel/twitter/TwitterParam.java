/*
 * A mutable holder for a tweet's file uri and description; both stay null until their setters are
 * called.
 */
package com.daltedex.colibrow.sharekits.channel.twitter;

public class TwitterParam {

    private String fileUri;
    private String description;

    public String getFileUri() {
        return fileUri;
    }

    public void setFileUri(String fileUri) {
        this.fileUri = fileUri;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
