/*
 * Relays messages for four external targets to listener objects set from outside. The constructor
 * maps request keys "101", "102", "104" and "105" to MsgPassTo methods taking (String, String[]).
 * DoMessageProcess splits the incoming array into a leading message name and the remaining values,
 * then invokes the handler on the singleton. Each MsgPassTo method forwards to its static
 * PassMessage field and does nothing while that field is null. isRegister and isBind answer
 * registration and binding questions by platform id.
 */
package com.pribevan.mars.platform;

import com.pribevan.mars.DMM.UJDMMInterface;
import com.pribevan.mars.core.LoginMgr;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ExtendedPlatform {
    public ExtendedPlatform(){
        try {
            // msgHandlers is declared below, but as an instance field initializer it is already
            // created before this body runs.
            msgHandlers.put(MSG_PASS_TO_ONESTORE, this.getClass()
                    .getMethod("MsgPassToOneStore", new Class[] { String.class, String[].class }));
            msgHandlers.put(MSG_PASS_TO_DMM, this.getClass()
                    .getMethod("MsgPassToDMM", new Class[] { String.class, String[].class }));
            msgHandlers.put(MSG_PASS_TO_PGS, this.getClass()
                    .getMethod("MsgPassToPGS", new Class[] { String.class, String[].class }));
            msgHandlers.put(MSG_PASS_TO_EROLABS, this.getClass()
                    .getMethod("MsgPassToErolabs", new Class[] { String.class, String[].class }));
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    static private ExtendedPlatform instance;
    static public ExtendedPlatform Instance() {
        if (instance == null) {
            instance = new ExtendedPlatform();
        }
        return instance;
    }

    private Map<String, Method> msgHandlers = Collections.synchronizedMap(new HashMap<String, Method>());

    private static final String MSG_PASS_TO_ONESTORE = "101";
    private static final String MSG_PASS_TO_DMM = "102";
    private static final String MSG_PASS_TO_PGS = "104";
    private static final String MSG_PASS_TO_EROLABS = "105";

    public void DoMessageProcess(String requestKey, String[] values) {
        try {
            // values[0] is the message name, and the remaining elements are copied in order.
            // ["M","a","b"] invokes the handler with "M" and ["a","b"], while a one-element array
            // passes an empty array. An empty array, an unregistered requestKey or a handler
            // exception is printed and swallowed.
            String mars_msg = values[0]; // mars register MSG
            String[] messages = null;
            if (values.length >= 2) {
                messages = new String[values.length-1];
                for (int i = 1; i < values.length; i++) {
                    messages[i-1] = values[i];
                }
                msgHandlers.get(requestKey).invoke(Instance(), mars_msg, messages);
            } else {
                messages = new String[0];
                msgHandlers.get(requestKey).invoke(Instance(), mars_msg, messages);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static PassMessage OneStorePassMessage;

    public void MsgPassToOneStore(String mars_msg, String[] values) {
        if (OneStorePassMessage != null) {
            OneStorePassMessage.DoPass(mars_msg, values);
        }
    }

    public boolean isRegister(int iSelectPlatform){
        // Only ids 22 and 24 can report true; for 24 the result depends only on whether
        // OneStorePassMessage has been set.
        if ( iSelectPlatform == 22) { // DMM
            return UJDMMInterface.Instance().GetUseDMM();
        } else if (iSelectPlatform == 24) { // oneStore
            if(OneStorePassMessage != null){ // oneStore is registered once OneStorePassMessage is set
                return true;
            }
        }

        return false;
    }

    public interface PassMessage{
        void DoPass(String mars_msg, String[] values);
    }

    public static PassMessage DMMPassMessage;

    /**
     * Like the other relays, this drops the message silently when no listener is set, with no log.
     */
    public void MsgPassToDMM(String mars_msg, String[] values) {
        if (DMMPassMessage != null) {
            DMMPassMessage.DoPass(mars_msg, values);
        }
    }

    public static PassMessage PGSPassMessage;

    public void MsgPassToPGS(String mars_msg, String[] values) {
        if (PGSPassMessage != null) {
            PGSPassMessage.DoPass(mars_msg, values);
        }
    }

    public static PassMessage ErolabsMessage;

    public void MsgPassToErolabs(String mars_msg, String[] values) {
        if (ErolabsMessage != null) {
            ErolabsMessage.DoPass(mars_msg, values);
        }
    }

    public boolean isBind(int UJPlatformId){
        return LoginMgr.Instance().IsBindPlatform(UJPlatformId);
    }
}
