/*
 * Binder that looks up the required banner pager view inside a source view, stores it in the
 * Banner's field, and clears it again on unbind.
 */
package com.elrebex.callshow.ui.banner;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;

public class Banner_ViewBinding implements Unbinder {
  private Banner target;

  public Banner_ViewBinding(Banner target) {
    this(target, target);
  }

  public Banner_ViewBinding(Banner target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vpager_banner, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    Banner target = this.target;
    // Unbinding is one-shot: the target is cleared, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
  }
}
