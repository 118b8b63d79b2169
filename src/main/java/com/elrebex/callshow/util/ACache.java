/*
 * Keeps Serializable values on disk, one file per key, in an ACache subfolder of a given
 * directory. get hands out one shared instance per absolute folder path, and put and getAsObject
 * are synchronized on that instance, so writes and reads through the same folder never overlap.
 * Each key maps to a file named by its hashCode in decimal. Failures are printed and swallowed: a
 * failed put gives the caller no signal, and a failed read returns null.
 */
package com.elrebex.callshow.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 简单的文件缓存：每个key一个文件，值以Java序列化保存在 <dir>/ACache 下
 */
public class ACache {
    /**
     * Keyed by the absolute path of the ACache subfolder, so two File objects naming the same
     * folder share one instance.
     */
    private static final Map<String, ACache> mInstanceMap = new HashMap<>();

    private final File mCacheDir;

    /**
     * Synchronized on the class, so two threads asking for the same folder always end up with one
     * instance.
     */
    public static synchronized ACache get(File dir) {
        File cacheDir = new File(dir, "ACache");
        ACache cache = mInstanceMap.get(cacheDir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(cacheDir);
            mInstanceMap.put(cacheDir.getAbsolutePath(), cache);
        }
        return cache;
    }

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
    }

    private File fileOf(String key) {
        // The file name is key.hashCode() as text; for example "abc" gives the file 96354. A null
        // key throws NullPointerException here.
        return new File(mCacheDir, String.valueOf(key.hashCode()));
    }

    public synchronized void put(String key, Serializable value) {
        // The folder is created on each write, because get never touches the disk.
        mCacheDir.mkdirs();
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(fileOf(key)));
            out.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 读取缓存的对象，没有或读取失败时返回null
     */
    public synchronized Object getAsObject(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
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
