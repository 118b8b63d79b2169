/*
 * Connects HomeFragment's annotated view fields to views in the inflated layout and wires the
 * search icon to onSearchClick. The constructor looks up each view by ID and type and assigns it
 * into the fragment. It keeps the search view so unbind can remove that view's listener and set
 * the fragment fields back to null.
 */
package com.elrebex.callshow.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;
import com.elrebex.callshow.ui.common.CommonPagerTabStrip;
import com.elrebex.callshow.ui.view.NetworkErrorView;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  private View imgvHomeTabbarSearch;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the ID is missing or the view has another type, so the layout
    // must contain all four views.
    target.mTabBarLayout = Utils.findRequiredViewAsType(source, R.id.clayout_home_tabbar, "field 'mTabBarLayout'", ConstraintLayout.class);
    target.mTabStrip = Utils.findRequiredViewAsType(source, R.id.ctrl_home_tabstrip, "field 'mTabStrip'", CommonPagerTabStrip.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vpager_home_content, "field 'mViewPager'", ViewPager.class);
    target.mNetworkErrorCtrl = Utils.findRequiredViewAsType(source, R.id.ctrl_home_network_error, "field 'mNetworkErrorCtrl'", NetworkErrorView.class);
    view = Utils.findRequiredView(source, R.id.imgv_home_tabbar_search, "method 'onSearchClick'");
    imgvHomeTabbarSearch = view;
    // The debouncing listener ignores rapid repeat clicks, so one tap starts one SearchActivity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These fields become null here, which is why HomeFragment checks mTabBarLayout before using
    // it.
    target.mTabBarLayout = null;
    target.mTabStrip = null;
    target.mViewPager = null;
    target.mNetworkErrorCtrl = null;

    imgvHomeTabbarSearch.setOnClickListener(null);
    imgvHomeTabbarSearch = null;
  }
}
