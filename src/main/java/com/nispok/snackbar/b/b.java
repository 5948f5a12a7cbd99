/*
 * Callback interface with two methods, each taking one int value.
 */
package com.nispok.snackbar.b;

public interface b {
    void a(int value);

    void b(int value);
}
