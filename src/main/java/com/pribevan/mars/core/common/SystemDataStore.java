/*
 * Stores serializable objects as one file per key under a shared folder on external storage, and
 * reads them back through a filtered object stream. The constructor takes a version segment from
 * MarsDefine.VERSION. That segment names the subfolder and is mixed into each key, and read and
 * write refuse to run until it has been parsed. Both operations pass the same checks in the same
 * order (feature flag, scoped storage, readiness, runtime permission) and build the file name from
 * the key the same way, so read finds what write stored. An in-memory map, filled only by write,
 * answers later reads of the same key without touching the file.
 */
package com.pribevan.mars.core.common;

import android.Manifest;
import android.os.Environment;

import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.core.common.utils.Base64Kit;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;
import java.util.HashMap;

public class SystemDataStore {
    /**
     * False until the constructor parses a version segment; read and write return early while it
     * is false.
     */
    private boolean ready = false;
    /**
     * Static, but assigned by each constructor call; holds the part of MarsDefine.VERSION before
     * the first dot, e.g. '3' for '3.1.4'.
     */
    private static String versionName = "";
    /**
     * Keyed by the encoded file name, not the caller's key; entries are added only by write and
     * never removed.
     */
    private HashMap<String, Object> cache;
    private static SystemDataStore instance = null;

    public SystemDataStore()
    {
        try
        {
            cache = new HashMap<>();
    
            String version = MarsDefine.VERSION;
            // Without a dot there is no version segment to use, so the store stays not ready and
            // every read and write is refused.
            int index = version.indexOf(".");
	        if(index == -1)
	        {
		        ready = false;
		        UjLog.LogErr("MarsDefine.VERSION parse error.", true);
		        return;
	        }
            
            versionName = version.substring(0, index);
            ready = true;
        }
        catch (Exception ex)
        {
            // Any exception here leaves ready false, with the same effect as an unparseable
            // version.
            ex.printStackTrace();
        }
    }

    public static SystemDataStore getInstance() {
        if(instance == null)
        {
            instance = new SystemDataStore();
        }
        return instance;
    }

    /**
     * Returns the stored object. Returns null when the store is disabled, blocked by scoped
     * storage, not ready, the file is absent or the file cannot be deserialized. Returns the
     * string "-1" when read permission is missing or the file cannot be opened, so callers must
     * tell these cases apart.
     */
    public Object read(String key) {
        if(!MarsDefine.USE_SYSTEM_DATA)
        {
            return null;
        }
        if(UjTools.IsUseScopedStorage())
        {
            UjLog.LogWarn("[SystemSetting ReadData] : This operate is not allowed in Android 11 or newer, because system is used scoped storage.");
            return null;
        }

        if(!ready)
        {
            UjLog.LogErr("Project name error, not ready.");
            return null;
        }
        
        if (!PermissionManager.Instance().CheckPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            UjLog.LogErr("Read storage permission denied");
            return "-1";
        }
        // Prefixing the version before Base64 keeps different versions' keys apart, and stripping
        // '+', '-', '/', '_' and '=' leaves a plain file name; write repeats these exact steps and
        // must stay in step with them.
        key = Base64Kit.Encode((versionName + "_" + key).getBytes());
        key = key.replace("+", "");
        key = key.replace("-", "");
        key = key.replace("/", "");
        key = key.replace("_", "");
        key = key.replace("=", "");
        String sdCard = "pribevan";
        // Files live at <external storage>/pribevan/<versionName>/<encoded key>.
        String folderPath = Environment.getExternalStorageDirectory().toString() + File.separator + sdCard;
        String parentPath = folderPath + File.separator + versionName;
        String filePath = parentPath + File.separator + key;
        UjLog.LogInfo("UJ read data, folder path = > " + parentPath + ", file path => " + filePath);
        // A hit returns the in-memory object from the last write in this process, without checking
        // the file.
        if(cache.containsKey(key)) {
        	return cache.get(key);
        }else {
            try {
                File parent = new File(parentPath);
                File data = new  File(filePath);
                if(!data.exists()) {
                	UjLog.LogErr("SystemData Read error. path => " + filePath);
                	return null;
                }
                FileInputStream fileInput = new FileInputStream(data);
                // The subclass checks every class named in the stream before it is used.
                ObjectInputStream objectInput = new ObjectInputStream (fileInput) {
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        Class<?> resolved = super.resolveClass(desc);
                        Class<?> base = resolved;
                        // Array types are unwrapped to their element type, so String[][] is
                        // checked as java.lang.String.
                        while (base.isArray()) {
                            base = base.getComponentType();
                        }
                        String name = base.getName();
                        // Only primitives and classes whose names start with 'java.' or
                        // 'com.pribevan.mars.' pass; anything else throws InvalidClassException,
                        // which the IOException handler below turns into a null result.
                        if (!base.isPrimitive() && !name.startsWith("java.") && !name.startsWith("com.pribevan.mars.")) {
                            throw new InvalidClassException(name, "Unsupported class in system data");
                        }
                        return resolved;
                    }
                };
                Object saved = objectInput.readObject();
                objectInput.close();
                return saved;
            }catch (StreamCorruptedException e)
            {
            	// A truncated or non-serialized file falls through to the final null.
            	e.printStackTrace();
            }catch (FileNotFoundException e)
            {
                e.printStackTrace();
                // Unlike the other failures, an unopenable file reports "-1", the same marker as a
                // permission denial.
                return "-1";
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Serializes data to the key's file, replacing any earlier content; failures are only printed,
     * never reported to the caller.
     */
    public void write(String key, Object data) {
        if(!MarsDefine.USE_SYSTEM_DATA)
        {
            return;
        }
        if(UjTools.IsUseScopedStorage())
        {
            UjLog.LogWarn("[SystemSetting WriteData] : This operate is not allowed in Android 11 or newer, because system is used scoped storage.");
            return;
        }
        if(!ready)
        {
            UjLog.LogErr("Project name error, not ready.");
            return;
        }
        
        if (!PermissionManager.Instance().CheckPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            UjLog.LogErr("Write storage permission denied");
            return;
        }
        key = Base64Kit.Encode((versionName + "_" + key).getBytes());
        key = key.replace("+", "");
        key = key.replace("-", "");
        key = key.replace("/", "");
        key = key.replace("_", "");
        key = key.replace("=", "");
    	// The cache is updated before the disk write, so a failed write still makes read return
    	// the new value for the rest of this instance's life.
    	cache.put(key, data);
        String sdCard = "pribevan";
        String folderPath = Environment.getExternalStorageDirectory().toString() + File.separator + sdCard;
        String parentPath = folderPath + File.separator + versionName;
        String filePath = parentPath + File.separator + key;
        UjLog.LogInfo("UJ write data, folder path = > " + parentPath + ", file path => " + filePath);
        try {
            File folder = new File(folderPath);
            File parent = new File(parentPath);
            File file = new File(filePath);
            // mkdir creates one level only, so the root folder must exist before the version
            // subfolder is made.
            if (!folder.exists()) {
                folder.mkdir();
            }
            if (!parent.exists()) {
                parent.mkdir();
            }
            FileOutputStream fileOut = new FileOutputStream(file);
            ObjectOutputStream objectOut = new ObjectOutputStream(fileOut);
            // data and every object it references must be Serializable, and read accepts them back
            // only if their classes pass its name filter.
            objectOut.writeObject(data);
            objectOut.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
