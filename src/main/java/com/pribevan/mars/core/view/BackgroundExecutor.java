/*
 * Wraps one single-thread executor. Each post() queues a new UiPostRunnable, so posted tasks run
 * one at a time in the order they were posted.
 */
package com.pribevan.mars.core.view;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundExecutor
{
	
	private ExecutorService executor = null;
	
	BackgroundExecutor()
	{
		executor = Executors.newSingleThreadExecutor();
	}
	
	public void post()
	{
        executor.execute(new UiPostRunnable(this));
	}
}
