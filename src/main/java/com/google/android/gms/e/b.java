package com.google.android.gms.e;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.android.gms.common.g;
import com.google.android.gms.common.h;
import com.google.android.gms.common.i;

/**
 * Runs a_2.a(context) on a worker thread and hands the outcome to the listener on the main thread,
 * where AsyncTask runs onPostExecute.
 */
final class b extends AsyncTask {
    final Context a;
    final c b;

    b(Context context, c listener) {
        this.a = context;
        this.b = listener;
    }

    protected Integer a(Void... voids) {
        try {
            a_2.a(this.a);
            // Zero means no exception was thrown; either exception type turns into its own nonzero
            // code.
            return Integer.valueOf(0);
        } catch (h exception) {
            return Integer.valueOf(exception.a());
        } catch (g exception) {
            return Integer.valueOf(exception.a);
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
        if (num.intValue() == 0) {
            this.b.a();
            return;
        }
        // Every nonzero code is passed on with the intent i.b gives for that code.
        Intent intent = i.b(num.intValue());
        this.b.a(num.intValue(), intent);
    }
}
