/*
 * Passes 12 to the base constructor, and its initialization and login only log a message and
 * return true.
 */
package com.pribevan.mars.platform;

import com.pribevan.mars.core.common.utils.UjLog;

public class XiaomiPlatform extends BasePlatform {

	public XiaomiPlatform() {
		super(12);
	}
	
	@Override
	protected boolean DoInitialize(Object[] object){	
		UjLog.LogInfo("XiaomiPlatform : do init");
		return true;
	}

	@Override
	protected boolean DoLogin(Object[] object) {
		UjLog.LogInfo("XiaomiPlatform : do login");
		
		return true;
	}	
}
