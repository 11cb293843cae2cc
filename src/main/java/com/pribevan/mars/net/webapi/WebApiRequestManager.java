/*
 * Maps numeric identifiers to web API request handlers for the network manager. buildRequest knows
 * only type 999, which yields a BatchRequest that carries the given reply code. createRequestByCmd
 * maps commands 1 to 6 to the session login, billing test, event check, set nickname, get nickname
 * and bind check requests. Every handler is built with 1002, and unknown values return null.
 */
package com.pribevan.mars.net.webapi;

import com.pribevan.mars.core.net.NetTaskHandlerBase;
import com.pribevan.mars.core.net.NetworkRequestManager;
import com.pribevan.mars.net.webapi.cast.CheckEventRequest;
import com.pribevan.mars.net.webapi.cast.GetNicknameRequest;
import com.pribevan.mars.net.webapi.cast.IsBindRequest;
import com.pribevan.mars.net.webapi.cast.BatchRequest;
import com.pribevan.mars.net.webapi.cast.SessionLoginRequest;
import com.pribevan.mars.net.webapi.cast.SetNicknameRequest;
import com.pribevan.mars.net.webapi.cast.WebBillingTestRequest;

public class WebApiRequestManager extends NetworkRequestManager {

	public WebApiRequestManager(String thread_name) {
		super(thread_name);
	}

	@Override
	public NetTaskHandlerBase buildRequest(int type, int replyCode) {
		switch (type) {
		case 999:{
			return new BatchRequest(1002, replyCode);
		}
		}
		
		return null;
	}
	
	@Override
	public NetTaskHandlerBase createRequestByCmd(int cmd) {
		
		switch(cmd){
		case 1: return new SessionLoginRequest(1002);
		case 2:{
			return new WebBillingTestRequest(1002);
		}
		case 3:{
			return new CheckEventRequest(1002);
		}
		case 4:{
			return new SetNicknameRequest(1002);
		}
		case 5:{
			return new GetNicknameRequest(1002);
		}
		case 6:{
			return new IsBindRequest(1002);
		}
		}
		return null;
	}
}
