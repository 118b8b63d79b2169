/*
 * Binds ImageEditFragment's five view fields and sends clicks on the replace layout to
 * onReplaceClick; unbind clears the fields and the listener.
 */
package com.elrebex.callshow.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;
import com.elrebex.callshow.ui.common.InnerAlphaView;
import com.elrebex.callshow.ui.view.GestureImageView;

public class ImageEditFragment_ViewBinding implements Unbinder {
  private ImageEditFragment target;

  /**
   * Kept so that unbind can remove the click listener.
   */
  private View view2131231167;

  @UiThread
  public ImageEditFragment_ViewBinding(final ImageEditFragment target, View source) {
    this.target = target;

    View view;
    target.mEditImageCtrl = Utils.findRequiredViewAsType(source, R.id.ctrl_edit_image, "field 'mEditImageCtrl'", GestureImageView.class);
    target.mEditMaskCtrl = Utils.findRequiredViewAsType(source, R.id.ctrl_edit_mask, "field 'mEditMaskCtrl'", InnerAlphaView.class);
    // These two use findRequiredView with no type check, because the fragment declares them as
    // plain View.
    target.mEditFrameView = Utils.findRequiredView(source, R.id.v_frame, "field 'mEditFrameView'");
    target.mAnimMaskView = Utils.findRequiredView(source, R.id.v_scan_mask, "field 'mAnimMaskView'");
    target.mEditDescTxtView = Utils.findRequiredViewAsType(source, R.id.txt_desc, "field 'mEditDescTxtView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_replace, "method 'onReplaceClick'");
    view2131231167 = view;
    // The debouncing listener drops a click that arrives before the previous one has been let
    // through, so a fast double tap starts PhotoReplaceActivity only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReplaceClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageEditFragment target = this.target;
    // Calling unbind twice throws, because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditImageCtrl = null;
    target.mEditMaskCtrl = null;
    target.mEditFrameView = null;
    target.mAnimMaskView = null;
    target.mEditDescTxtView = null;

    // Detaching the listener keeps a later click from reaching the unbound fragment.
    view2131231167.setOnClickListener(null);
    view2131231167 = null;
  }
}
