/*
 * Displays one bitmap that the user can drag with one finger and pinch-zoom with two while it
 * keeps filling a rectangular edit area. Drawing stacks three steps: baseScale and offsetX/offsetY
 * cover and centre the bitmap on editArea, then transformMatrix adds the restored translate, scale
 * and rotation plus every gesture. loadImage and setEditArea both call fitImageToArea, which waits
 * until a bitmap and a non-empty area both exist. Touch handling snapshots transformMatrix in
 * startMatrix, builds candidates in tempMatrix and copies them back only when allowed, while
 * translateX/Y and scale track the same changes as readable numbers.
 */
package com.elrebex.callshow.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elrebex.callshow.util.ExifUtils;

public class GestureImageView extends View {
    // 按下点
    private PointF touchDownPoint = null;

    /**
     * Finger gap at the start of a pinch; each move divides the current gap by it to get the zoom
     * factor.
     */
    private float pinchStartDistance = 1.0f;

    /**
     * Cover-fit factor and placement that put the bitmap's pixels into editArea before
     * transformMatrix is applied.
     */
    private float baseScale = 1.0f;
    private float offsetX = 0;
    private float offsetY = 0;

    // 图片的中心点
    private PointF center = new PointF();

    // 拖动开始时的平移量与当前平移量
    private float startTranslateX = 0;
    private float startTranslateY = 0;
    private float translateX = 0;
    private float translateY = 0;

    // 缩放大小
    private float scale = 1.0f;
    private float pinchStartScale = 1.0f;

    private float rotation = 0;

    // 编辑区域与图片当前所占区域
    private Rect editArea = null;
    private Rect imageBounds = new Rect();

    // 图片资源路径
    private String imagePath = null;
    private Bitmap bitmap = null;

    private Matrix transformMatrix = new Matrix();
    private Matrix startMatrix = new Matrix();
    private Matrix tempMatrix = new Matrix();

    // 当前触摸模式
    private final int TOUCH_MODE_IDLE = 0;
    private final int TOUCH_MODE_DRAG = 1;
    private final int TOUCH_MODE_SCALE = 2;
    private int touchMode = TOUCH_MODE_IDLE;

    public GestureImageView(Context context) {
        this(context, null);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchDownPoint = new PointF();
    }

    /**
     * 计算第一和第二个触点的距离
     */
    private float getFingerDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 计算第一和第二个触点所在的角度
     */
    private float getFingerAngle(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * 判断图片是否仍完全覆盖编辑区域
     */
    private boolean isCoveringArea() {
        if (bitmap == null) {
            return true;
        }

        // Tests the candidate tempMatrix rather than transformMatrix, with the same base scale and
        // offset that onDraw uses.
        Matrix m = new Matrix();
        m.set(tempMatrix);
        m.preTranslate(offsetX, offsetY);
        m.preScale(baseScale, baseScale);
        float[] values = new float[9];
        m.getValues(values);

        // Only the corners (0,0) and (width,height) are mapped; coverage means the first lies at
        // or above-left of editArea's top-left and the second at or below-right of its
        // bottom-right.
        float leftTopX = values[Matrix.MTRANS_X];
        float leftTopY = values[Matrix.MTRANS_Y];
        float rightBottomX = (values[Matrix.MSCALE_X] * bitmap.getWidth() + values[Matrix.MSKEW_X] * bitmap.getHeight() + values[Matrix.MTRANS_X]);
        float rightBottomY = (values[Matrix.MSKEW_Y] * bitmap.getWidth() + values[Matrix.MSCALE_Y] * bitmap.getHeight() + values[Matrix.MTRANS_Y]);

        if (leftTopX <= editArea.left && leftTopY <= editArea.top
                && rightBottomX >= editArea.right && rightBottomY >= editArea.bottom) {
            return true;
        } else {
            return false;
        }
    }

    private void fitImageToArea() {
        if (editArea == null || editArea.isEmpty() || bitmap == null) {
            return;
        }

        post(() -> {

            // Takes the larger of the width and height ratios so the bitmap covers the area: for a
            // 1080x1920 area and a 2000x1000 bitmap, 0.54 leaves only 540 px of height, so
            // 1920/1000 = 1.92 is used.
            baseScale = editArea.width() * 1.0f / bitmap.getWidth();
            if (bitmap.getHeight() * baseScale < editArea.height()) {
                baseScale = editArea.height() * 1.0f / bitmap.getHeight();
            }

            //让图片初始化时位于裁剪区的中心
            offsetX = editArea.left + (editArea.width() - bitmap.getWidth() * baseScale) / 2.0f;
            // In the example above, offsetX = left + (1080 - 3840) / 2 = left - 1380 and offsetY =
            // top, so the overflow is split evenly between both sides.
            offsetY = editArea.top + (editArea.height() - bitmap.getHeight() * baseScale) / 2.0f;
            // Post-multiplies onto whatever transformMatrix already holds, so a repeat fit without
            // reset stacks the stored translate, scale and rotation again.
            transformMatrix.postTranslate(translateX, translateY);

            updateCenterPoint();

            //以中心点进行缩放的设置
            transformMatrix.postScale(scale, scale, center.x, center.y);

            //以中心点进行旋转的设置
            transformMatrix.postRotate(rotation, center.x, center.y);

            updateBounds();
            invalidate();
        });
    }

    private void updateBounds() {
        Matrix m = new Matrix(transformMatrix);
        m.preTranslate(offsetX, offsetY);
        m.preScale(baseScale, baseScale);
        float[] values = new float[9];
        m.getValues(values);
        float leftTopX = values[Matrix.MTRANS_X];
        float leftTopY = values[Matrix.MTRANS_Y];
        float rightBottomX = (values[Matrix.MSCALE_X] * bitmap.getWidth() + values[Matrix.MSKEW_X] * bitmap.getHeight() + values[Matrix.MTRANS_X]);
        float rightBottomY = (values[Matrix.MSKEW_Y] * bitmap.getWidth() + values[Matrix.MSCALE_Y] * bitmap.getHeight() + values[Matrix.MTRANS_Y]);
        imageBounds.set((int) leftTopX, (int) leftTopY, (int) rightBottomX, (int) rightBottomY);
    }

    private void updateCenterPoint() {
        Matrix m = new Matrix(transformMatrix);
        m.preTranslate(offsetX, offsetY);
        m.preScale(baseScale, baseScale);
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        m.mapRect(bounds);
        center.set(bounds.centerX(), bounds.centerY());
    }

    /**
     * 获取这张图片的变换属性
     */
    private Matrix getTransformMatrix() {
        return transformMatrix;
    }

    /**
     * 加载图片
     */
    public void loadImage(String imagePath, float translateX, float translateY, float rotation, float scale) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }

        this.imagePath = imagePath;
        this.bitmap = BitmapFactory.decodeFile(imagePath);

        // 说明有旋转
        int rotateDegree = ExifUtils.getExifOrientation(imagePath);
        Matrix matrix = null;
        // The EXIF rotation is baked into an upright copy, so the bitmap's width and height later
        // match its displayed orientation.
        if (rotateDegree != 0) {
            matrix = new Matrix();
            matrix.postRotate(rotateDegree);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        // These are the values read back through getTranslate, getRotation and getScale;
        // fitImageToArea re-applies them on top of the cover fit.
        this.translateX = translateX;
        this.translateY = translateY;
        this.rotation = rotation;
        this.scale = scale;

        fitImageToArea();
    }

    /**
     * 重置状态
     */
    public void reset() {
        transformMatrix.reset();
        tempMatrix.reset();
        startMatrix.reset();
    }

    public String getImagePath() {
        return imagePath;
    }

    @Override
    public float getRotation() {
        return rotation;
    }

    public float getScale() {
        return scale;
    }

    public PointF getTranslate() {
        return new PointF(translateX, translateY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        if (bitmap != null) {
            canvas.save();
            // 多次转换之后  先将原点转换到裁剪区左上角
            Matrix m = new Matrix(transformMatrix);
            // Pre-operations apply first: pixels are scaled by baseScale, then shifted by the
            // offsets, then mapped by transformMatrix.
            m.preTranslate(offsetX, offsetY);
            m.preScale(baseScale, baseScale);
            canvas.drawBitmap(bitmap, m, null);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no bitmap (none loaded yet, or the file did not decode) there is nothing to move.
        if (bitmap == null) {
            return true;
        }
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Snapshots taken at touch-down are the base that every move measures from, so
                // each move replaces the previous move's change rather than adding to it.
                startMatrix.set(transformMatrix);
                touchMode = TOUCH_MODE_DRAG;
                touchDownPoint.set(event.getX(), event.getY());
                startTranslateX = translateX;
                startTranslateY = translateY;
                updateBounds();
                break;
            // Fires for each extra finger, so a third finger restarts the pinch from the current
            // state; distances always use pointers 0 and 1.
            case MotionEvent.ACTION_POINTER_DOWN:
                startMatrix.set(transformMatrix);
                touchMode = TOUCH_MODE_SCALE;
                getFingerAngle(event);
                pinchStartDistance = getFingerDistance(event);
                pinchStartScale = scale;
                updateCenterPoint();
                updateBounds();
                break;
            case MotionEvent.ACTION_MOVE:
                if (TOUCH_MODE_SCALE == touchMode) {
                    tempMatrix.set(startMatrix);
                    float currentDistance = getFingerDistance(event);
                    // E.g. fingers 200 px apart at the start and 300 px apart now give 1.5, and
                    // scale becomes pinchStartScale × 1.5.
                    float dScale = currentDistance / pinchStartDistance;
                    tempMatrix.postScale(dScale, dScale, center.x, center.y);
                    // A zoom that would expose part of editArea is dropped, leaving
                    // transformMatrix and scale at the last accepted step.
                    if (isCoveringArea()) {
                        scale = pinchStartScale * dScale;
                        transformMatrix.set(tempMatrix);
                        invalidate();
                    }
                } else if (TOUCH_MODE_DRAG == touchMode) {
                    tempMatrix.set(startMatrix);
                    float dx = event.getX() - touchDownPoint.x;
                    // Limits dx to [area.right - bounds.right, area.left - bounds.left], using the
                    // bounds from touch-down: with an area of 0..1080 and bounds of -300..1200, dx
                    // lies in [-120, 300], so a 500 px swipe right stops at 300 with the image's
                    // left edge on the area's left edge.
                    if (dx < editArea.right - imageBounds.right) {
                        dx = editArea.right - imageBounds.right;
                    } else if (dx > editArea.left - imageBounds.left) {
                        dx = editArea.left - imageBounds.left;
                    }
                    float dy = event.getY() - touchDownPoint.y;
                    if (dy < editArea.bottom - imageBounds.bottom) {
                        dy = editArea.bottom - imageBounds.bottom;
                    } else if (dy > editArea.top - imageBounds.top) {
                        dy = editArea.top - imageBounds.top;
                    }
                    translateX = startTranslateX + dx;
                    translateY = startTranslateY + dy;

                    tempMatrix.postTranslate(dx, dy);
                    transformMatrix.set(tempMatrix);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            // Lifting any finger ends the gesture; a remaining finger does nothing until a new
            // ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = TOUCH_MODE_IDLE;
                break;
            default:
                break;
        }
        return true;
    }

    public void setEditArea(Rect editArea) {
        this.editArea = editArea;
        fitImageToArea();
    }
}
