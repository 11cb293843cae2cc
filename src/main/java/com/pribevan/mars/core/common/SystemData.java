/*
 * A serializable key-value store that refuses reads unless a stored check value still matches the
 * serial it was built with. The constructor seals the serial into the reserved check entry through
 * EnvelopeCodec. get verifies that entry on every call, and put stops callers from overwriting it.
 */
package com.pribevan.mars.core.common;

import android.os.Build;

import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.core.common.utils.EnvelopeCodec;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;

import java.io.Serializable;
import java.util.HashMap;

public class SystemData implements Serializable {

    private HashMap<Object, Object> data;
    private String serial;

    public SystemData() {
        data = new HashMap<Object, Object>();
        // When the deprecated-serial flag is on and the platform reports unknown, a generated
        // device id is used instead. The check must then match that generated value.
        serial = Build.SERIAL;
        UjLog.LogInfo("[Debug] "+ "Build Serial : " + serial);
        if (MarsDefine.ENABLE_DEPRECATED_SERIAL_HANDLER && serial.equals("unknown"))
        {
            serial = UjTools.GetUniqueUIDForDevice();
            UjLog.LogInfo("[Debug] "+ "Change Serial : " + serial);
        }
        String encryptCheck = EnvelopeCodec.encrypt(serial, "MARS");
        data.put("check", encryptCheck);
    }

    /**
     * Passes only if check exists, is a String, and decrypts to exactly serial. Anything else is
     * logged and fails.
     */
    private boolean checkIntegrity() {
        Object checkObj = data.get("check");
        if (checkObj == null) return false;
        if (checkObj.getClass().equals(String.class)) {
            String encryptCheck = (String)checkObj;
            String check = EnvelopeCodec.decrypt(encryptCheck, "MARS");
            if (check.equals(serial)) return true;
        }
        UjLog.LogErr("SystemData check invalid");
        return false;
    }

    /**
     * Returns null both for a failed check and for an absent key, so callers cannot tell the two
     * apart.
     */
    public Object get(Object key) {
        if (!checkIntegrity()) return null;
        return this.data.containsKey(key)?this.data.get(key):null;
    }

    /**
     * Only the String key check is rejected. key must not be null, since getClass is called on it.
     */
    public void put(Object key, Object value) {
        if (key.getClass().equals(String.class)) {
            String keyName = (String)key;
            if (keyName.equals("check")) {
                UjLog.LogErr("Mars Err, Invalid key [" + keyName + "]");
                return;
            }
        }
        this.data.put(key, value);
    }
}
