/*
 * Builds the app's on-disk paths as strings under one storage root: per-material folders and files
 * keyed by a numeric id, plus share, dynamic and record locations. Only getDynamicPath and
 * getCallRecordFile create folders. The other methods only build paths, so callers must create the
 * folder before they write.
 */
package com.elrebex.callshow.util;

import android.content.Context;

import com.elrebex.callshow.BaseApplication;

import java.io.File;

/**
 * 本地存储路径。素材目录为 <root>/<id>/<id>.mp4|.aac|.gif|.json
 */
public class PathUtil {

    /**
     * 应用的存储根目录：外部存储的应用目录，不可用时为内部文件目录
     */
    public static String getAvailableStoragePath() {
        Context context = BaseApplication.getDefaultApplication();
        // App-specific external storage can be unavailable, for example when the volume is not
        // mounted, and then this call returns null.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    public static String getMaterialRoot() {
        return getAvailableStoragePath() + File.separator + "material";
    }

    public static String getSpecialMaterialDir(long materialId) {
        // Example: id 42 gives <root>/material/42, and its video is <root>/material/42/42.mp4.
        return getMaterialRoot() + File.separator + materialId;
    }

    public static String getMaterialVideoFile(long materialId) {
        return getSpecialMaterialDir(materialId) + File.separator + materialId + ".mp4";
    }

    public static String getMaterialAudioFile(long materialId) {
        return getSpecialMaterialDir(materialId) + File.separator + materialId + ".aac";
    }

    public static String getMaterialPreviewFile(long materialId) {
        return getSpecialMaterialDir(materialId) + File.separator + materialId + ".gif";
    }

    public static String getMaterialJsonFile(long materialId) {
        return getSpecialMaterialDir(materialId) + File.separator + materialId + ".json";
    }

    /**
     * 分享到抖音的视频
     */
    public static String getMaterialShareFile(long materialId) {
        // Share files sit outside the material folder, so deleting a material's folder leaves them
        // in place.
        return getAvailableStoragePath() + File.separator + "share" + File.separator + materialId + ".mp4";
    }

    /**
     * 反馈图片的临时目录，以"/"结尾
     */
    public static String getDynamicPath(String uuid) {
        File dir = new File(getAvailableStoragePath() + File.separator + "dynamic" + File.separator + uuid);
        dir.mkdirs();
        // The trailing separator lets callers append a file name directly.
        return dir.getAbsolutePath() + File.separator;
    }

    public static String getDynamicZipPath(String uuid) {
        // The zip sits next to the uuid folder rather than inside it, so zipping that folder does
        // not include the archive itself.
        return getAvailableStoragePath() + File.separator + "dynamic" + File.separator + uuid + ".zip";
    }

    public static String getCallRecordFile(String callID) {
        File dir = new File(getAvailableStoragePath() + File.separator + "record");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator + callID + ".aac";
    }
}
