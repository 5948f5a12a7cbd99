// Stand-in for a Google Play services internal class known only by its ProGuard name nb (the
// source of a message handled by dm); it exists nowhere under this name and has no members that
// internal/ll.java uses.
package com.google.android.gms.internal;

public class nb {
}
