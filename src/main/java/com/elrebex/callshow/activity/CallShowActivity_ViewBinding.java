/*
 * Binds CallShowActivity's pager field and back button with Butter Knife. The back button's click
 * goes through a debouncing listener, and unbind clears both.
 */
package com.elrebex.callshow.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;
import com.elrebex.callshow.ui.view.CallShowViewPager;

public class CallShowActivity_ViewBinding implements Unbinder {
  private CallShowActivity target;

  private View view7f08010e;

  public CallShowActivity_ViewBinding(CallShowActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CallShowActivity_ViewBinding(final CallShowActivity target, View source) {
    this.target = target;

    View view;
    target.mViewPagerCtrl = Utils.findRequiredViewAsType(source, R.id.ctrl_callshow_viewpager, "field 'mViewPagerCtrl'", CallShowViewPager.class);
    view = Utils.findRequiredView(source, R.id.imgv_callshow_back, "method 'onBackClick'");
    view7f08010e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view through, because onBackClick takes a View.
        target.onBackClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CallShowActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPagerCtrl = null;

    // Detaches the listener so the back view no longer refers to the activity.
    view7f08010e.setOnClickListener(null);
    view7f08010e = null;
  }
}
