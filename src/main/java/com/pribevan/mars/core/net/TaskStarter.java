/*
 * Runnable that creates an HttpRequestTask bound to the manager, starts it with the single
 * handler, and only then records it in the manager's runningTasks.
 */
package com.pribevan.mars.core.net;

import com.pribevan.mars.core.common.utils.ExecutorAsyncTask;

class TaskStarter implements Runnable {
    final NetworkRequestManager manager;
    final NetTaskHandlerBase handler;

    TaskStarter(NetworkRequestManager _managerr, NetTaskHandlerBase newHandler) {
        manager = _managerr;
        handler = newHandler;
    }

    @Override
    public void run() {
        NetworkRequestManager.HttpRequestTask task = manager.new HttpRequestTask();
        task.execute(new NetTaskHandlerBase[]{handler});
        manager.runningTasks.add(task);
    }
}
