/*
 * Runnable that sleeps 500 ms, then asks twice for garbage collection and finalisation. If the
 * sleep is interrupted, it prints a message and collects anyway.
 */
package com.pribevan.mars.core.view;

import com.pribevan.mars.core.common.utils.UjLog;

class GcRunnable implements Runnable {
	final UiPostRunnable owner;
	
	GcRunnable(UiPostRunnable owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run() {
		try 
        {
			UjLog.LogInfo("Do DoSystemGC");
        	Thread.sleep(500);
		} 
        catch (InterruptedException e) 
        {
        	System.out.println("Erorr!!!");  
		}
        
		System.gc();
		System.runFinalization();
		System.gc();
		System.runFinalization();
	}
}
