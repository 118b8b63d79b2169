/*
 * Shrinks an image file so its long side fits maxSize, then writes it as PNG or JPEG. Decoding
 * takes two passes: a bounds-only pass picks a power-of-two sample size, and a full decode at that
 * size follows. If the long side is still too big, an exact scale comes next. Once a bitmap is
 * decoded, it is recycled after the write attempt, whether or not the write worked.
 */
package com.elrebex.callshow.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class ImageUtil {

    /**
     * 压缩图片文件：长边缩到不超过 maxSize 像素，写到 destPath。
     * destPath 以".png"结尾时存为PNG，否则存为质量80的JPEG。
     * @return 是否写成功
     */
    public static boolean compressImageFileToPath(String sourcePath, String destPath, int maxSize) {
        if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(destPath)) {
            return false;
        }

        // 先只读宽高，按2的幂算采样率
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sourcePath, options);
        int sampleSize = 1;
        int longSide = Math.max(options.outWidth, options.outHeight);
        // Doubles the sample size while half the long side would still reach maxSize. Example:
        // long side 4000 and maxSize 1000 give 4000/2 = 2000, so 2; then 4000/4 = 1000, so 4; then
        // 4000/8 = 500, which stops at 4, about 1000 px.
        while (longSide / (sampleSize * 2) >= maxSize) {
            sampleSize *= 2;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(sourcePath, options);
        if (bitmap == null) {
            Lg.e("ImageUtil", "compressImageFileToPath decode failed: " + sourcePath);
            return false;
        }

        // 采样后仍超过 maxSize 的再按比例缩放
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (Math.max(width, height) > maxSize) {
            float scale = (float) maxSize / Math.max(width, height);
            // Each side is rounded and kept at least 1 pixel; for example, 1500x300 with maxSize
            // 1000 scales by about 0.667 to 1000x200.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
            // createScaledBitmap can return the same object when no resize is needed, so the
            // source is recycled only when a new bitmap comes back.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }

        File destFile = new File(destPath);
        if (destFile.getParentFile() != null) {
            destFile.getParentFile().mkdirs();
        }

        // The extension check is case-sensitive, so a path ending in ".PNG" is written as JPEG.
        // PNG is lossless and ignores the quality value of 100.
        boolean png = destPath.endsWith(".png");
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(destFile);
            return bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, png ? 100 : 80, outputStream);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            bitmap.recycle();
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
