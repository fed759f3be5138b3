// Stand-in for the Eden activation SDK's extra-info item (a key and a value; the activation stand-in sends no extra info).
package com.daltedex.eden;

public class InfoItem {
    public void setKey(String key) {
    }

    public void setValue(String value) {
    }
}
