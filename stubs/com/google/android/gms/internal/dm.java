// Stand-in for a Google Play services internal interface known only by its ProGuard name dm (a
// handler for a message with parameters); it exists nowhere under this name. Only the member
// internal/ll.java implements.
package com.google.android.gms.internal;

import java.util.Map;

public interface dm {

    void a(nb source, Map params);
}
