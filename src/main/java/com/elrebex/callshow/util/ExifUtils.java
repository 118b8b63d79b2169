/*
 * Reads the EXIF orientation tag of an image file and turns it into a clockwise rotation in
 * degrees.
 */
package com.elrebex.callshow.util;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;

/**
 * 读取图片 Exif 信息
 */
public class ExifUtils {

    /**
     * 图片按 Exif 方向需要顺时针旋转的角度：0、90、180 或 270；读不到时为 0
     */
    public static int getExifOrientation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing tag reads as ORIENTATION_NORMAL and so becomes 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored orientations, including those combined with a 90 or 270 degree turn,
                // also land here and report 0.
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
