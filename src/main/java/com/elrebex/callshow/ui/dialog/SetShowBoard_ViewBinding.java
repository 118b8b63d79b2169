/*
 * Binds SetShowBoard's views from a source view by id. Four of the views are cast and stored in
 * the target's fields, and all six get click listeners that call the target's handler methods.
 * unbind reverses this by clearing the target's fields and every listener, and it can run only
 * once.
 */
package com.elrebex.callshow.ui.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;

public class SetShowBoard_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and a second unbind that finds null throws.
   */
  private SetShowBoard target;

  private View btnSetshowToAllView;

  private View btnSetshowToSpecialView;

  private View llayoutSetshowVideoAndAudioView;

  private View llayoutSetshowVideoView;

  private View btnSetshowBoardCloseView;

  private View btnSetshowBoardConfirmView;

  public SetShowBoard_ViewBinding(final SetShowBoard target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description when the id is missing from source, so the
    // layout must contain all six ids.
    view = Utils.findRequiredView(source, R.id.btn_setshow_to_all, "field 'mSetToAllBtn' and method 'onSetToAllClick'");
    target.mSetToAllBtn = Utils.castView(view, R.id.btn_setshow_to_all, "field 'mSetToAllBtn'", Button.class);
    btnSetshowToAllView = view;
    // DebouncingOnClickListener suppresses rapid repeated taps before it calls the target's
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetToAllClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_setshow_to_special, "field 'mSetToSpecialBtn' and method 'onSetToSpecialClick'");
    target.mSetToSpecialBtn = Utils.castView(view, R.id.btn_setshow_to_special, "field 'mSetToSpecialBtn'", Button.class);
    btnSetshowToSpecialView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetToSpecialClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.llayout_setshow_video_and_audio, "field 'mSetAVLayout' and method 'onSetVideoAndAudioClick'");
    target.mSetAVLayout = Utils.castView(view, R.id.llayout_setshow_video_and_audio, "field 'mSetAVLayout'", LinearLayout.class);
    llayoutSetshowVideoAndAudioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetVideoAndAudioClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.llayout_setshow_video, "field 'mSetVideoLayout' and method 'onSetOnlyVideoClick'");
    target.mSetVideoLayout = Utils.castView(view, R.id.llayout_setshow_video, "field 'mSetVideoLayout'", LinearLayout.class);
    llayoutSetshowVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetOnlyVideoClick();
      }
    });
    // Close and confirm have no field on the target; their views are kept here only so unbind can
    // remove the listeners.
    view = Utils.findRequiredView(source, R.id.btn_setshow_board_close, "method 'onCloseClick'");
    btnSetshowBoardCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_setshow_board_confirm, "method 'onConfirmClick'");
    btnSetshowBoardConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmClick();
      }
    });
  }

  @Override
  public void unbind() {
    SetShowBoard target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this first is what makes a second unbind fail the check above.
    this.target = null;

    target.mSetToAllBtn = null;
    target.mSetToSpecialBtn = null;
    target.mSetAVLayout = null;
    target.mSetVideoLayout = null;

    // Removing the listeners drops their references to the target, so the views no longer keep the
    // board reachable.
    btnSetshowToAllView.setOnClickListener(null);
    btnSetshowToAllView = null;
    btnSetshowToSpecialView.setOnClickListener(null);
    btnSetshowToSpecialView = null;
    llayoutSetshowVideoAndAudioView.setOnClickListener(null);
    llayoutSetshowVideoAndAudioView = null;
    llayoutSetshowVideoView.setOnClickListener(null);
    llayoutSetshowVideoView = null;
    btnSetshowBoardCloseView.setOnClickListener(null);
    btnSetshowBoardCloseView = null;
    btnSetshowBoardConfirmView.setOnClickListener(null);
    btnSetshowBoardConfirmView = null;
  }
}
