// Stand-in for the maker's billing SDK event-tracker interface, under the obfuscated name the app implements.
package com.daltedex.billing.b;

import java.util.Map;

public interface a {
    void a(String event);

    void a(String event, String value);

    void a(String event, Map values);
}
