/*
 * Assigns LoadingDialog's mLoadingCtrl from the view with id ctrl_loading_dialog_content, found in
 * a given view or in the dialog window's decor view, and clears the field again on unbind.
 */
package com.elrebex.callshow.ui.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;
import com.elrebex.callshow.ui.view.LoadingView;

public class LoadingDialog_ViewBinding implements Unbinder {
  private LoadingDialog target;

  public LoadingDialog_ViewBinding(LoadingDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoadingDialog_ViewBinding(LoadingDialog target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws if the id is missing or the view is not a
    // LoadingView.
    target.mLoadingCtrl = Utils.findRequiredViewAsType(source, R.id.ctrl_loading_dialog_content, "field 'mLoadingCtrl'", LoadingView.class);
  }

  @Override
  public void unbind() {
    LoadingDialog target = this.target;
    // The target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadingCtrl = null;
  }
}
