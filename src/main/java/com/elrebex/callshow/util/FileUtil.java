/*
 * Small file helpers: an existence check that treats a null or empty path as absent, a recursive
 * delete, and reading a whole file as UTF-8 text. I/O errors come back as false or an empty string
 * rather than as exceptions.
 */
package com.elrebex.callshow.util;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具
 */
public class FileUtil {

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * 删除文件，或者删除文件夹及其中的全部内容
     */
    public static boolean deleteDirOrFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return deleteDirOrFile(new File(path));
    }

    private static boolean deleteDirOrFile(File file) {
        if (!file.exists()) {
            return false;
        }
        // listFiles returns null for a plain file, so a file skips the loop and is deleted
        // directly.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Results from the children are ignored; if any child stayed behind, the folder's
                // own delete below fails, and that false is what the caller sees.
                deleteDirOrFile(child);
            }
        }
        return file.delete();
    }

    /**
     * 读取文本文件，失败时返回空字符串
     */
    public static String readStringFromFile(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // All bytes are gathered before decoding, so a multi-byte character split across two
            // 4096-byte reads still decodes correctly.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
