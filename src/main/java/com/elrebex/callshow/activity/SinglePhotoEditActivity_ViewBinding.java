/*
 * Wires SinglePhotoEditActivity's back and OK views to onBackClick and onOKClick through
 * debouncing listeners; no fields are bound. unbind detaches both listeners and may run once,
 * because the cleared target makes any later call throw.
 */
package com.elrebex.callshow.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;

public class SinglePhotoEditActivity_ViewBinding implements Unbinder {
  private SinglePhotoEditActivity target;

  private View backView;

  private View okBtnView;

  @UiThread
  public SinglePhotoEditActivity_ViewBinding(final SinglePhotoEditActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if its id is absent from the layout, naming the handler method
    // in the message.
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'onBackClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onOKClick'");
    okBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOKClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SinglePhotoEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    backView.setOnClickListener(null);
    backView = null;
    okBtnView.setOnClickListener(null);
    okBtnView = null;
  }
}
