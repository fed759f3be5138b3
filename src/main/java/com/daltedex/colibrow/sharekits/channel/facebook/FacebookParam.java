package com.daltedex.colibrow.sharekits.channel.facebook;

import java.io.Serializable;

/**
 * A Facebook link share: the image file uploaded for the link (none: the default image), the
 * token that uploads it, and the post's texts.
 */
public class FacebookParam implements Serializable {

    private String filePath;
    private String validToken;
    private String title;
    private String description;
    private String hashtag;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getValidToken() {
        return validToken;
    }

    public void setValidToken(String validToken) {
        this.validToken = validToken;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHashtag() {
        return hashtag;
    }

    public void setHashtag(String hashtag) {
        this.hashtag = hashtag;
    }
}
