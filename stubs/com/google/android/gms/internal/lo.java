// Stand-in for a Google Play services internal class known only by its ProGuard name lo (a
// response read from a message's parameters); it exists nowhere under this name. Only the
// members internal/ll.java calls.
package com.google.android.gms.internal;

import java.util.Map;

public class lo {

    private final Map params;

    public lo(int code, Map params) {
        this.params = params;
    }

    /**
     * @return the error text given in the parameters
     */
    public String b() {
        return String.valueOf(params == null ? null : params.get("errors"));
    }

    /**
     * @return the request type given in the parameters
     */
    public String e() {
        return String.valueOf(params == null ? null : params.get("type"));
    }
}
