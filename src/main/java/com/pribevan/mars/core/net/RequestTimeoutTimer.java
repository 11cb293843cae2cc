/*
 * Android countdown that, when it runs out, cuts off a request still in progress. Ticks do
 * nothing; onFinish acts only if the task's current job reports RUNNING and a connection object
 * exists.
 */
package com.pribevan.mars.core.net;

import android.os.CountDownTimer;
import android.os.NetworkOnMainThreadException;

import com.pribevan.mars.core.common.utils.ExecutorAsyncTask;

class RequestTimeoutTimer extends CountDownTimer {
    final NetworkRequestManager.HttpRequestTask task;

    RequestTimeoutTimer(NetworkRequestManager.HttpRequestTask _task, long millisInFuture, long countDownInterval) {
        super(millisInFuture,countDownInterval);
        task = _task;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    // Marks the request as timed out and drops its connection if it is still running
    @Override
    public void onFinish() {
        if(task.currentTask != null && task.currentTask.getStatus() == ExecutorAsyncTask.Status.RUNNING){
            if(task.httpConnection != null){
                // silent is set before disconnect, so it stays true even when disconnect throws.
                task.silent = true;
                try {
                    task.httpConnection.disconnect();
                }
                catch (NetworkOnMainThreadException e) {
                    e.printStackTrace();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
