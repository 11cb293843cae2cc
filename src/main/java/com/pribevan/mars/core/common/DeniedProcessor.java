/*
 * The handler slot for MESSAGE_ONDENIED, which passes the message's permission array to the
 * current callbacks' OnDenied.
 */
package com.pribevan.mars.core.common;

class DeniedProcessor implements PermissionManager.MessageProcessor {
    final PermissionManager manager;

    DeniedProcessor(PermissionManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void process(PermissionManager.MessageData data) {
        PermissionManager.GetCallback().OnDenied(data.getPermissions());
    }
}
