/*
 * Keeps one process-wide instance of the contraception package's ContraceptionManager, built on
 * the application context and reached through static methods. initialize, getContraceptionFor and
 * initializeAndReload create it when needed, while getContraception and reload only log an error
 * if called first.
 */
package it.jalteno.PillReminderLite.util;

import android.content.Context;

import it.jalteno.PillReminderLite.contraception.Contraception;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.apache.log4j.Logger;

/**
 * Contraception Manager
 */
public class ContraceptionManager
{
    private static final String LOG_TAG = "ContraceptionManager";
    private static final Logger LOG = Logger.getLogger(LOG_TAG);

    /**
     * Process-wide instance; it stays null until initialize or a method taking a context
     * initializes it.
     */
    private static it.jalteno.PillReminderLite.contraception.ContraceptionManager contraception = null;

    /**
     * Set once and never cleared, so later initialize calls keep the first instance.
     */
    private static boolean initialized = false;
    private static Context appContext = null;
    private static boolean suspended = false;

    /**
     * A null context throws NullPointerException on the first call, since getApplicationContext is
     * called on it.
     */
    public static void initialize(Context context)
    {
        LOG.trace("initialize():");

        if (!initialized)
        {
            LOG.debug("initialize(): First initialization.");

            appContext = context.getApplicationContext();
            contraception = new it.jalteno.PillReminderLite.contraception.ContraceptionManager(appContext);
            initialized = true;
        }
    }

    /**
     * Uses the same Contraception.DATE_FORMAT pattern as parseDate, so a formatted value parses
     * back; a new formatter is built on each call.
     */
    public static String formatDate(LocalDateTime date)
    {
        return org.joda.time.format.DateTimeFormat.forPattern(Contraception.DATE_FORMAT).print(date);
    }

    public static LocalDateTime parseDate(String date)
    {
        return org.joda.time.format.DateTimeFormat.forPattern(Contraception.DATE_FORMAT).parseLocalDateTime(date);
    }

    /**
     * Before initialization this logs an error and returns null.
     */
    public static it.jalteno.PillReminderLite.contraception.ContraceptionManager getContraception()
    {
        if (!initialized)
        {
            LOG.error("getContraception(): ContraceptionManager not initialized!");
        }
        return contraception;
    }

    public static it.jalteno.PillReminderLite.contraception.ContraceptionManager getContraceptionFor(Context ctx)
    {
        if (!initialized && ctx != null)
        {
            initialize(ctx.getApplicationContext());
        }

        return contraception;
    }

    public static void reload()
    {
        if (!initialized)
        {
            LOG.error("reload(): ContraceptionManager not initialized!");
            return;
        }

        contraception.reload();
    }

    /**
     * A null ctx skips initialization, after which reload only logs an error.
     */
    public static void initializeAndReload(Context ctx)
    {
        if (!initialized && ctx != null)
        {
            initialize(ctx.getApplicationContext());
        }

        reload();
    }

    /**
     * Returns true only when the given date's day equals the stored original alarm's day; false
     * when not initialized or the lookup throws NullPointerException.
     */
    public static boolean isBeforeStoredDate(LocalDateTime date)
    {
        boolean ris = false;

        if (initialized)
        {
            try
            {
                // Get the stored original alarm date.
                LocalDate alarmDate = PillReminderDb.getOriginalAlarm(appContext).toLocalDate();

                // Is it before the given date?
                ris = date.toLocalDate().isEqual(alarmDate);
            }
            catch (NullPointerException e)
            {

            }
        }

        return ris;
    }

    /**
     * Only stored here; no method of this class reads it.
     */
    public static void suspend()
    {
        suspended = true;
    }

    public static boolean isSuspended()
    {
        return suspended;
    }

    public static void resume()
    {
        suspended = false;
    }
}
