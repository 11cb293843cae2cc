/*
 * Keeps a process-wide string key/value table, encrypting each value, and persists it as one
 * serialized object through SystemDataStore under a fixed store key. getInstance builds the
 * singleton, whose constructor fills the static prefixes and readiness flags, and then loads the
 * table once. getValue and setValue build the same prefixed key from the environment type and
 * version segment, and setValue rewrites the whole table after each change. When loading reports a
 * permission denial, the table stays null and both accessors do nothing until a later getInstance
 * retries.
 */
package com.pribevan.mars.core.common;

import android.os.Environment;

import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.core.common.utils.EnvelopeCodec;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;

public class SystemSetting {
    private static SystemSetting instance = null;
    private static boolean storageReady = false;
    private static boolean externalReady = false;
    /**
     * Null until getInstance loads or creates it, and still null after a permission denial.
     */
    private static SystemData data = null;
    private static String environmentPrefix = "";
    private static String versionPrefix = "";
    private static String dataKey = "2bj4yvmp4"; //key under which the system data is stored
    
    public SystemSetting()
    {
        try
        {
            environmentPrefix = MarsDefine.ENVIRONMENT_TYPE;
            // A non-empty environment type becomes e.g. 'dev-'; null or empty gives no prefix.
            environmentPrefix = environmentPrefix!=null && !environmentPrefix.equals("") ? environmentPrefix + "-" : "";
            
            String version = MarsDefine.VERSION;
            int index = version.indexOf(".");
            if (index == -1) {
                storageReady = false;
                UjLog.LogErr("MarsDefine.VERSION parse error.", true);
                return;
            }
    
            // Availability is sampled once here; getValue and setValue refuse to run if the medium
            // was not mounted at construction.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                UjLog.LogInfo("External storage get.");
                externalReady = true;
            }
            versionPrefix = version.substring(0, index);
            storageReady = true;
            UjLog.LogInfo("SystemSetting Mars Version Name (Non Number) => " + versionPrefix);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public static SystemSetting getInstance() {
        if (instance == null) {
            instance = new SystemSetting();
        }
        // Loads only while data is null, so after a permission denial each call tries again.
        if (data == null) {
            Object obj = SystemDataStore.getInstance().read(dataKey);
            if (obj == null) {
                UjLog.LogInfo("New SystemData");
                data = new SystemData();
            } else if (obj != "-1") {
                data = (SystemData) obj;
                UjLog.LogInfo("Get SystemData From Serializable Data");
            } else {
                data = null;
                UjLog.LogInfo("SystemData permission denied");
            }
        }
        return instance;
    }

    public String getValue(String key) {
        if(!MarsDefine.USE_SYSTEM_DATA)
        {
            return "";
        }
        if(UjTools.IsUseScopedStorage())
        {
            UjLog.LogWarn("[SystemSetting GetValue] : This operate is not allowed in Android 11 or newer, because system is used scoped storage.");
            return "";
        }
        
        if (data == null) {
            UjLog.LogWarn("_data = null");
            return "";
        }
        if (!externalReady) {
            UjLog.LogWarn("external storage not ready.");
            return "";
        }
        if (!storageReady) {
            UjLog.LogErr("SytemSetting not ready.");
            return "";
        }
        // e.g. environment 'dev', version '3.1' and key 'uid' give 'dev-3_uid', so values stored
        // under another environment or major version are not seen.
        String prefixKey = environmentPrefix + versionPrefix + "_" + key;
        Object encrypt = data.get(prefixKey);
        String result = encrypt != null ? encrypt.toString() : "";
        // An absent entry yields the empty string without calling the decoder.
        if (!result.equals("")) {
            result = EnvelopeCodec.decrypt(result, "MARS");
        }
        return result;
    }

    public void setValue(String key, String value) {
        if(!MarsDefine.USE_SYSTEM_DATA)
        {
            return;
        }
        if(UjTools.IsUseScopedStorage())
        {
            UjLog.LogWarn("[SystemSetting SetValue] : This operate is not allowed in Android 11 or newer, because system is used scoped storage.");
            return;
        }

        if (data == null) {
            UjLog.LogWarn("_data = null");
            return;
        }
        if (!externalReady) {
            UjLog.LogWarn("external storage not ready.");
            return;
        }
        if (!storageReady) {
            UjLog.LogErr("SytemSetting  not ready.");
            return;
        }
        // Values are stored encrypted; getValue reverses this with the same second argument.
        String encrypt = EnvelopeCodec.encrypt(value, "MARS");
        String prefixKey = environmentPrefix + versionPrefix + "_" + key;
        UjLog.LogInfo("SystemSetting Key => " + prefixKey + ", Set Value => " + encrypt);
        data.put(prefixKey, encrypt);
        // The whole table is rewritten under the store key on every set, which costs one full
        // serialization to external storage per call.
        SystemDataStore.getInstance().write(dataKey, data);
    }
}
