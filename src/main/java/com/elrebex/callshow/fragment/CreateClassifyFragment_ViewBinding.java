/*
 * Connects CreateClassifyFragment's three view fields to the views with matching IDs in the given
 * layout, and clears them again on unbind.
 */
package com.elrebex.callshow.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;
import com.elrebex.callshow.ui.banner.Banner;
import com.google.android.material.tabs.TabLayout;

public class CreateClassifyFragment_ViewBinding implements Unbinder {
  private CreateClassifyFragment target;

  @UiThread
  public CreateClassifyFragment_ViewBinding(CreateClassifyFragment target, View source) {
    this.target = target;

    // Each lookup throws if the layout lacks the ID or the view has another type, so a layout
    // change fails at bind time.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", Banner.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateClassifyFragment target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mBanner = null;
    target.mViewPager = null;
  }
}
