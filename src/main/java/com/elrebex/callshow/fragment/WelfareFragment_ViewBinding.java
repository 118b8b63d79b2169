/*
 * Connects layout views to WelfareFragment's fields and sets up its click handler: the constructor
 * looks up each view by id and assigns it to the fragment, then links the exchange control to
 * onCoinExchangeClick. unbind reverses all of this, and it can only run once.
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
import com.elrebex.callshow.ui.view.WelfareDailyDrinkView;
import com.elrebex.callshow.ui.view.WelfareDailySportView;
import com.elrebex.callshow.ui.view.WelfareGamesView;
import com.elrebex.callshow.ui.view.WelfareInviteView;
import com.elrebex.callshow.ui.view.WelfareSignInView;
import com.elrebex.callshow.ui.view.WelfareWatchVideoView;

public class WelfareFragment_ViewBinding implements Unbinder {
  private WelfareFragment target;

  /**
   * Kept only so that unbind can detach the click listener it set.
   */
  private View coinExchangeView;

  @UiThread
  public WelfareFragment_ViewBinding(final WelfareFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has a different type, so a
    // layout change shows up when the view is bound.
    target.mGoldCoinTxtView = Utils.findRequiredViewAsType(source, R.id.txt_gold_coin, "field 'mGoldCoinTxtView'", TextView.class);
    target.mCashIncomeTxtView = Utils.findRequiredViewAsType(source, R.id.txt_cash_income, "field 'mCashIncomeTxtView'", TextView.class);
    target.mSigninCtrlView = Utils.findRequiredViewAsType(source, R.id.ctrl_sign_in, "field 'mSigninCtrlView'", WelfareSignInView.class);
    target.mWatchVideoCtrlView = Utils.findRequiredViewAsType(source, R.id.ctrl_watch_video, "field 'mWatchVideoCtrlView'", WelfareWatchVideoView.class);
    target.mInviteCtrlView = Utils.findRequiredViewAsType(source, R.id.ctrl_invite, "field 'mInviteCtrlView'", WelfareInviteView.class);
    target.mDailySportCtrlView = Utils.findRequiredViewAsType(source, R.id.ctrl_daily_sport, "field 'mDailySportCtrlView'", WelfareDailySportView.class);
    target.mDailyDrinkCtrlView = Utils.findRequiredViewAsType(source, R.id.ctrl_daily_drink, "field 'mDailyDrinkCtrlView'", WelfareDailyDrinkView.class);
    target.mGamesCtrlView = Utils.findRequiredViewAsType(source, R.id.ctrl_games, "field 'mGamesCtrlView'", WelfareGamesView.class);
    // The description string names the method so that an error for a missing view points to the
    // handler.
    view = Utils.findRequiredView(source, R.id.ctrl_exchange_gold_coin, "method 'onCoinExchangeClick'");
    coinExchangeView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so one tap opens only one exchange
    // page.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCoinExchangeClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WelfareFragment target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGoldCoinTxtView = null;
    target.mCashIncomeTxtView = null;
    target.mSigninCtrlView = null;
    target.mWatchVideoCtrlView = null;
    target.mInviteCtrlView = null;
    target.mDailySportCtrlView = null;
    target.mDailyDrinkCtrlView = null;
    target.mGamesCtrlView = null;

    // Detaching the listener drops its reference to the fragment before the view reference is
    // cleared.
    coinExchangeView.setOnClickListener(null);
    coinExchangeView = null;
  }
}
