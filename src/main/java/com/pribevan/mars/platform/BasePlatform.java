/*
 * Base for login platforms. It holds a numeric platform id and runs a one-time initialization
 * before a subclass login. It also splits status-bearing messages before handing them to
 * overridable hooks, and sends login credentials to the agent as command 105.
 */
package com.pribevan.mars.platform;

import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.net.NetworkAgentManager;
import com.pribevan.mars.net.NetworkDefine;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;

public abstract class BasePlatform {

    protected Map<String, Method> msgHandlers;
    protected int platformId = 0;

    public BasePlatform() {
    }

    public BasePlatform(int pId) {
        super();
        platformId = pId;
    }

    public boolean Login(Object[] objs) {
        // initialize runs only on the first call. Because it sets initialized before calling
        // DoInitialize, a failed first initialization returns false once, and later calls go
        // straight to DoLogin.
        if (initialized || initialize(objs)) {
            return DoLogin(objs);
        } else {
            return false;
        }
    }

    protected abstract boolean DoLogin(Object[] objs);

    public void NotifyMessageProcess(String requestKey, String[] values) {
        try {
            // An empty array is ignored. Otherwise values[0] becomes the status and the rest
            // become args: ["0","a","b"] gives status 0 and args ["a","b"]. A non-numeric status
            // or a null array throws a RuntimeException that is printed and swallowed.
            if (values.length == 0) {
                return;
            }
            // Necessary: status code
            int status = Integer.valueOf(values[0]);
            // Remove redundant params
            String[] args = Arrays.copyOfRange(values, 1, values.length);
            // Dispatch message by result status
            dispatchMessage(requestKey, status, args);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * No-op hooks for subclasses to override.
     */
    protected void dispatchMessage(String requestKey, int status, String[] args) {
        return;
    }

    protected void dispatchMessage(int status, String MarsMSG, String[] args) {
        return;
    }

    protected void OnCreateUjOrder(int status, String orderId, String[] args) {
        return;
    }
    private boolean initialized = false;
    protected boolean initialize(Object[] objs) {
        if (initialized) {
            UjLog.LogWarn("Platform Initialize : Should not come here!");
            return false;
        }
        initialized = true;
        return this.DoInitialize(objs);
    }

    protected abstract boolean DoInitialize(Object[] objs);

    protected int sendToMarsAgent(String authCode,
                                  int regionId, String countryCode, String languageCode,
                                  String platformUid, String platformToken, JSONObject option) {
        // The array order differs from the parameter order: regionId and platformId follow the
        // token, then the option JSON text, so option must not be null. Returns whatever
        // sendCommand returns.
        return NetworkAgentManager.getInstance().sendCommand(
                NetworkDefine.AgentID.MarsAgent,
                105,                                    // Interface method number
                new String[] {
                        authCode,
                        countryCode,
                        languageCode,
                        platformUid,
                        platformToken,
                        String.valueOf(regionId),
                        String.valueOf(platformId),
                        option.toString()
                } );
    }
}
