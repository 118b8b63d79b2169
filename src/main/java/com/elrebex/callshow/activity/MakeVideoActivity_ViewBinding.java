/*
 * Connects MakeVideoActivity to its inflated layout: the constructor assigns the progress bar,
 * progress text and recommend list fields, each required in the layout, and routes debounced
 * clicks on the close icon to onCloseClick. unbind nulls all three fields and removes the click
 * listener. target is cleared on the first call, so a second unbind throws IllegalStateException
 * instead of repeating the teardown.
 */
package com.elrebex.callshow.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;

public class MakeVideoActivity_ViewBinding implements Unbinder {
  private MakeVideoActivity target;

  private View closeView;

  @UiThread
  public MakeVideoActivity_ViewBinding(final MakeVideoActivity target, View source) {
    this.target = target;

    View view;
    target.mMakeProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_make_progress, "field 'mMakeProgressBar'", ProgressBar.class);
    target.mMakeTxtView = Utils.findRequiredViewAsType(source, R.id.txt_make_progress, "field 'mMakeTxtView'", TextView.class);
    target.mRecommendRecyView = Utils.findRequiredViewAsType(source, R.id.rv_recommend_list, "field 'mRecommendRecyView'", RecyclerView.class);
    // Held in closeView so unbind can detach the listener later.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onCloseClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MakeVideoActivity target = this.target;
    // A second unbind fails here before anything is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMakeProgressBar = null;
    target.mMakeTxtView = null;
    target.mRecommendRecyView = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
