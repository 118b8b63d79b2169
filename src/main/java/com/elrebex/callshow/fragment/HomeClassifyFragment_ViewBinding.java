/*
 * Fills HomeClassifyFragment's tab layout, banner and pager fields from the views with matching
 * ids in source. Each lookup throws if the id is absent or the view has a different class, and the
 * error message quotes the field name. unbind clears these three fields on the fragment after
 * dropping its own reference, so calling it again throws IllegalStateException.
 */
package com.elrebex.callshow.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;
import com.elrebex.callshow.ui.banner.Banner;
import com.google.android.material.tabs.TabLayout;

public class HomeClassifyFragment_ViewBinding implements Unbinder {
  private HomeClassifyFragment target;

  public HomeClassifyFragment_ViewBinding(HomeClassifyFragment target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout_home_classify_tab, "field 'mTabLayout'", TabLayout.class);
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.ctrl_home_classify_banner, "field 'mBanner'", Banner.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vpager_home_classify_content, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    HomeClassifyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mBanner = null;
    target.mViewPager = null;
  }
}
