/*
 * Turns the install outcome into one status code: 0 on success, otherwise the code carried by
 * whichever Play Services exception was thrown. On the main thread, 0 calls onProviderInstalled;
 * any other code calls onProviderInstallFailed with that code and the Intent that i.b returns for
 * it.
 */
package com.google.android.gms.e;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.i;
import com.google.android.gms.security.ProviderInstaller;

/**
 * Runs ProviderInstaller.installIfNeeded(context) on a worker thread and hands the outcome to the listener on the main thread,
 * where AsyncTask runs onPostExecute.
 */
final class b extends AsyncTask {
    final Context a;
    final ProviderInstaller.ProviderInstallListener b;

    b(Context context, ProviderInstaller.ProviderInstallListener listener) {
        this.a = context;
        this.b = listener;
    }

    /**
     * Both exception types map to their own error code, so the caller always gets an Integer and
     * never an exception.
     */
    protected Integer a(Void... voids) {
        try {
            ProviderInstaller.installIfNeeded(this.a);
            return Integer.valueOf(0);
        } catch (GooglePlayServicesRepairableException exception) {
            return Integer.valueOf(exception.getConnectionStatusCode());
        } catch (GooglePlayServicesNotAvailableException exception) {
            return Integer.valueOf(exception.errorCode);
        }
    }

    @Override
    protected Object doInBackground(Object[] objArr) {
        return a((Void[]) objArr);
    }

    @Override
    protected void onPostExecute(Object obj) {
        a((Integer) obj);
    }

    protected void a(Integer num) {
        // Zero is the success value set in a; every nonzero value is treated as a failure.
        if (num.intValue() == 0) {
            this.b.onProviderInstalled();
            return;
        }
        Intent intent = i.b(num.intValue());
        this.b.onProviderInstallFailed(num.intValue(), intent);
    }
}
