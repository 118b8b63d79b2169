/*
 * Binds CreateFragment's four view fields and sends clicks on the search layout to onSearchClick;
 * unbind undoes both.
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

public class CreateFragment_ViewBinding implements Unbinder {
  private CreateFragment target;

  /**
   * Keeps the clicked view so that unbind can detach its listener.
   */
  private View view2131231157;

  @UiThread
  public CreateFragment_ViewBinding(final CreateFragment target, View source) {
    this.target = target;

    View view;
    target.mTabBarLayout = Utils.findRequiredViewAsType(source, R.id.rl_tabbar, "field 'mTabBarLayout'", ConstraintLayout.class);
    target.mTabStrip = Utils.findRequiredViewAsType(source, R.id.tab_strip, "field 'mTabStrip'", CommonPagerTabStrip.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mNetworkErrorCtrl = Utils.findRequiredViewAsType(source, R.id.network_error_ctrl, "field 'mNetworkErrorCtrl'", NetworkErrorView.class);
    view = Utils.findRequiredView(source, R.id.layout_search, "method 'onSearchClick'");
    view2131231157 = view;
    // The debouncing listener drops a click that arrives before the previous one has been let
    // through, so a fast double tap opens SearchActivity only once.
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
    CreateFragment target = this.target;
    // Unbinding twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabBarLayout = null;
    target.mTabStrip = null;
    target.mViewPager = null;
    target.mNetworkErrorCtrl = null;

    // Removing the listener stops a later click from calling into the unbound fragment.
    view2131231157.setOnClickListener(null);
    view2131231157 = null;
  }
}
