/*
 * Caches one BasePlatform per integer platform id. Get builds the platform the first time an id is
 * asked for, taking a shared singleton for most ids and a new object for 16, 12 and 10, and stores
 * the result, null included. BroadcastMsg and OnCreateUjOrder look the platform up through Get and
 * forward the call, doing nothing when it is null.
 */
package com.pribevan.mars.platform;

import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.platform.external.DmmAppStorePlatform;
import com.pribevan.mars.platform.external.ErolabsPlatform;

import java.util.HashMap;
import java.util.Map;

public class PlatformMgr {
	
	/**
	 * Plain HashMap; for an id outside the chain in Get it holds a null value.
	 */
	private Map<Integer, BasePlatform> platforms;
	private static PlatformMgr instance;
	
	public PlatformMgr() {
		platforms = new HashMap<Integer, BasePlatform>();
	}
	
	public static PlatformMgr Instance() {
		if (instance == null)
			instance = new PlatformMgr();
		return instance;
	}
	
	public BasePlatform Get(int pid, Object[]... args) {
		// containsKey rather than get keeps a cached null from being rebuilt: an unknown id such
		// as 7 logs once, stores null, and later calls return null silently.
		if (!platforms.containsKey(pid)) {
			BasePlatform platform = null;
			if (1 == pid) {
	            platform = FacebookPlatform.Instance();
			} else if (16 == pid) {
	            platform = new PribevanByFacebookPlatform();
	        } else if (12 == pid) {
                platform = new XiaomiPlatform();
	        } else if (10 == pid) {
	        	platform = new PribevanPlatform();
	        } else if (13 == pid) {
	        	platform = MarsPlatform.Instance();
	        } else if (19 == pid) {
	        	platform = MobileMailPlatform.Instance();
	        } else if (3 == pid) {
	        	platform = GooglePlatform.Instance();
	        }else if (23 == pid) {
                platform = ApplePlatform.Instance();
            }else if (6 == pid) {
                platform = TwitterPlatform.Instance();
            }else if (26 == pid) {
                platform = DmmAppStorePlatform.Instance();
            }else if (29 == pid) {
            	platform = ErolabsPlatform.Instance();
            }
			else UjLog.LogInfo("PlatformMgr : Should not come here!");
			
			Set(pid, platform);
		}
        
		return platforms.get(pid);
	}
	
	/**
	 * Overwrites any cached entry, so later Get calls return the given platform.
	 */
	public void Set(int pid, BasePlatform platform) {
		platforms.put(pid, platform);
	}
	
	/**
	 * Creates and caches the platform as a side effect; true only for ids the chain in Get knows,
	 * unless Set stored another.
	 */
	public boolean isRegister(int pid) {
		return Get(pid) != null;
	}
	
	public void BroadcastMsg(int pid, String prefix, String[] args) {
		final BasePlatform platform = Get(pid);
		if(null != platform)
			platform.NotifyMessageProcess(prefix, args);
	}

	
	/***
	 * 建立訂單
	 *
	 * @param pid - 平台ID.
	 * @param summerPayType - 哪家金流計費.
	 * @param productId - 商品ID.
	 * @param args - 參數列.
	 * **/
	public void OnCreateUjOrder(int pid, int summerPayType, String productId, 
			String[] args) {
		final BasePlatform platform = Get(pid);
		if(null != platform)
			platform.OnCreateUjOrder(summerPayType, productId, args);
	}
}
