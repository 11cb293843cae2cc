/*
 * Sends store product and order requests to the network agent as numbered commands and routes
 * their results to one static callback. Each Request method sends a command, and the matching Pass
 * method takes an error code, where 0 means success and any other value failure, then calls the
 * succeeded or failed callback method. Create and verify call their Pass method at once when
 * sendCommand returns -1. The product ID of the latest create request is kept so that a failed
 * create can report it.
 */
package com.pribevan.mars.OneStore;

import com.pribevan.mars.net.NetworkAgentManager;
import com.pribevan.mars.net.NetworkDefine;

public class UJOneStoreInterface {
    /**
     * Lazily created by Instance without locking.
     */
    private static UJOneStoreInterface _instance = null;

    public interface MessageProcess {
        void doOneStoreEventRequestAllProductIDSucceeded(String[] clientMsgs);

        void doOneStoreEventRequestAllProductIDFailed(String[] clientMsgs);

        void doOneStoreEventRequestUJOrderListSucceeded(String[] clientMsgs);

        void doOneStoreEventRequestUJOrderListFailed(String[] clientMsgs);

        void doOneStoreEventCreateOrderSucceeded(String[] clientMsgs);

        void doOneStoreEventCreateOrderFailed(String[] clientMsgs);

        void doOneStoreEventVerifyOrderSucceeded(String[] clientMsgs);

        void doOneStoreEventVerifyOrderFailed(String[] clientMsgs);
    }

    /**
     * Product ID of the most recent RequestCreateOrder; a successful result does not clear it.
     */
    private String _designID = "";
    /**
     * Static and shared by all callers; while it is null every Pass method drops its result.
     */
    public static MessageProcess Callback;

    public static UJOneStoreInterface Instance(){
        if(_instance == null){
            _instance = new UJOneStoreInterface();
        }

        return _instance;
    }

    /**
     * Command 44 carries no arguments.
     */
    public void RequestAllProductID(){
        NetworkAgentManager.getInstance().sendCommand(
                NetworkDefine.AgentID.MarsAgent,
                44,
                new String[]{});
    }

    public void RequestUJOrderList(String storeID, String userID, String deviceID) {
        NetworkAgentManager.getInstance().sendCommand(
                NetworkDefine.AgentID.MarsAgent,
                43,
                new String[] { storeID, userID, deviceID });
    }

    public void RequestCreateOrder(String productID, String developerPayload, String storeID, String userID, String deviceID) {
        // Stored before sending so that a failure reported later by PassCreateOrderResult can
        // include it.
        _designID = productID;

        int retCode = NetworkAgentManager.getInstance().sendCommand(
                NetworkDefine.AgentID.MarsAgent,
                41,
                new String[] { productID, storeID, userID, deviceID, developerPayload });

        // The ID is cleared before the failure is passed, so the callback receives {"-1", ""}
        // here.
        if(retCode == -1){
            _designID = "";
            PassCreateOrderResult(-1, new String[]{"-1"});
        }
    }

    public void RequestVerifyOrder(String purchaseData, String developerPayload){
        int retCode = NetworkAgentManager.getInstance().sendCommand(
                NetworkDefine.AgentID.MarsAgent,
                42,
                new String[] { purchaseData, developerPayload });

        if(retCode == -1){
            PassVerifyOrderResult(-1, new String[]{"-1"});
        }
    }

    public void PassRequestAllProductIDResult(int errorCode, String[] clientMsgs){
        if(Callback != null){
            if(errorCode == 0){
                Callback.doOneStoreEventRequestAllProductIDSucceeded(clientMsgs);
            }else{
                Callback.doOneStoreEventRequestAllProductIDFailed(clientMsgs);
            }
        }
    }

    public void PassRequestUJOrderListResult(int errorCode, String[] clientMsgs) {
        if (Callback != null) {
            if (errorCode == 0) {
                Callback.doOneStoreEventRequestUJOrderListSucceeded(clientMsgs);
            } else {
                Callback.doOneStoreEventRequestUJOrderListFailed(clientMsgs);
            }
        }
    }

    public void PassCreateOrderResult(int errorCode, String[] clientMsgs){
        String [] result;
        if(Callback != null){
            if(errorCode == 0){
                Callback.doOneStoreEventCreateOrderSucceeded(clientMsgs);
            }else{
                // A failed result is rebuilt from the first client message plus the stored product
                // ID, so clientMsgs must hold at least one entry; success passes clientMsgs
                // unchanged.
                result = new String[]{
                        clientMsgs[0],
                        _designID
                };
                Callback.doOneStoreEventCreateOrderFailed(result);
            }
        }
    }

    public void PassVerifyOrderResult(int errorCode, String[] clientMsgs){
        if(Callback != null){
            if(errorCode == 0){
                Callback.doOneStoreEventVerifyOrderSucceeded(clientMsgs);
            }else{
                Callback.doOneStoreEventVerifyOrderFailed(clientMsgs);
            }
        }
    }
}
