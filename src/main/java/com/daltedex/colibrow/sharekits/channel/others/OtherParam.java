package com.daltedex.colibrow.sharekits.channel.others;

/**
 * A share to any app that takes an image: the chooser's title, the image's content uri and a text.
 */
public class OtherParam {

    private final String title;
    private final String fileUri;
    private final String text;

    public OtherParam(String title, String fileUri, String text) {
        this.title = title;
        this.fileUri = fileUri;
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public String getFileUri() {
        return fileUri;
    }

    public String getText() {
        return text;
    }
}
