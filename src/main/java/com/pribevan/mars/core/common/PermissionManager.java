/*
 * Checks and requests Android runtime permissions and reports each outcome to one shared
 * PermissionRequestCallbacks object. Each request first confirms the permission is declared in the
 * manifest. It then either starts PermissionProxyActivity for the missing permissions, directly or
 * after a dialog, or reports at once when all are granted. String result codes come back through
 * DoMessageProcess, become message ids posted to MessageHandler, and are dispatched through the
 * processors table to the callbacks. The activity and callbacks are static and shared, so each
 * request that supplies a callback replaces the previous one.
 */
package com.pribevan.mars.core.common;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.pribevan.mars.common.PermissionProxyActivity;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.core.common.utils.UjTools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

public class PermissionManager {
    private static PermissionManager instance = null;
    public static int PERMISSION_REQUEST_STATUS = 0;
    public static final int REQUEST_ANDROID_PERMISSION = 1;

    public static final int PERMISSION_NONE = 0;
    public static final int PERMISSION_PREPARE = 1;
    public static final int PERMISSION_PROCESSING = 2;
    public static final int PERMISSION_EXIST = 3;
    public static final int PERMISSION_DENIE = 4;
    public static final int PERMISSION_CANCEL = 5;

    /**
     * The string result codes accepted by DoMessageProcess. Each maps to the MESSAGE_ id with the
     * same digit.
     */
    public static final String PERMISSION_MSG_ONCANCEL = "0";
    public static final String PERMISSION_MSG_ONCONFIRM = "1";
    public static final String PERMISSION_MSG_USRDENIED = "2";

    /**
     * Message ids double as indexes into processors, so they must stay between 0 and
     * processorCount - 1.
     */
    public static final int MESSAGE_ONCANCEL = 0;
    public static final int MESSAGE_ONCONFIRM = 1;
    public static final int MESSAGE_ONDENIED = 2;
    /**
     * Set from MarsMain each time a PermissionManager is constructed, so it holds whatever
     * activity MarsMain had then. Checks, requests and both dialog listeners launch or check
     * through it.
     */
    static Activity activity;
    /**
     * The single receiver of every outcome. Any request that takes a callback replaces it, and
     * GetCallback fills it lazily.
     */
    private static PermissionRequestCallbacks callbacks;
    private static int processorCount = 3;

    /**
     * The default processor fills every slot first, so a slot left unassigned logs instead of
     * throwing.
     */
    protected MessageProcessor defaultProcessor = new DefaultProcessor(this);
    protected MessageProcessor[] processors = null;

    MessageProcessor confirmProcessor = new ConfirmProcessor(this);
    MessageProcessor cancelProcessor = new CancelProcessor(this);
    MessageProcessor deniedProcessor = new DeniedProcessor(this);

    /**
     * Never returns null: with no callbacks registered, it installs DefaultCallbacks, which only
     * logs.
     */
    public static PermissionRequestCallbacks GetCallback()
    {
        if (callbacks == null)callbacks = new DefaultCallbacks();
        return callbacks;
    }

    /**
     * Created lazily on first call. Because the constructor is public and rewrites the shared
     * activity, every construction changes which activity the static fields point to.
     */
    public static PermissionManager Instance() {

        if (instance == null) {
            instance = new PermissionManager();
        }

        return instance;
    }

    private final MessageHandler handler;

    /**
     * Creates the handler, records the activity, then builds the table with slot 0 for cancel, 1
     * for confirm and 2 for denied.
     */
    public PermissionManager() {
        // The no-argument Handler binds to the Looper of the constructing thread, so processors
        // and callbacks run on that thread.
        handler = new MessageHandler(this);

        activity = MarsMain.Instance().GetActivity();

        processors = new MessageProcessor[processorCount];

        for (int i = 0; i < processorCount; i++) {
            processors[i] = defaultProcessor;
        }

        processors[MESSAGE_ONCONFIRM] = confirmProcessor;
        processors[MESSAGE_ONCANCEL] = cancelProcessor;
        processors[MESSAGE_ONDENIED] = deniedProcessor;
    }

    public Handler GetHandler() {
        return handler;
    }

    /**
     * True only when ContextCompat reports PERMISSION_GRANTED for the shared activity. The
     * manifest is not consulted here.
     */
    public boolean CheckPermission(String permission) {
        int result = ContextCompat.checkSelfPermission(activity, permission);
        return (result == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Stops at the first permission that is undeclared (logged and toasted) or not granted, and
     * returns false. True means all passed, and an empty array returns true.
     */
    public boolean CheckPermissions(String []  permissions) {
        boolean ret = true;

        for (String s : permissions) {

            if (!PermissionInManifest(s)) {
                String message = "Pemission [" + s + "] not found in AndroidManifest ";
                UjLog.LogErr(message);
                UjTools.SafeToast(message);
                return false;
            }

            if (!CheckPermission(s)) {
                return false;
            }
        }

        return ret;
    }

    /**
     * Translates a string result code into a message id and posts it to the singleton's handler,
     * so the callback runs later on the handler thread. Unknown codes are only logged. msg must
     * not be null, because switching on a null String throws.
     */
    public void DoMessageProcess(String msg,String[] permission)
    {
        int msgID = -1;
        switch (msg)
        {
            case PERMISSION_MSG_ONCANCEL:
                msgID = MESSAGE_ONCANCEL;
                break;
            case PERMISSION_MSG_ONCONFIRM:
                msgID = MESSAGE_ONCONFIRM;
                break;
            case PERMISSION_MSG_USRDENIED:
                msgID = MESSAGE_ONDENIED;
                break;
        }

        if(msgID == -1)
        {
            UjLog.LogErr("PermissionProocess DoMessage msg:"+msg+" , not defined");
        }
        else
        {
            switch(msgID)
            {
                case MESSAGE_ONCANCEL:
                    Instance().SendMessageToPermissionManager(PermissionManager.MESSAGE_ONCANCEL,permission);
                    break;
                case MESSAGE_ONCONFIRM:
                    Instance().SendMessageToPermissionManager(PermissionManager.MESSAGE_ONCONFIRM,permission);
                    break;
                case MESSAGE_ONDENIED:
                    Instance().SendMessageToPermissionManager(PermissionManager.MESSAGE_ONDENIED,permission);
                    break;
            }
        }
    }

    /**
     * Opens this app's system details screen, where permissions can be changed by hand. It is
     * started for a result with request code 1.
     */
    public void OpenPermissionSetting()
    {
        Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        localIntent.setData(Uri.fromParts("package", MarsMain.Instance().GetActivity().getPackageName(), null));
        MarsMain.Instance().GetActivity().startActivityForResult(localIntent, 1);
    }

    /**
     * Reads the requested-permission list from this app's package info and looks for an exact
     * string match. Any exception, or a null list, yields false.
     */
    public boolean PermissionInManifest(String permission){
        PackageInfo info = null;
        try {
            info = MarsMain.Instance().GetContext().getPackageManager()
                    .getPackageInfo(MarsMain.Instance().GetContext().getPackageName(), PackageManager.GET_PERMISSIONS);
            // Check Permissions
            if(info.requestedPermissions != null){
                for(String p : info.requestedPermissions){
                    if(p.equals(permission)){
                        return true;
                    }
                }
            }
        } catch (Exception  e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Leaves callbacks as they are, so results go to whatever was registered last. An undeclared
     * permission is logged and toasted, and nothing is reported. A missing grant starts the proxy.
     * A present grant reports at once through MarsMain.SendMessage.
     */
    public void RequestPermission(String permission)
    {
        if (!PermissionInManifest(permission)){
            String message = "Pemission [" + permission + "] not found in AndroidManifest ";
            UjLog.LogErr(message);
            UjTools.SafeToast(message);
            return;
        }

        if(!CheckPermission(permission))
        {
            Intent intentProxyActivity = new Intent(activity, PermissionProxyActivity.class);
            intentProxyActivity.putExtra("permission", permission);
            boolean isNative = false;
            // IsNative is true only for plugin type 1.
            if(MarsMain.Instance().GetPluginType() == 1)
            {
                isNative = true;
            }
            intentProxyActivity.putExtra("IsNative", isNative);
            activity.startActivityForResult(intentProxyActivity, REQUEST_ANDROID_PERMISSION);
        }
        else
        {
            MarsMain.Instance().SendMessage(PermissionManager.PERMISSION_MSG_ONCANCEL,
                    PermissionManager.PERMISSION_MSG_ONCONFIRM,
                    new String[]{permission});
        }
    }

    /**
     * Same flow as the one-argument form, but the callback is installed after the manifest check,
     * so an undeclared permission leaves the previous callbacks in place.
     */
    public void RequestPermission(String permission,PermissionRequestCallbacks callback)
    {
        if (!PermissionInManifest(permission)){
            String message = "Pemission [" + permission + "] not found in AndroidManifest ";
            UjLog.LogErr(message);
            UjTools.SafeToast(message);
            return;
        }

        callbacks = callback;

        if(!CheckPermission(permission))
        {
            Intent intentProxyActivity = new Intent(activity, PermissionProxyActivity.class);
            UjLog.LogErr(permission);
            intentProxyActivity.putExtra("permission", permission);
            boolean isNative = false;
            if(MarsMain.Instance().GetPluginType() == 1)
            {
                isNative = true;
            }
            intentProxyActivity.putExtra("IsNative", isNative);
            activity.startActivityForResult(intentProxyActivity, REQUEST_ANDROID_PERMISSION);
        }
        else
        {
            MarsMain.Instance().SendMessage(PermissionManager.PERMISSION_MSG_ONCANCEL,
                    PermissionManager.PERMISSION_MSG_ONCONFIRM,
                    new String[]{permission});
        }

    }

    /**
     * Asks through a dialog first, and only a positive click in SingleDialogListener starts the
     * proxy. If the permission is already granted, MESSAGE_ONCONFIRM is posted straight to the
     * handler, so OnConfirm receives a one-element array.
     */
    public void RequestPermissionByDialog(String permission, String message, PermissionRequestCallbacks callback)
    {
        if (!PermissionInManifest(permission)){
            String errMsg = "Pemission [" + permission + "] not found in AndroidManifest ";
            UjLog.LogErr(errMsg);
            UjTools.SafeToast(errMsg);
            return;
        }

        callbacks = callback;
        if(!CheckPermission(permission))
        {
            UjLog.LogInfo("[RequestPermissionByDialog] Need Request Permission (shouldShow): "+permission);

            UjMaterialAlertDialog.AlertDialogEvent dialogListener = new SingleDialogListener(PermissionManager.this, permission);
            UjMaterialAlertDialog.getInstance().createPermissionDialog(message, dialogListener).show();
        }
        else
        {
            Instance().SendMessageToPermissionManager(PermissionManager.MESSAGE_ONCONFIRM, new String[]{permission});
        }
    }


    /**
     * The manifest check is all-or-nothing: one undeclared entry aborts the whole request with
     * nothing sent. Only permissions not yet granted go to the proxy; for example, with A granted
     * and B not, only B is sent. If none are missing, the full input array goes to
     * MarsMain.SendMessage.
     */
    public void RequestPermissions(String[] permissions)
    {
        ArrayList<String> permissionList = new ArrayList<String>();
        for (String s : permissions) {
            if (!PermissionInManifest(s)) {
                String errMsg = "Pemission [" + s + "] not found in AndroidManifest ";
                UjLog.LogErr(errMsg);
                UjTools.SafeToast(errMsg);
                return;
            }
            if (!CheckPermission(s)) {
                permissionList.add(s);
            }
        }
        if (permissionList.size() > 0)
        {
            String[] permissionArray = new String[permissionList.size()];

            permissionArray = permissionList.toArray(permissionArray);
            Intent intentProxyActivity = new Intent(activity, PermissionProxyActivity.class);
            intentProxyActivity.putExtra("permissions", permissionArray);
            boolean isNative = false;
            if(MarsMain.Instance().GetPluginType() == 1)
            {
                isNative = true;
            }
            intentProxyActivity.putExtra("IsNative", isNative);
            activity.startActivityForResult(intentProxyActivity, REQUEST_ANDROID_PERMISSION);

        }
        else
        {
            MarsMain.Instance().SendMessage(PermissionManager.PERMISSION_MSG_ONCANCEL,
                    PermissionManager.PERMISSION_MSG_ONCONFIRM,
                    permissions);
        }

    }

    /**
     * IsNative follows plugin type 1, as in the other request methods.
     */
    public void RequestPermissions(String[] permissions, PermissionRequestCallbacks callback)
    {
        RequestPermissions(permissions, callback, MarsMain.Instance().GetPluginType() == 1);
    }

    /**
     * Installs the callback before the manifest loop. Unlike the single-permission form, an
     * undeclared entry has already replaced the callbacks when the method returns.
     */
    public void RequestPermissions(String[] permissions, PermissionRequestCallbacks callback, boolean isNative)
    {
        ArrayList<String> permissionList = new ArrayList<String>();
        callbacks = callback;
        for (String s : permissions) {
            if (!PermissionInManifest(s)) {
                String errMsg = "Pemission [" + s + "] not found in AndroidManifest ";
                UjLog.LogErr(errMsg);
                UjTools.SafeToast(errMsg);
                return;
            }
            if (!CheckPermission(s)) {
                permissionList.add(s);
            }
        }
        if (permissionList.size() > 0)
        {
            String[] permissionArray = new String[permissionList.size()];

            permissionArray = permissionList.toArray(permissionArray);
            Intent intentProxyActivity = new Intent(activity, PermissionProxyActivity.class);
            intentProxyActivity.putExtra("permissions", permissionArray);
            intentProxyActivity.putExtra("IsNative", isNative);

            activity.startActivityForResult(intentProxyActivity, REQUEST_ANDROID_PERMISSION);

        }
        else
        {
            MarsMain.Instance().SendMessage(PermissionManager.PERMISSION_MSG_ONCANCEL,
                    PermissionManager.PERMISSION_MSG_ONCONFIRM,
                    permissions);
        }
    }

    /**
     * The dialog counterpart of RequestPermissions. The callback is set first, an undeclared entry
     * aborts, and missing permissions go to MultiDialogListener. If none are missing, the full
     * input array is posted as MESSAGE_ONCONFIRM.
     */
    public void RequestPermissionsByDialog(String[] permissions, String message, PermissionRequestCallbacks callback){

        ArrayList<String> notGrantedPermissions = new ArrayList<String>();
        callbacks = callback;
        UjLog.LogInfo("[RequestPermissionsByDialog] CheckPermission : "+ Arrays.toString(permissions));
        for (String permission : permissions) {
            if (!PermissionInManifest(permission)) {
                String errMsg = "Pemission [" + permission + "] not found in AndroidManifest ";
                UjLog.LogErr(errMsg);
                UjTools.SafeToast(errMsg);
                return;
            }
            if (!CheckPermission(permission)) {
                notGrantedPermissions.add(permission);
            }
        }

        if (notGrantedPermissions.size() > 0) {

            UjLog.LogInfo("[RequestPermissionsByDialog]Need Request Permission (shouldShow): "+notGrantedPermissions.toString());

            MultiDialogListener dialogListener = new MultiDialogListener(PermissionManager.this, notGrantedPermissions);
            UjMaterialAlertDialog.getInstance().createPermissionDialog(message, dialogListener).show();
        }
        else
        {
            Instance().SendMessageToPermissionManager(PermissionManager.MESSAGE_ONCONFIRM, permissions);
        }

    }

    /**
     * Wraps the array without copying it and posts it with id as Message.what. Delivery is
     * asynchronous, and handleMessage later uses the id as an index into processors.
     */
    public void SendMessageToPermissionManager(int id, String[] data)
    {
        MessageData dat = new MessageData(data);
        GetHandler().obtainMessage(id, dat).sendToTarget();
    }

    /**
     * The three outcomes of a request. Each receives the permission array carried by the message.
     */
    public interface PermissionRequestCallbacks{
        public void OnConfirm(String[] permission);
        public void OnCancel(String[] permission);
        public void OnDenied(String[] permission);
    }

    /**
     * One entry of the processors table, chosen by message id.
     */
    public interface MessageProcessor {
        void process(MessageData d);
    }

    private static class MessageHandler extends Handler {
        /**
         * Held weakly so a queued message does not keep the manager alive. If the manager has been
         * collected, the message is dropped.
         */
        private final WeakReference<PermissionManager> mTweets;

        public MessageHandler(PermissionManager tweets) {
            mTweets = new WeakReference<PermissionManager>(tweets);
        }

        @Override
        public void handleMessage(Message  msg)
        {
            PermissionManager tweets = mTweets.get();
            if (tweets != null) {

                MessageData data = (MessageData)msg.obj;

                // msg.what must be 0, 1 or 2, the valid indexes of processors, and obj is cast to
                // MessageData.
                tweets.processors[msg.what].process(data);
            }
        }
    }

    /**
     * An inner class, so each instance is tied to a PermissionManager. It holds the caller's array
     * exactly as given.
     */
    public class MessageData {
        private String[] permissions = null;

        public MessageData(String[] _permission) {
            permissions = _permission;
        }

        public String[] getPermissions() {
            return permissions;
        }
    }

}
