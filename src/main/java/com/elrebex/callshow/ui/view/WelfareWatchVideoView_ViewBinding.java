/*
 * Links WelfareWatchVideoView's four view fields to the views with matching ids in source, using
 * ButterKnife's required lookups, and sends watch button clicks to onWatchClick through a
 * debouncing listener. unbind nulls those fields and removes the click listener; a second call
 * throws IllegalStateException.
 */
package com.elrebex.callshow.ui.view;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;

public class WelfareWatchVideoView_ViewBinding implements Unbinder {
  private WelfareWatchVideoView target;

  /**
   * Held so that unbind can remove the click listener after the target's button field has been
   * nulled.
   */
  private View watchBtnView;

  @UiThread
  public WelfareWatchVideoView_ViewBinding(final WelfareWatchVideoView target, View source) {
    this.target = target;

    View view;
    target.mWatchProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_watch, "field 'mWatchProgressBar'", ProgressBar.class);
    // A single lookup becomes the button field and also gets the click listener, so both refer to
    // the same view.
    view = Utils.findRequiredView(source, R.id.btn_watch, "field 'mWatchBtn' and method 'onWatchClick'");
    target.mWatchBtn = Utils.castView(view, R.id.btn_watch, "field 'mWatchBtn'", Button.class);
    watchBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWatchClick();
      }
    });
    target.mWatchCountdownTxtView = Utils.findRequiredViewAsType(source, R.id.txt_countdown, "field 'mWatchCountdownTxtView'", TextView.class);
    target.mIncomeTxtView = Utils.findRequiredViewAsType(source, R.id.txt_income, "field 'mIncomeTxtView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WelfareWatchVideoView target = this.target;
    // target is nulled next, so any repeat call to unbind stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWatchProgressBar = null;
    target.mWatchBtn = null;
    target.mWatchCountdownTxtView = null;
    target.mIncomeTxtView = null;

    watchBtnView.setOnClickListener(null);
    watchBtnView = null;
  }
}
