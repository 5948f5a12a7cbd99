/*
 * Binder handed to clients that bind to NotificationSoundService; it holds the service instance so
 * callers in the same package can reach it through getService.
 */
package it.jalteno.PillReminderLite.service;

import android.os.Binder;

public class NotificationSoundBinder extends Binder
{

    final NotificationSoundService service;

    public NotificationSoundBinder(NotificationSoundService notificationsoundservice)
    {
        super();
        service = notificationsoundservice;
    }

    NotificationSoundService getService() {
        return service;
    }
}
