/*
 * Binds AboutActivity's views with Butter Knife. The constructor looks up four text views and five
 * clickable views under a root view, then wires each click to the matching activity method through
 * a debouncing listener. unbind reverses this and can only run once.
 */
package com.elrebex.callshow.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  /**
   * Each clickable view is kept so unbind can detach its listener.
   */
  private View view7f08010b;

  private View view7f080141;

  private View view7f080142;

  private View view7f080231;

  private View view7f08022f;

  public AboutActivity_ViewBinding(AboutActivity target) {
    // Uses the window's decor view as the search root, so every view id must be inside the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception if the id is missing or has a different type,
    // so layout changes show up at bind time.
    target.mAppNameTxt = Utils.findRequiredViewAsType(source, R.id.txt_about_appname, "field 'mAppNameTxt'", TextView.class);
    target.mAppVersionTxt = Utils.findRequiredViewAsType(source, R.id.txt_about_appversion, "field 'mAppVersionTxt'", TextView.class);
    target.mQQNumberTxt = Utils.findRequiredViewAsType(source, R.id.txt_about_qq_number, "field 'mQQNumberTxt'", TextView.class);
    target.mWechatAccountsTxt = Utils.findRequiredViewAsType(source, R.id.txt_about_wechat_accounts, "field 'mWechatAccountsTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imgv_about_back, "method 'onBackClick'");
    view7f08010b = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap runs onBackClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.llayout_about_contact_qq, "method 'onContactQQClick'");
    view7f080141 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContactQQClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.llayout_about_contact_wechat, "method 'onContactWeChatClick'");
    view7f080142 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContactWeChatClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_about_user_agreement, "method 'clickUserAgree'");
    view7f080231 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickUserAgree();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_about_privacy_policy, "method 'clickPrivacyPolicy'");
    view7f08022f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPrivacyPolicy();
      }
    });
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields are nulled, so any later call sees the bindings as
    // gone.
    this.target = null;

    target.mAppNameTxt = null;
    target.mAppVersionTxt = null;
    target.mQQNumberTxt = null;
    target.mWechatAccountsTxt = null;

    // Detaching the listeners drops their references to the activity held by the views.
    view7f08010b.setOnClickListener(null);
    view7f08010b = null;
    view7f080141.setOnClickListener(null);
    view7f080141 = null;
    view7f080142.setOnClickListener(null);
    view7f080142 = null;
    view7f080231.setOnClickListener(null);
    view7f080231 = null;
    view7f08022f.setOnClickListener(null);
    view7f08022f = null;
  }
}
