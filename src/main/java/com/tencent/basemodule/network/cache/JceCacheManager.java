/*
 * Stores each JceStruct's bytes in its own file, named by its key, under files/jce_cache. Both
 * methods are synchronized on the singleton, so a load never sees a save half written.
 */
package com.tencent.basemodule.network.cache;

import com.qq.taf.jce.JceStruct;
import com.tencent.basemodule.common.Global;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Keeps a JceStruct per key as a file in the app's files folder.
 */
public class JceCacheManager {
    private static final JceCacheManager instance = new JceCacheManager();

    public static JceCacheManager getInstance() {
        return instance;
    }

    public synchronized void save(String key, JceStruct struct) {
        File file = cacheFile(key);
        try {
            // A key containing separators, such as "a/b", makes subfolders, which mkdirs creates.
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), struct.toByteArray());
        } catch (IOException e) {
            // A failed write removes any partial file, so a later load returns null instead of
            // reading cut-off bytes.
            file.delete();
        }
    }

    /**
     * Null when nothing is saved under the key or the saved bytes don't read as the class.
     */
    public synchronized JceStruct load(String key, Class<? extends JceStruct> cls) {
        File file = cacheFile(key);
        if (!file.exists()) {
            return null;
        }
        try {
            // A decode failure is a RuntimeException and, like an IO error, gives null.
            return JceStruct.decode(Files.readAllBytes(file.toPath()), cls);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private File cacheFile(String key) {
        return new File(Global.getApp().getFilesDir(), "jce_cache" + File.separator + key);
    }
}
