/*
 * Keeps one process-wide record of the user agreement and privacy policy: the two URLs and their
 * update times, persisted as a JSON object in MarsPrefs under "Mars_AGREEMENT_DATA". The first
 * getInstance call builds the object, which resets mode, param and flag and then reloads the four
 * values from storage, so a restart sees what the last updateAgreement saved. updateAgreement
 * overwrites all four values and writes them back at once, while toJsonString exports them under
 * different key names. The pending action and the mode are held in memory only and are not stored.
 */
package com.pribevan.mars.agreement;

import com.pribevan.mars.core.common.MarsPrefs;
import com.pribevan.mars.core.common.utils.UjLog;

import org.json.JSONException;
import org.json.JSONObject;

public class UJConfirmAgreement{
    /**
     * What the caller should do once the agreement is confirmed; it starts as
     * ACTION_AGREEMENT_NONE, only setAction changes it, and clearState leaves it in place.
     */
    public enum ActionConfirmAgreement{
        ACTION_AGREEMENT_NONE,
        ACTION_AGREEMENT_OPEN_USER_CENTER_PANEL,
        ACTION_AGREEMENT_LOGIN
    }

    private static UJConfirmAgreement instance;  //单例

    private int mode = 0;
    private Object[] param = null;
    private boolean flag = false;
    private long utime = 0, ptime = 0;
    private String pactURL = "", privicyURL = "";
    /**
     * Holds the object loaded from storage; saveToStorage writes into this same object, so any
     * other keys it was loaded with are kept when it is saved back.
     */
    private JSONObject agreementData = new JSONObject();

    private ActionConfirmAgreement action = ActionConfirmAgreement.ACTION_AGREEMENT_NONE;

    private UJConfirmAgreement(){  //该函数保证单例使用
        setState(0, null, false);
        loadFromStorage();
    }

    public int getMode() { return mode; }

    public String getPrivacyURL(){ return privicyURL; }

    public ActionConfirmAgreement getAction(){ return action; }

    /**
     * Creates the instance lazily on the first call, which is also when stored agreement data is
     * first read.
     */
    public static UJConfirmAgreement getInstance(){  //该函数保证单例
        if(instance == null){
            instance = new UJConfirmAgreement();
        }

        return instance;
    }

    private void loadFromStorage(){
        // A missing entry yields an empty object, so every field falls back to 0 or "".
        agreementData = MarsPrefs.getInstance().getJson("Mars_AGREEMENT_DATA", new JSONObject());
        ptime = agreementData.optLong("ptime", 0);
        utime = agreementData.optLong("utime", 0);
        pactURL = agreementData.optString("uURL", "");
        privicyURL = agreementData.optString("pURL", "");
    }

    private void saveToStorage(){
        try{
            agreementData.put("ptime", ptime);
            agreementData.put("utime", utime);
            agreementData.put("uURL", pactURL);
            agreementData.put("pURL", privicyURL);
            // If a put throws, setJson is skipped and the stored copy keeps its old values.
            MarsPrefs.getInstance().setJson("Mars_AGREEMENT_DATA", agreementData);
        }
        catch(JSONException e){
            e.printStackTrace();
        }
    }

    public long getPrivacyUpdateTime(){ return ptime; }

    /**
     * Returns "" unless both times are positive and both URLs are non-empty; e.g. utime 0 with
     * both URLs set still gives "". Output keys are userRuleURL, privacyURL, userRuleUpdateTime
     * and privacyUpdateTime, not the uURL, pURL, utime and ptime storage keys.
     */
    public String toJsonString(){
        if(utime > 0 && ptime > 0 && !pactURL.equals("") && !privicyURL.equals("")){
            try{
                JSONObject data = new JSONObject();
                data.put("userRuleURL", pactURL);
                data.put("privacyURL", privicyURL);
                data.put("userRuleUpdateTime", utime);
                data.put("privacyUpdateTime", ptime);

                return data.toString();
            }
            catch(JSONException e){ UjLog.LogErr(UJConfirmAgreement.class.getSimpleName(), e); }
        }

        return "";
    }

    public long getUserRuleUpdateTime() { return utime; }

    public String getUserRuleURL() { return pactURL; }

    public void setState(int mode, Object[] param, boolean flag){  //設置參數
        this.mode = mode;
        this.param = param;
        this.flag = flag;
    }
    public void setAction(ActionConfirmAgreement action){ this.action = action; }

    /**
     * atime becomes the user-rule update time and url the user-rule URL; all four values are
     * replaced even if only one changed, and they are persisted before returning.
     */
    public void updateAgreement(long atime, long ptime, String url, String privacyURL){
        utime = atime;
        this.ptime = ptime;
        pactURL = url;
        this.privicyURL = privacyURL;

        // Save agreement data.
        saveToStorage();
    }

    /**
     * Only resets mode, param and flag to 0, null and false; the stored agreement data and the
     * action are untouched.
     */
    public void clearState(){  //清除參數
        setState(0, null, false);
    }
}
