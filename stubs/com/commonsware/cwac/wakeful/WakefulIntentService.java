// Stand-in for com.commonsware.cwac.wakeful.WakefulIntentService (CWAC Wakeful), which no served
// repository offers. It has only what service/BackgroundWorkService and util/BackgroundWorkHelper
// use: sendWakefulWork(Context, Intent), the (String) constructor and doWakefulWork(Intent). A
// partial wake lock is taken when the work is sent and released once doWakefulWork has run; the
// queue and the worker thread are IntentService's.
package com.commonsware.cwac.wakeful;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

public abstract class WakefulIntentService extends IntentService {

    private static final String LOCK_NAME = "com.commonsware.cwac.wakeful.WakefulIntentService";

    // One reference-counted lock for the process: one count per piece of work not yet done.
    private static PowerManager.WakeLock lockStatic = null;

    public WakefulIntentService(String name) {
        super(name);
        // A work item that was cut short by the process dying is handed in again.
        setIntentRedelivery(true);
    }

    /**
     * The work itself, run on IntentService's worker thread while the wake lock is held.
     */
    protected abstract void doWakefulWork(Intent intent);

    private static synchronized PowerManager.WakeLock getLock(Context context) {
        if (lockStatic == null) {
            PowerManager mgr = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            lockStatic = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LOCK_NAME);
            lockStatic.setReferenceCounted(true);
        }
        return lockStatic;
    }

    /**
     * Takes the wake lock, then starts the service named by intent, which releases it when its
     * doWakefulWork has returned.
     */
    public static void sendWakefulWork(Context context, Intent intent) {
        getLock(context).acquire();
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PowerManager.WakeLock lock = getLock(this);
        // A redelivered intent lost its count with the old process.
        if (!lock.isHeld() || (flags & START_FLAG_REDELIVERY) != 0) {
            lock.acquire();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        try {
            doWakefulWork(intent);
        } finally {
            PowerManager.WakeLock lock = getLock(this);
            if (lock.isHeld()) {
                lock.release();
            }
        }
    }
}
