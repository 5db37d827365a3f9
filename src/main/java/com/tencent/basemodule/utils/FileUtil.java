package com.tencent.basemodule.utils;

import com.tencent.basemodule.common.Global;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Holds file helpers for writing buffered bytes, finding the splash image folder and reading file
 * sizes.
 */
public class FileUtil {

    public static void writeToFile(ByteArrayOutputStream bos, String path) throws IOException {
        File file = new File(path);
        // Missing parent folders are created first; an existing file is overwritten.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bos.writeTo(out);
        }
    }

    public static String getSplashImageDir() {
        return new File(Global.getApp().getFilesDir(), "splash").getAbsolutePath();
    }

    /** 0 when the file does not exist. */
    public static long getFileSize(String path) {
        // A null path also gives 0, as does a directory-free missing file.
        return path == null ? 0 : new File(path).length();
    }
}
