/*
 * The handler slot for MESSAGE_ONCANCEL, which passes the message's permission array to the
 * current callbacks' OnCancel.
 */
package com.pribevan.mars.core.common;

class CancelProcessor implements PermissionManager.MessageProcessor {
    final PermissionManager manager;

    CancelProcessor(PermissionManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void process(PermissionManager.MessageData data) {
        PermissionManager.GetCallback().OnCancel(data.getPermissions());
    }
}
