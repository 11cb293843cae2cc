/*
 * Keeps the device advertising ID in MarsPrefs under "mars_aaid", optionally mirrored to
 * SystemSetting under "SYS_mars_aaid". The constructor reuses a stored value. When none is stored,
 * it starts FetchTask, which queries AdvertisingIdClient off the main thread and writes a
 * non-empty result to MarsPrefs in onPostExecute. Readers go through MarsPrefs, so
 * getAdvertisingId stays empty until a fetch succeeds or a copy is made. reset and
 * syncWithSystemData write the stores only after the permission check passes.
 */
package com.pribevan.mars.core.common.utils;

import android.Manifest;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.MarsPrefs;
import com.pribevan.mars.core.common.PermissionManager;
import com.pribevan.mars.core.common.SystemSetting;

import java.io.IOException;

public class AdvertisingIdManager {
    /**
     * These permissions are checked before the stored IDs are touched; the array is empty when
     * ENABLE_EXTERNAL_STORAGES is false.
     */
    private static String[] permissions = MarsDefine.ENABLE_EXTERNAL_STORAGES ? new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE
    }:new String[]{
    };
    private static AdvertisingIdManager instance;
    private String advertisingId = "";
    /**
     * Set only by this instance's FetchTask, so it stays false on an instance whose constructor
     * found a stored ID and fetched nothing.
     */
    private boolean adTrackingEnabled = false;
    public AdvertisingIdManager(){
        if(MarsPrefs.getInstance().getString("mars_aaid", "").equals("")){
            // Fetch when system data is disabled or holds no ID; otherwise copy the system value
            // into MarsPrefs without querying.
            if (!MarsDefine.USE_SYSTEM_DATA || SystemSetting.getInstance().getValue("SYS_mars_aaid").equals("")){
                FetchTask task = new FetchTask();
                task.execute();
            }else{
                MarsPrefs.getInstance().setStringForever("mars_aaid",SystemSetting.getInstance().getValue("SYS_mars_aaid"));
            }
        }
    }

    public static AdvertisingIdManager getInstance(){
        if(instance ==null){
            instance = new AdvertisingIdManager();
        }
        return instance;
    }

    public String getAdvertisingId(){
        return MarsPrefs.getInstance().getString("mars_aaid","");
    }

    public void reset(){
        advertisingId ="";
        // Dropping the singleton makes the next getInstance build a fresh manager; without
        // permissions the stored IDs are left unchanged.
        instance = null;
        if(!PermissionManager.Instance().CheckPermissions(permissions)){
            return;
        }
        SystemSetting.getInstance().setValue("SYS_mars_aaid","");
        MarsPrefs.getInstance().setStringForever("mars_aaid","");
        FetchTask task = new FetchTask();
        task.execute();
    }

    public boolean isAdTrackingEnabled(){
        return adTrackingEnabled;
    }

    public void syncWithSystemData(){
        if(!MarsDefine.USE_SYSTEM_DATA){
            return;
        }
        if(!PermissionManager.Instance().CheckPermissions(permissions)){
            return;
        }
        // Two-way sync: a non-empty system value that differs from MarsPrefs overwrites it, and an
        // empty system value is filled from a non-empty MarsPrefs value. When both match or both
        // are empty nothing is written.
        if(!SystemSetting.getInstance().getValue("SYS_mars_aaid").equals("") && !MarsPrefs.getInstance().getString("mars_aaid", "").equals(SystemSetting.getInstance().getValue("SYS_mars_aaid"))){
            MarsPrefs.getInstance().setStringForever("mars_aaid", SystemSetting.getInstance().getValue("SYS_mars_aaid"));
        }
        else if(SystemSetting.getInstance().getValue("SYS_mars_aaid").equals("") && !MarsPrefs.getInstance().getString("mars_aaid","").equals("")){
            SystemSetting.getInstance().setValue("SYS_mars_aaid",MarsPrefs.getInstance().getString("mars_aaid",""));
        }
    }

    /**
     * クライアントIDフェッチタスククラス
     * 非同期に呼ばれる
     */
    private class FetchTask extends ExecutorAsyncTask<String, Integer, String> {

        /**
         * フェッチ クライアントID
         * 	非同期に呼ばれる
         * @return クライアントID
         */
        @Override
        protected String doInBackground(String... param) {
            try {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(MarsMain.Instance().GetContext());
                // With limited ad tracking no ID is kept and the singleton is cleared; the empty
                // return makes onPostExecute leave MarsPrefs as it was.
                if(adInfo.isLimitAdTrackingEnabled()){//LimitAdTracking = ON
                    adTrackingEnabled = false;
                    advertisingId = "";
                    instance = null;
                    return "";
                }
                else{
                    adTrackingEnabled = true;
                }
                return adInfo.getId();
            } catch (IOException ex) {
                ex.printStackTrace();
                return "";
            } catch (GooglePlayServicesRepairableException e) {
                e.printStackTrace();
                return "";
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
                return "";
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }


        /**
         * クライアントIDフェッチタスク プレイの結果をポスト
         * 	メインスレッドに呼ばれる
         * @param result クライアントID
         */
        @Override
        protected void onPostExecute(String result) {
            // Failures and limited tracking both arrive as an empty string, so a stored ID is
            // never overwritten with empty here.
            if(result.equals("")){
                return;}
            advertisingId = result;
            MarsPrefs.getInstance().setStringForever("mars_aaid",advertisingId);
        }
    }
}
