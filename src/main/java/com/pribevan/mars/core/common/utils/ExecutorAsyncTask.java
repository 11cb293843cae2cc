package com.pribevan.mars.core.common.utils;

import com.pribevan.mars.core.MarsMain;

import java.util.concurrent.Executors;

/**
 * Runs onPreExecute on the UI thread and doInBackground on a new single-thread executor, each time
 * execute is called.
 */
public abstract class ExecutorAsyncTask<Params, Progress, Result> {

    Status status = Status.PENDING;

    /**
     *
     * template1 : the type of the parameters sent to the task upon execution.
     * template2 : the type of the progress units published during the background computation.
     * template3 : the type of the result of the background computation.
     *
     * errMessage : The task can be executed only once (an exception will be thrown if a second call is made)
     * */
    protected void onPreExecute() {}
    protected void onPostExecute(Result result) {}
    protected abstract Result doInBackground(Params... params);
    public void execute(Params... params)
    {
        switch (status)
        {
            case PENDING:
                break;
            case RUNNING:
                throw new IllegalStateException("Cannot execute task: the task is already running.");
            case FINISHED:
                throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
        }

        // The status stays PENDING, so the RUNNING and FINISHED checks above only fire if some
        // other code changes status.
        status = Status.PENDING;
        // The pre-execute step is only posted to the UI thread, so nothing makes it finish before
        // the background work starts.
        MarsMain.Instance().GetActivity().runOnUiThread(new ExecutorStartRunnable(this));
        // A new executor is made on every call and is never shut down here.
        Executors.newSingleThreadExecutor().execute(new DoInBackgroundRunnable(this, params));
    }

    public final Status getStatus()
    {
        return  status;
    }

    public enum Status
    {
        /**
         * Indicates that the task has not been executed yet.
         */
        PENDING,
        /**
         * Indicates that the task is running.
         */
        RUNNING,
        /***
         * Indicates that the task has finished.
         */
        FINISHED
    }
}
