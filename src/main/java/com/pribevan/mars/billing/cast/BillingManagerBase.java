/*
 * Base for billing managers: holds one BillingClientManager, created on the first initConnection
 * call, and the game, server and role IDs of the current character. Query and refresh calls go
 * through that connection and log, rather than throw, any exception. Calling them before
 * initConnection therefore only logs a warning from the null connection. The two config checks
 * compare or validate those IDs for subclasses.
 */
package com.pribevan.mars.billing.cast;

import android.app.Activity;

import com.android.billingclient.api.PurchasesUpdatedListener;
import com.pribevan.mars.core.common.utils.UjLog;

import java.util.List;

public abstract class BillingManagerBase {
    /**
     * Passed to the BillingClientManager when it is created, so a subclass must set it before
     * initConnection for it to take effect.
     */
    protected String logTag = "";

    /**
     * 計費連線
     * */
    private BillingClientManager connection;

    /**
     * These IDs are null until assigned; isConfigChanged calls equals on them and needs them set
     * first.
     */
    public String serverId;

    public String gameId;

    public String roleId;

    /**
     * 取得伺服器代號。
     *
     * @return 伺服器代號
     */
    public String getServerId() {
        return serverId;
    }

    protected BillingClientManager getConnection() {
        return connection;
    }

    /**
     * 是否已連線
     */
    public boolean isConnected() {
        return connection != null && connection.isConnected();
    }

    /**
     * 檢查角色資訊是否變更
     *
     * @param gameId    遊戲代號
     * @param serverId  伺服器代號
     * @param roleId    角色代號
     * @return 是否與目前的角色資訊不同
     */
    protected boolean isConfigChanged(String gameId, String serverId, String roleId) {
        // Any argument that differs, including a null one, counts as changed; for example, stored
        // g1/s1/r1 against g1/s1/r2 gives true.
        return !this.gameId.equals(gameId) || !this.serverId.equals(serverId) || !this.roleId.equals(roleId);
    }

    protected void initConnection(Activity activity, BillingListener listener, PurchasesUpdatedListener purchasesUpdatedListener) {
        // Later calls keep the first connection and ignore their activity and listeners.
        if(connection == null) {
            connection = new BillingClientManager(logTag, activity, listener, purchasesUpdatedListener);
        }
    }

    /**
     * 設定是否開啟除錯模式
     * @param isEnable true:開啟除錯模式
     */
    public void setDebugEnabled(boolean isEnable) {
        UjLog.LogDebug("set billing debug msg : " + isEnable);
        BillingClientManager.setDebugEnabled(isEnable);
    }

    /**
     * 是否有開啟除錯模式
     *
     * @return
     *  [true] 為已開啟
     *  [false] 為尚未開啟
     *
     */
    public boolean isBillingSupported() {
        return BillingClientManager.isDebugEnabled();
    }

    /**
     * 取得遊戲代號。
     *
     * @return 遊戲代號
     */
    public String getGameId() {
        return gameId;
    }

    /**
     * 釋放資源
     */
    protected void dispose() {
        UjLog.LogDebug("UJGoogleBillingManager dispose...");
        // The connection object is kept, so a later initConnection does not create a new one.
        if (connection != null && connection.isConnected()) {
            connection.endConnection();
        }
    }

    /**
     * 重新查詢使用者的購買資訊。
     */
    public void refreshPurchases() {
        try {
            connection.queryPurchases();
        } catch (Exception e) {
            UjLog.LogWarn(e.getMessage());
        }
    }

    /**
     * 查詢商品資訊。
     *
     * @param skuList product id list
     */
    public void queryInventory(final List<String> skuList) {
        try {
            UjLog.LogDebug("QueryInventoryInApp");
            connection.queryProductsAsync(skuList);
        } catch (Exception e) {
            UjLog.LogWarn(e.getMessage());
        }
    }

    /**
     * 確認角色資訊是否全部填寫或全部留空
     * @param gameId 遊戲代號
     * @param serverId 伺服器代號
     * @param roleId 角色代號
     *
     */
    protected boolean areConfigFieldsComplete(String gameId, String serverId, String roleId) {
        // For example, all three empty or all three filled gives true, while g1, empty, r1 gives
        // false; a null argument throws.
        if ((gameId.equals("") && serverId.equals("") && roleId.equals("")) ||
                (!gameId.equals("") && !serverId.equals("") && !roleId.equals(""))) {
            return true;
        }
        UjLog.LogWarn("miss some character info");
        return false;
    }

    /**
     * 取得角色代號。
     *
     * @return 角色代號
     */
    public String getRoleId() {
        return roleId;
    }
}
