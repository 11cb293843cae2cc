package com.pribevan.mars.core.common.utils;

class FinishTaskRunnable implements Runnable
{
    final DoInBackgroundRunnable owner;
    final Object result;

 FinishTaskRunnable(DoInBackgroundRunnable owner, Object result)
 {
  this.owner = owner;
  this.result = result;
 }
 public void run()
 {
  // Delivers the result before marking the task FINISHED, so status reads FINISHED only after
  // onPostExecute has returned.
  this.owner.task.onPostExecute(this.result);
  this.owner.task.status = ExecutorAsyncTask.Status.FINISHED;
 }
}
