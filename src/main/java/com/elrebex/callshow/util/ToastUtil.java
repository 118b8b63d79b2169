package com.elrebex.callshow.util;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elrebex.callshow.BaseApplication;

import me.drakeet.support.toast.ToastCompat;

/**
 * Toast统一管理类
 */
public class ToastUtil {
	private ToastUtil() {
		// Throws so the class can't be created even through reflection.
		throw new UnsupportedOperationException("不能被实例化");
	}

	/**
	 * 是否显示Toast
	 */
	private static boolean isShow = true;

	/**
	 * 是否允许显示toast
	 * @param isSHow
	 */
	public static void controlShow(boolean isSHow) {
		ToastUtil.isShow = isSHow;
	}

	/**
	 * A single shared toast is reused. A new message replaces the text of the toast already
	 * showing instead of stacking another one. The context passed in is used only when this toast
	 * is first created.
	 */
	private static Toast mToast;

	//取消toast
	public static void cancelToast() {
		if (isShow && mToast != null) {
			mToast.cancel();
		}
	}

	public static void showShort(CharSequence message) {
		showShort(BaseApplication.getDefaultApplication(), message);
	}

	/**
	 * 短时间显示Toast
	 *
	 * @param message
	 */
	public static void showShort(final Context context, final CharSequence message) {
		// Toasts are created and shown here only on the main thread. Calls from other threads are
		// posted to the application's main handler and run later.
		if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId())
		{
			// When isShow is false, every show method does nothing.
			if (isShow) {
				if (mToast == null) {
					mToast = ToastCompat.makeText(context, message, Toast.LENGTH_SHORT);
				} else {
					mToast.setText(message);
				}
				mToast.show();
			}
		}
		else
		{
			BaseApplication.getDefaultApplication().getMainHandler().post(new Runnable()
			{
				@Override
				public void run()
				{
					if (isShow) {
						if (mToast == null) {
							mToast = ToastCompat.makeText(context, message, Toast.LENGTH_SHORT);
						} else {
							mToast.setText(message);
						}
						mToast.show();
					}
				}
			});
		}
	}

	public static void showShort(int message) {
		showShort(BaseApplication.getDefaultApplication(), message);
	}

	/**
	 * 短时间显示Toast
	 *
	 * @param message
	 */
	public static void showShort(final Context context, int message) {
		showShort(context, context.getResources().getString(message));
	}

	/**
	 * 自定义显示Toast时间
	 *
	 * @param context
	 * @param message
	 * @param duration
	 */
	public static void customToastView(Context context, CharSequence message, int duration,View view) {
		// Unlike showShort, this does not switch threads, so it must be called on the main thread.
		// The same applies to the other custom methods. A gravity set on the shared toast stays in
		// place for later calls; a toast given a custom view or an image is not kept for them.
		if (isShow) {
			if (mToast == null) {
				mToast = ToastCompat.makeText(context, message, duration);
			} else {
				mToast.setText(message);
			}
			if (view != null){
				mToast.setView(view);
			}
			mToast.show();
			if (view != null){
				mToast = null;
			}
		}
	}

	/**
	 * 自定义显示Toast时间
	 *
	 * @param context
	 * @param message
	 * @param duration
	 */
	public static void customToastGravity(Context context, CharSequence message, int duration, int gravity, int xOffset,
										  int yOffset) {
		if (isShow) {
			if (mToast == null) {
				mToast = ToastCompat.makeText(context, message, duration);
			} else {
				mToast.setText(message);
			}
			mToast.setGravity(gravity, xOffset, yOffset);
			mToast.show();
		}
	}

	/**
	 * 在默认布局基础上添加图片和文本
	 *
	 * @param context
	 * @param message
	 * @param duration
	 * @param gravity
	 * @param xOffset
	 * @param yOffset
	 */
	public static void showToastWithImageAndText(Context context, CharSequence message, int resId, int duration,
												 int gravity, int xOffset, int yOffset) {
		if (isShow) {
			if (mToast == null) {
				mToast = ToastCompat.makeText(context, message, duration);
			} else {
				mToast.setText(message);
			}
			mToast.setGravity(gravity, xOffset, yOffset);
			// Assumes the toast's view is a LinearLayout. Index 0 puts the image before the text.
			LinearLayout toastView = (LinearLayout) mToast.getView();
			ImageView image = new ImageView(context);
			image.setImageResource(resId);
			toastView.addView(image, 0);
			mToast.show();
			mToast = null;
		}
	}

	/**
	 * 自定义Toast所有属性
	 * @param context
	 * @param message
	 * @param duration
	 * @param view
	 * @param isSetGravity
	 * @param gravity
	 * @param xOffset
	 * @param yOffset
	 * @param isSetHorizontalMargin
	 * @param horizontalMargin
	 * @param verticalMargin
	 */
	public static void customToastAll(Context context, CharSequence message, int duration, View view,
									  boolean isSetGravity, int gravity, int xOffset, int yOffset, boolean isSetHorizontalMargin, float horizontalMargin, float verticalMargin) {
		if (isShow) {

			if (mToast == null) {
				// This overload builds the toast with plain Toast.makeText, while the other
				// methods use ToastCompat.
				mToast = Toast.makeText(context, message, duration);
			} else {
				mToast.setText(message);
			}

			// 设置toast显示的自定义View
			if (view != null){
				mToast.setView(view);
			}

			// 设置toast的偏移位置
			if (isSetHorizontalMargin)
			{
				mToast.setMargin(horizontalMargin, verticalMargin);
			}

			// 设置toast展示的位置
			if (isSetGravity) {
				mToast.setGravity(gravity, xOffset, yOffset);
			}

			mToast.show();
			if (view != null){
				mToast = null;
			}
		}
	}

	/**
	 * 自定义Toast所有属性
	 * @param context
	 * @param resId
	 * @param duration
	 * @param view
	 * @param isSetGravity
	 * @param gravity
	 * @param xOffset
	 * @param yOffset
	 * @param isSetHorizontalMargin
	 * @param horizontalMargin
	 * @param verticalMargin
	 */
	public static void customToastAll(Context context, int resId, int duration, View view,
									  boolean isSetGravity, int gravity, int xOffset, int yOffset, boolean isSetHorizontalMargin, float horizontalMargin, float verticalMargin) {
		if (isShow) {

			if (mToast == null) {
				mToast = ToastCompat.makeText(context, resId, duration);
			} else {
				mToast.setText(resId);
			}

			// 设置toast显示的自定义View
			if (view != null){
				mToast.setView(view);
			}

			// 设置toast的偏移位置
			if (isSetHorizontalMargin)
			{
				mToast.setMargin(horizontalMargin, verticalMargin);
			}

			// 设置toast展示的位置
			if (isSetGravity) {
				mToast.setGravity(gravity, xOffset, yOffset);
			}

			mToast.show();
			if (view != null){
				mToast = null;
			}
		}
	}
}
