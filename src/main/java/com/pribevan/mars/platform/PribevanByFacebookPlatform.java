/*
 * Adapts FacebookManager login to the BasePlatform lifecycle. DoInitialize only logs and reports
 * success. DoLogin returns false when NetworkAgentManager reports no network, and otherwise passes
 * its arguments to FacebookManager.
 */
package com.pribevan.mars.platform;

import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.facebook.FacebookManager;
import com.pribevan.mars.net.NetworkAgentManager;

public class PribevanByFacebookPlatform extends BasePlatform {

    public PribevanByFacebookPlatform() {
        super(16);
    }

    @Override
    protected boolean DoInitialize(Object[] args) {
        UjLog.LogInfo("PribevanByFacebookPlatform : do init");
        return true;
    }

    @Override
    protected boolean DoLogin(Object[] args) {
        if (false == NetworkAgentManager.getInstance().isNetworkAvailable())
            return false;
        UjLog.LogInfo("PribevanByFacebookPlatform : do login");
        String[] loginstrs = (String[]) args;
        // Passes the same value, 16, that the constructor gives to BasePlatform. Returns true as
        // soon as the login call is made, without waiting for its outcome.
        FacebookManager.getInstance().login(loginstrs, 16);
        return true;
    }
}
