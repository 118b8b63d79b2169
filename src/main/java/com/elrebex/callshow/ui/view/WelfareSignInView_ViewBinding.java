/*
 * Links WelfareSignInView's three view fields to the views with matching ids in source and sends
 * sign-in button clicks to onSigninClick through a debouncing listener. unbind undoes both,
 * nulling the fields and removing the listener, and may run only once.
 */
package com.elrebex.callshow.ui.view;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;

public class WelfareSignInView_ViewBinding implements Unbinder {
  private WelfareSignInView target;

  /**
   * Kept separately so unbind can remove the click listener after the target's button field has
   * been nulled.
   */
  private View signinBtnView;

  @UiThread
  public WelfareSignInView_ViewBinding(final WelfareSignInView target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_signin, "field 'mRecyclerView'", RecyclerView.class);
    target.mDescTxtView = Utils.findRequiredViewAsType(source, R.id.txt_desc, "field 'mDescTxtView'", TextView.class);
    // A single lookup serves both the button field and the click handler, so both refer to the
    // same view.
    view = Utils.findRequiredView(source, R.id.btn_signin, "field 'mSigninBtn' and method 'onSigninClick'");
    target.mSigninBtn = Utils.castView(view, R.id.btn_signin, "field 'mSigninBtn'", Button.class);
    signinBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSigninClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WelfareSignInView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else so that any later unbind call fails at the check above.
    this.target = null;

    target.mRecyclerView = null;
    target.mDescTxtView = null;
    target.mSigninBtn = null;

    signinBtnView.setOnClickListener(null);
    signinBtnView = null;
  }
}
