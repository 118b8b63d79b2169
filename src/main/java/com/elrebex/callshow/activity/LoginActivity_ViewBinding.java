/*
 * Connects the back image in a LoginActivity's view tree to its onBackClick handler through a
 * debouncing listener, and detaches that listener when unbound.
 */
package com.elrebex.callshow.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View mBackView;

  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.imgv_login_back, "method 'onBackClick'");
    // The view is kept only so that unbind can detach the listener.
    mBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A repeated unbind throws, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    mBackView.setOnClickListener(null);
    mBackView = null;
  }
}
