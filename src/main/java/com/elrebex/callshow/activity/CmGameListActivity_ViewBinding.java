/*
 * Connects CmGameListActivity to its inflated layout: the constructor assigns the GameView field
 * and routes debounced clicks on the back image to onBackClick. unbind clears the field and
 * removes the listener; because target is nulled on the first call, calling unbind twice throws
 * IllegalStateException.
 */
package com.elrebex.callshow.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;
import com.cmcm.cmgame.GameView;

public class CmGameListActivity_ViewBinding implements Unbinder {
  private CmGameListActivity target;

  private View backView;

  @UiThread
  public CmGameListActivity_ViewBinding(final CmGameListActivity target, View source) {
    this.target = target;

    View view;
    target.mGameView = Utils.findRequiredViewAsType(source, R.id.gv_game_view, "field 'mGameView'", GameView.class);
    // Kept in backView so unbind can detach the listener after the field is cleared.
    view = Utils.findRequiredView(source, R.id.img_game_back, "method 'onBackClick'");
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
    CmGameListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGameView = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
