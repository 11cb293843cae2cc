/*
 * The handler slot for MESSAGE_ONCONFIRM, which passes the message's permission array to the
 * current callbacks' OnConfirm.
 */
package com.pribevan.mars.core.common;

class ConfirmProcessor implements PermissionManager.MessageProcessor {
    final PermissionManager manager;

    ConfirmProcessor(PermissionManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void process(PermissionManager.MessageData data) {
        PermissionManager.GetCallback().OnConfirm(data.getPermissions());
    }
}
