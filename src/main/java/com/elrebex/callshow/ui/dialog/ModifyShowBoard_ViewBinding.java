/*
 * Binds ModifyShowBoard's two view fields and its three click handlers to views in the popup's
 * content view, and undoes all of it on unbind. Each clicked view is wrapped in ButterKnife's
 * DebouncingOnClickListener, which filters repeat clicks in quick succession. The three clickable
 * views are kept in fields so that unbind can remove their listeners.
 */
package com.elrebex.callshow.ui.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;

public class ModifyShowBoard_ViewBinding implements Unbinder {
  private ModifyShowBoard target;

  /**
   * These three fields hold the clickable views only so unbind can detach their listeners.
   */
  private View view2131231309;

  private View view2131231310;

  private View view2131231308;

  public ModifyShowBoard_ViewBinding(ModifyShowBoard target, View source) {
    this.target = target;

    View view;
    // This view is both a bound field and a click target, so it is looked up once and then cast to
    // TextView.
    view = Utils.findRequiredView(source, R.id.txt_modifyshow_board_modify, "field 'mModifyTxtView' and method 'onModifyContactClick'");
    target.mModifyTxtView = Utils.castView(view, R.id.txt_modifyshow_board_modify, "field 'mModifyTxtView'", TextView.class);
    view2131231309 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onModifyContactClick();
      }
    });
    // The line view gets no listener, so it is not kept for unbind.
    target.mLineView = Utils.findRequiredView(source, R.id.view_modifyshow_board_line, "field 'mLineView'");
    // The other two views only carry click handlers, so they are found without a cast and never
    // stored on the target.
    view = Utils.findRequiredView(source, R.id.txt_modifyshow_board_notuse, "method 'onNotUseClick'");
    view2131231310 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNotUseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_modifyshow_board_cancel, "method 'onCancelClick'");
    view2131231308 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    ModifyShowBoard target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mModifyTxtView = null;
    target.mLineView = null;

    view2131231309.setOnClickListener(null);
    view2131231309 = null;
    view2131231310.setOnClickListener(null);
    view2131231310 = null;
    view2131231308.setOnClickListener(null);
    view2131231308 = null;
  }
}
