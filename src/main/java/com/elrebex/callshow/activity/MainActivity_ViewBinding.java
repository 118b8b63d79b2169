/*
 * Wires a MainActivity to its layout. The constructor looks up the pager, the bottom bar and the
 * two tab icons and labels by id, stores them in the activity's fields, and attaches click
 * handlers to the home and mine tab containers. unbind undoes this exactly once by nulling those
 * fields and detaching both listeners.
 */
package com.elrebex.callshow.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Kept only so unbind can remove the home tab listener; view2131231051 does the same for the
   * mine tab.
   */
  private View view2131231050;

  private View view2131231051;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // The window's decor view is the root, so ids are searched across the whole activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field if the id is absent or the view is
    // not of the given class, so the layout must keep these ids.
    target.mContentViewPager2 = Utils.findRequiredViewAsType(source, R.id.vpager2_main_content, "field 'mContentViewPager2'", ViewPager2.class);
    target.mBottomBarLayout = Utils.findRequiredViewAsType(source, R.id.llayout_main_bottom, "field 'mBottomBarLayout'", LinearLayout.class);
    target.mHomeImgView = Utils.findRequiredViewAsType(source, R.id.imgv_main_bottom_home, "field 'mHomeImgView'", ImageView.class);
    target.mHomeTxtView = Utils.findRequiredViewAsType(source, R.id.txt_main_bottom_home, "field 'mHomeTxtView'", TextView.class);
    target.mMineImgView = Utils.findRequiredViewAsType(source, R.id.imgv_main_bottom_mine, "field 'mMineImgView'", ImageView.class);
    target.mMineTxtView = Utils.findRequiredViewAsType(source, R.id.txt_main_bottom_mine, "field 'mMineTxtView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llayout_main_bottom_home, "method 'onHomeTabClick'");
    view2131231050 = view;
    // The debouncing listener drops rapid repeat taps, so a quick double tap reaches
    // onHomeTabClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHomeTabClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.llayout_main_bottom_mine, "method 'onMineTabClick'");
    view2131231051 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMineTabClick();
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Only a second unbind call gets here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentViewPager2 = null;
    target.mBottomBarLayout = null;
    target.mHomeImgView = null;
    target.mHomeTxtView = null;
    target.mMineImgView = null;
    target.mMineTxtView = null;

    view2131231050.setOnClickListener(null);
    view2131231050 = null;
    view2131231051.setOnClickListener(null);
    view2131231051 = null;
  }
}
