/*
 * Binds HomeRecommendFragment's pager field to its view in the layout and sets it back to null on
 * unbind, which throws if called a second time.
 */
package com.elrebex.callshow.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;
import com.elrebex.callshow.ui.view.CallShowViewPager;

public class HomeRecommendFragment_ViewBinding implements Unbinder {
  private HomeRecommendFragment target;

  @UiThread
  public HomeRecommendFragment_ViewBinding(HomeRecommendFragment target, View source) {
    this.target = target;

    // Throws if the layout lacks the ID or the view is not a CallShowViewPager.
    target.mViewPagerCtrl = Utils.findRequiredViewAsType(source, R.id.ctrl_home_recommend_viewpager, "field 'mViewPagerCtrl'", CallShowViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeRecommendFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPagerCtrl = null;
  }
}
