/*
 * Routes taps on the start button to SetCallPageActivity.OnStartCall, passing the tapped view. The
 * view is kept so unbind can detach the listener; unbind may run only once and throws on a second
 * call.
 */
package com.elrebex.callshow.activity;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;

public class SetCallPageActivity_ViewBinding implements Unbinder {
  private SetCallPageActivity target;

  private View view2131230819;

  @UiThread
  public SetCallPageActivity_ViewBinding(SetCallPageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetCallPageActivity_ViewBinding(final SetCallPageActivity target, View source) {
    this.target = target;

    View view;
    // If the layout lacks this button id, this throws an exception naming OnStartCall.
    view = Utils.findRequiredView(source, R.id.btn_set_callpage_start, "method 'OnStartCall'");
    view2131230819 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnStartCall(p0);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131230819.setOnClickListener(null);
    view2131230819 = null;
  }
}
