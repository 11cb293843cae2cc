/*
 * Forwards login, logout and token-refresh requests to a UIAction, and token-state queries to a
 * CheckAction, both held in static fields that other code assigns. When the needed callback is
 * absent, each method logs a warning and returns without acting. One shared instance is built on
 * the first Instance() call and carries a useDMM flag that callers set and read.
 */
package com.pribevan.mars.DMM;

import com.pribevan.mars.core.common.utils.UjLog;

// DMM interface
@SuppressWarnings("unused")
public class UJDMMInterface {

    private static UJDMMInterface instance;
    private boolean useDMM = false;

    public static UJDMMInterface Instance() {
        if (instance == null) {
            instance = new UJDMMInterface();
        }
        return instance;
    }

    /**
     * Public and static, so it is set from outside; while it is null, the login, logout and update
     * methods only log a warning.
     */
    static public UIAction UICallback;
    static public CheckAction CheckCallback;

    public void SetUseDMM(boolean value) {
        useDMM = value;
    }

    public boolean GetUseDMM() {
        return useDMM;
    }

    public interface UIAction {
        public void doLogin(String[] param);
        public void doLogout(String[] param);
        public void doUpdateToken(String[] param);
    }

    public interface CheckAction {
        public boolean isAccessTokenExpired();
        public boolean isAbleUpdateToken();
    }

    public void BindDMM(String[] param) {
        if (UICallback == null)
        {
            UjLog.LogWarn("missing msdk-dmm sdk, please check your project...");
            return;
        }
    }

    public void DMMLogin(String[] param) {
        if (UICallback == null) {
            UjLog.LogWarn("missing msdk-dmm sdk, please check your project...");
            return;
        }
        UICallback.doLogin(param);
    }

    public void DMMLogout(String[] param) {
        if (UICallback == null) {
            UjLog.LogWarn("missing msdk-dmm sdk, please check your project...");
            return;
        }
        UICallback.doLogout(param);
    }

    public void DMMUpdateToken(String[] param) {
        if (UICallback == null) {
            UjLog.LogWarn("missing msdk-dmm sdk, please check your project...");
            return;
        }
        UICallback.doUpdateToken(param);
    }

    /**
     * Reports the token as expired when no UI callback is registered.
     */
    public boolean DMMIsAccessTokenExpired() {
        if (UICallback == null) {
            UjLog.LogWarn("missing msdk-dmm sdk, please check your project...");
            return true;
        }
        return CheckCallback.isAccessTokenExpired();
    }

    /**
     * Reports that a refresh is not possible when no check callback is registered.
     */
    public boolean DMMIsAbleUpdateToken() {
        if (CheckCallback == null) {
            UjLog.LogWarn("missing msdk-dmm sdk, please check your project...");
            return false;
        }
        return CheckCallback.isAbleUpdateToken();
    }
}
