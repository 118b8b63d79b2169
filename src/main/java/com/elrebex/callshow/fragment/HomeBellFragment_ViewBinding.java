/*
 * Assigns HomeBellFragment's WebView field from the required view in source, failing if it is
 * absent or not a WebView. unbind nulls the field and may run only once, because it clears target
 * first.
 */
package com.elrebex.callshow.fragment;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;

public class HomeBellFragment_ViewBinding implements Unbinder {
  private HomeBellFragment target;

  public HomeBellFragment_ViewBinding(HomeBellFragment target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webv_home_bell_content, "field 'mWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    HomeBellFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
  }
}
