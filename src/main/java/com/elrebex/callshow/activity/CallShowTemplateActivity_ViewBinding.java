/*
 * Connects CallShowTemplateActivity to its inflated layout: the constructor looks up the pager and
 * the back image, assigns the pager to the activity's field and routes debounced clicks on the
 * back image to onBackClick. unbind clears the field and the listener; target is nulled on the
 * first call, so a second call throws IllegalStateException.
 */
package com.elrebex.callshow.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;

public class CallShowTemplateActivity_ViewBinding implements Unbinder {
  private CallShowTemplateActivity target;

  private View backView;

  @UiThread
  public CallShowTemplateActivity_ViewBinding(final CallShowTemplateActivity target,
      View source) {
    this.target = target;

    View view;
    target.mViewPager2 = Utils.findRequiredViewAsType(source, R.id.vp2_category_templates, "field 'mViewPager2'", ViewPager2.class);
    // The returned view is kept in backView so unbind can remove the listener later.
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onBackClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CallShowTemplateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager2 = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
