/*
 * Base logger that writes to the Android log under a per-instance tag, filtered by
 * AppSettings.Debug_Threadhold. Debug, info, warning and error are emitted when that setting is at
 * most 3, 4, 5 and 6 respectively, so a setting of 5 leaves only warnings and errors. Reportable
 * errors are also sent as a network command through NetworkAgentManager.
 */
package com.pribevan.mars.core.common.utils.log;

import android.util.Log;

import com.pribevan.mars.core.AppSettings;
import com.pribevan.mars.net.NetworkAgentManager;
import com.pribevan.mars.net.NetworkDefine;

import java.util.LinkedList;
import java.util.List;

public abstract class TaggedLogger
{
    private String tag = "MARS";
    /**
     * Holds the messages already reported by this instance. It is never cleared here, so it caps
     * this logger's reports for its lifetime.
     */
    private List<String> recentErrors = new LinkedList<String>();

    public TaggedLogger(String tag)
    {
        this.tag = tag;
    }

    private void sendReport(String code, String des, String angle)
    {
        // The argument order sent is description, angle, code and then a constant "1".
        String params[] = {des, angle, code, "1"};
        NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent, 6, params);
    }

    protected void debug(String text)
    {
        if (AppSettings.Debug_Threadhold <= 3)
            Log.d(tag, text);
    }
    /**
     * The else binds to the inner if, so at info level a null throwable is logged without a stack
     * trace.
     */
    protected void info(String text, Throwable e)
    {
        if (AppSettings.Debug_Threadhold <= 4)
            if (e != null)
                Log.i(tag, text, e);
            else
                Log.i(tag, text);
    }
    protected void logError(String text, Throwable e, boolean reportable)
    {
        // Reporting is nested under the level check, so with a setting above 6 nothing is logged
        // or sent.
        if (AppSettings.Debug_Threadhold <= 6)
        {
            if (e != null)
                Log.e(tag, text, e);
            else
                Log.e(tag, text);
            if (!reportable)
                return;
            // each distinct message is reported once, up to 30 messages
            if (this.recentErrors.size() >= 30)
                return;
            // Duplicates are found by a linear string comparison over at most 30 entries.
            for (String s : this.recentErrors)
                if (s.equals(text))
                    return;
            // The report is sent before the message is recorded, with code "0" and an empty angle.
            sendReport("0", text, "");
            this.recentErrors.add(text);
        }
    }
    protected void logWarning(String text, Throwable e)
    {
        if (AppSettings.Debug_Threadhold <= 5)
            if (e != null)
                Log.w(tag, text, e);
            else
                Log.w(tag, text);
    }
}
