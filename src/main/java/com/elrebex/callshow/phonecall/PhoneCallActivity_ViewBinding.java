/*
 * Looks up every view under a root view, stores each in its PhoneCallActivity field, and wires the
 * hang-up and dialpad-hide views to the activity's click methods. The two clickable views are also
 * kept in fields, so unbind can detach their listeners. Lookups throw if an id is missing or a
 * view has the wrong type, which makes a layout mismatch fail at bind time rather than at first
 * use. unbind nulls every field and listener and may be called only once.
 */
package com.elrebex.callshow.phonecall;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;

/**
 * Binds the views of PhoneCallActivity to its fields, and the hang-up and dialpad-hide clicks to
 * its methods. Every view is required, so activity_phonecall must hold all of these ids.
 */
public class PhoneCallActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while the bindings are live; unbind sets it to null.
   */
  private PhoneCallActivity target;

  /**
   * Kept only so unbind can remove the hang-up click listener.
   */
  private View view7f080167;

  /**
   * Kept only so unbind can remove the dialpad-hide click listener.
   */
  private View view7f080169;

  @UiThread
  public PhoneCallActivity_ViewBinding(PhoneCallActivity target) {
    // The root is the window's decor view, so the activity's content view must already be set, or
    // the first required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhoneCallActivity_ViewBinding(final PhoneCallActivity target, View source) {
    this.target = target;

    View view;
    // The lookup also checks the class; the quoted text names the field in the exception if the id
    // is absent or the type differs.
    target.mPhoneRingingView = Utils.findRequiredViewAsType(source, R.id.ctrl_phonecall_ringing, "field 'mPhoneRingingView'", PhoneRingingView.class);
    target.mPhoneConnectingLayout = Utils.findRequiredViewAsType(source, R.id.clayout_phonecall_connecting, "field 'mPhoneConnectingLayout'", ConstraintLayout.class);
    target.mPhoneCallSwitchView = Utils.findRequiredViewAsType(source, R.id.ctrl_phonecall_switch, "field 'mPhoneCallSwitchView'", PhoneCallSwitchView.class);
    target.mPhoneFunctionView = Utils.findRequiredViewAsType(source, R.id.ctrl_phonecall_callfunction_content, "field 'mPhoneFunctionView'", PhoneCallFunctionView.class);
    target.mPhoneDialpadView = Utils.findRequiredViewAsType(source, R.id.ctrl_phonecall_dialpad_content, "field 'mPhoneDialpadView'", PhoneCallDialpadView.class);
    target.mPhoneWallpaperImgView = Utils.findRequiredViewAsType(source, R.id.imgv_phonecall_wallpaper, "field 'mPhoneWallpaperImgView'", ImageView.class);
    target.mPhonePortraitImgView = Utils.findRequiredViewAsType(source, R.id.imgv_phonecall_portrait, "field 'mPhonePortraitImgView'", ImageView.class);
    target.mPhoneNameTxtView = Utils.findRequiredViewAsType(source, R.id.txt_phonecall_name, "field 'mPhoneNameTxtView'", TextView.class);
    target.mPhoneInfoTxtView = Utils.findRequiredViewAsType(source, R.id.txt_phonecall_info, "field 'mPhoneInfoTxtView'", TextView.class);
    target.mPhoneDialNumberTxtView = Utils.findRequiredViewAsType(source, R.id.txt_phonecall_dial_number, "field 'mPhoneDialNumberTxtView'", TextView.class);
    target.mPhoneStateTxtView = Utils.findRequiredViewAsType(source, R.id.txt_phonecall_state, "field 'mPhoneStateTxtView'", TextView.class);
    target.mPhoneTimeTxtView = Utils.findRequiredViewAsType(source, R.id.txt_phonecall_time, "field 'mPhoneTimeTxtView'", TextView.class);
    // One lookup serves both the field and the click, so the view is found once and then cast.
    view = Utils.findRequiredView(source, R.id.imgv_phonecall_hang_up, "field 'mPhoneHangupImgView' and method 'onHangUpClick'");
    target.mPhoneHangupImgView = Utils.castView(view, R.id.imgv_phonecall_hang_up, "field 'mPhoneHangupImgView'", ImageView.class);
    view7f080167 = view;
    // The listener captures the final target; a debounced click ignores taps that follow before
    // the main thread resets it, so a fast double tap calls onHangUpClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHangUpClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_phonecall_dialpad_hide, "field 'mPhoneDialpadHideTxtView' and method 'onDialpadHideClick'");
    target.mPhoneDialpadHideTxtView = Utils.castView(view, R.id.txt_phonecall_dialpad_hide, "field 'mPhoneDialpadHideTxtView'", TextView.class);
    view7f080169 = view;
    // Same debounced wiring as hang-up, calling onDialpadHideClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDialpadHideClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PhoneCallActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later unbind hits the check above.
    this.target = null;

    target.mPhoneRingingView = null;
    target.mPhoneConnectingLayout = null;
    target.mPhoneCallSwitchView = null;
    target.mPhoneFunctionView = null;
    target.mPhoneDialpadView = null;
    target.mPhoneWallpaperImgView = null;
    target.mPhonePortraitImgView = null;
    target.mPhoneNameTxtView = null;
    target.mPhoneInfoTxtView = null;
    target.mPhoneDialNumberTxtView = null;
    target.mPhoneStateTxtView = null;
    target.mPhoneTimeTxtView = null;
    target.mPhoneHangupImgView = null;
    target.mPhoneDialpadHideTxtView = null;

    // Removing the listeners drops the views' reference to the activity held by the anonymous
    // classes.
    view7f080167.setOnClickListener(null);
    view7f080167 = null;
    view7f080169.setOnClickListener(null);
    view7f080169 = null;
  }
}
