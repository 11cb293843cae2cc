/*
 * Drops a request's ID from the manager's request-to-agent map whenever NetworkRequestManager
 * invokes this safe-delete callback for it.
 */
package com.pribevan.mars.net;

import com.pribevan.mars.core.net.NetworkRequestManager;

class CleanupListener implements NetworkRequestManager.SafeDeleteProcessor
{
    CleanupListener( NetworkAgentManager manager )
    {
        this.manager = manager;
    }

    @Override
    public void process( int requestID )
    {
        manager.cmdAgentIds.remove( requestID );
    }
    
    final NetworkAgentManager manager;
};
