/*
 * A placeholder that fills every processor slot before PermissionManager assigns the real ones. A
 * message that reaches it only logs an error.
 */
package com.pribevan.mars.core.common;

import com.pribevan.mars.core.common.utils.UjLog;

class DefaultProcessor implements PermissionManager.MessageProcessor {
    final PermissionManager manager;

    DefaultProcessor(PermissionManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void process(PermissionManager.MessageData data) {
        UjLog.LogErr("You should override PermissionProcesser!");
    }
}
