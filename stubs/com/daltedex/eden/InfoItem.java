// Stand-in for the Eden activation SDK's extra-info item (a key and a value sent with the activation).
package com.daltedex.eden;

public class InfoItem {
    private String key;
    private String value;

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
