/*
 * Binds the splash_container FrameLayout into SplashActivity's mSplashContainerLayout field and
 * throws if the layout lacks that id. unbind nulls the field again and throws if called a second
 * time.
 */
package com.elrebex.callshow.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.mSplashContainerLayout = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'mSplashContainerLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSplashContainerLayout = null;
  }
}
