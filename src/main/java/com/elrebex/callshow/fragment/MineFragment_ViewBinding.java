/*
 * Binds MineFragment's cache-size text view and wires six rows to its click handlers. Each row
 * view is kept so unbind can remove its listener and set the stored reference and the fragment
 * field back to null. onMyClick and onCollectClick receive the clicked view, while the other
 * handlers take no argument.
 */
package com.elrebex.callshow.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;

public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  private View rlayoutMineMyCallshow;

  private View rlayoutMineCollectCallshow;

  private View rlayoutMineFixProblem;

  private View rlayoutMineFeedback;

  private View rlayoutMineClearCache;

  private View rlayoutMineAbout;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if its ID is missing from the layout, so all seven views must
    // exist.
    target.mCacheSizeTxtView = Utils.findRequiredViewAsType(source, R.id.rlayout_mine_cache_size, "field 'mCacheSizeTxtView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rlayout_mine_my_callshow, "method 'onMyClick'");
    rlayoutMineMyCallshow = view;
    // Debouncing drops rapid repeat clicks, so a double tap opens one activity rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMyClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlayout_mine_collect_callshow, "method 'onCollectClick'");
    rlayoutMineCollectCallshow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCollectClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlayout_mine_fix_problem, "method 'onFixClick'");
    rlayoutMineFixProblem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFixClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlayout_mine_feedback, "method 'onFeedbackClick'");
    rlayoutMineFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeedbackClick();
      }
    });
    // Each tap here runs onClearClick once, so one tap clears the cache once and shows one toast.
    view = Utils.findRequiredView(source, R.id.rlayout_mine_clear_cache, "method 'onClearClick'");
    rlayoutMineClearCache = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlayout_mine_about, "method 'onAboutClick'");
    rlayoutMineAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAboutClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    // Calling unbind twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCacheSizeTxtView = null;

    // Listeners are removed before the references are dropped, so the row views no longer hold a
    // reference to the fragment.
    rlayoutMineMyCallshow.setOnClickListener(null);
    rlayoutMineMyCallshow = null;
    rlayoutMineCollectCallshow.setOnClickListener(null);
    rlayoutMineCollectCallshow = null;
    rlayoutMineFixProblem.setOnClickListener(null);
    rlayoutMineFixProblem = null;
    rlayoutMineFeedback.setOnClickListener(null);
    rlayoutMineFeedback = null;
    rlayoutMineClearCache.setOnClickListener(null);
    rlayoutMineClearCache = null;
    rlayoutMineAbout.setOnClickListener(null);
    rlayoutMineAbout = null;
  }
}
