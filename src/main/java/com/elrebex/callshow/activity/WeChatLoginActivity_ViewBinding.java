/*
 * Wires WeChatLoginActivity's back row and WeChat login row to onBackClick and onWechatLoginClick
 * with debouncing listeners, keeping each view so unbind can detach its listener. unbind may run
 * once; a second call throws because the target was already cleared.
 */
package com.elrebex.callshow.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;

public class WeChatLoginActivity_ViewBinding implements Unbinder {
  private WeChatLoginActivity target;

  private View backView;

  private View loginView;

  @UiThread
  public WeChatLoginActivity_ViewBinding(final WeChatLoginActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.rl_login_back, "method 'onBackClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_wechat_login, "method 'onWechatLoginClick'");
    loginView = view;
    // The debouncing listener ignores a click that comes right after one it just handled, so a
    // fast double tap starts one login.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWechatLoginClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WeChatLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    backView.setOnClickListener(null);
    backView = null;
    loginView.setOnClickListener(null);
    loginView = null;
  }
}
