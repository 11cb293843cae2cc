/*
 * Callback interface that mirrors OperationBase's two send methods, one addressed by string
 * receiver and one by integer platform id.
 */
package com.pribevan.mars.core.plugin;

public interface OperationListener {

    public void OnOperationSendMessage(String obj, String method, String[] param);
    public void OnOperationSendMessageWithPlatformId(int platformId, String method, String[] param);
}
