/*
 * Static logging front over one TaggedLogger tagged "MARS", created on first use. Each static
 * method forwards its message to that shared logger's debug, info, logWarning or logError.
 */
package com.pribevan.mars.core.common.utils;

import com.pribevan.mars.core.common.utils.log.TaggedLogger;

public class UjLog extends TaggedLogger
{
    private static UjLog instance;
    public static UjLog getInstance()
    {
        if (instance == null)
            instance = new UjLog("MARS");
        return instance;
    }

    public UjLog(String tag)
    {
        super(tag);
    }

    public static void LogDebug(String message)
    {
        getInstance().debug(message);
    }

    public static void LogErr(String message)
    {
        // Defaults the flag to false.
        LogErr(message, false);
    }

    public static void LogErr(String message, Throwable tr)
    {
        getInstance().logError(message, tr, false);
    }

    /**
     * Passes no throwable; the flag goes on as logError's third argument.
     */
    public static void LogErr(String message, boolean stackTrack)
    {
        getInstance().logError(message, null, stackTrack);
    }

    // LogInfo
    public static void LogInfo(String message)
    {
        // Passes null as the second argument to info, as LogWarn does for logWarning.
        getInstance().info(message, null);
    }

    public static void LogWarn(String message)
    {
        getInstance().logWarning(message, null);
    }

}
