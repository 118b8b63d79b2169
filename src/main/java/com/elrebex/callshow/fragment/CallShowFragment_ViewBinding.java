/*
 * Connects a CallShowFragment to the views of its inflated layout. The constructor finds each
 * required view by id in source, casts it to the field's type and stores it on the fragment, then
 * wires click listeners that forward to the fragment's handler methods. The five clickable views
 * are also kept in this object's own fields so that unbind, which may run only once, can remove
 * their listeners and clear every view reference the fragment holds.
 */
package com.elrebex.callshow.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;
import com.elrebex.callshow.ui.common.FixedTextureVideoView;
import com.elrebex.callshow.ui.view.LoadingView;

public class CallShowFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value means the bindings were already
   * cleared.
   */
  private CallShowFragment target;

  /**
   * Held only so unbind can detach the click listener from this view; the other four view fields
   * below serve the same purpose.
   */
  private View collectTxtView;

  private View setShowBtnView;

  private View videoWrapperView;

  private View shareTxtView;

  private View previewTxtView;

  public CallShowFragment_ViewBinding(final CallShowFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source or the view is not of the requested
    // class; the quoted text names the field in that error.
    target.mFunctionWrapperLayout = Utils.findRequiredViewAsType(source, R.id.llayout_callshow_function_wrapper, "field 'mFunctionWrapperLayout'", LinearLayout.class);
    target.mRingingWrapperLayout = Utils.findRequiredViewAsType(source, R.id.clayout_callshow_ringing_wrapper, "field 'mRingingWrapperLayout'", ConstraintLayout.class);
    target.mSetCompleteWrapperLayout = Utils.findRequiredViewAsType(source, R.id.clayout_callshow_set_complete_wrapper, "field 'mSetCompleteWrapperLayout'", ConstraintLayout.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.ctrl_callshow_media_textureview, "field 'mVideoView'", FixedTextureVideoView.class);
    target.mImgViewVideoController = Utils.findRequiredViewAsType(source, R.id.imgv_callshow_media_controller, "field 'mImgViewVideoController'", ImageView.class);
    target.mLoadImgView = Utils.findRequiredViewAsType(source, R.id.imgv_callshow_load_preview, "field 'mLoadImgView'", ImageView.class);
    target.mLoadCtrl = Utils.findRequiredViewAsType(source, R.id.ctrl_callshow_load_anim, "field 'mLoadCtrl'", LoadingView.class);
    target.mDescTxtView = Utils.findRequiredViewAsType(source, R.id.txt_callshow_desc, "field 'mDescTxtView'", TextView.class);
    // This view backs both a field and a click method, so it is found once as a plain View and
    // then cast for the field.
    view = Utils.findRequiredView(source, R.id.txt_callshow_collect, "field 'mCollectTxtView' and method 'onCollectClick'");
    target.mCollectTxtView = Utils.castView(view, R.id.txt_callshow_collect, "field 'mCollectTxtView'", TextView.class);
    collectTxtView = view;
    // The debouncing listener suppresses rapid repeat clicks before calling the fragment's handler
    // with the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCollectClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_callshow_set_show, "field 'mSetShowBtn' and method 'onSetShowClick'");
    target.mSetShowBtn = Utils.castView(view, R.id.btn_callshow_set_show, "field 'mSetShowBtn'", Button.class);
    setShowBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetShowClick(p0);
      }
    });
    target.mAnswerCallImgView = Utils.findRequiredViewAsType(source, R.id.imgv_call_answer, "field 'mAnswerCallImgView'", ImageView.class);
    target.mSetCompleteImgView = Utils.findRequiredViewAsType(source, R.id.imgv_callshow_set_complete_anim, "field 'mSetCompleteImgView'", ImageView.class);
    // The media wrapper, share and preview views have no fields on the fragment; they are looked
    // up only to attach click handlers.
    view = Utils.findRequiredView(source, R.id.clayout_callshow_media_wrapper, "method 'onVideoClick'");
    videoWrapperView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVideoClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_callshow_share, "method 'onShareClick'");
    shareTxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onShareClick takes no argument, so the clicked view is not passed on.
        target.onShareClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_callshow_preview, "method 'onPreviewClick'");
    previewTxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreviewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CallShowFragment target = this.target;
    // A second unbind call fails here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's view fields keeps it from holding views of a layout that is no
    // longer shown.
    target.mFunctionWrapperLayout = null;
    target.mRingingWrapperLayout = null;
    target.mSetCompleteWrapperLayout = null;
    target.mVideoView = null;
    target.mImgViewVideoController = null;
    target.mLoadImgView = null;
    target.mLoadCtrl = null;
    target.mDescTxtView = null;
    target.mCollectTxtView = null;
    target.mSetShowBtn = null;
    target.mAnswerCallImgView = null;
    target.mSetCompleteImgView = null;

    // Listeners are removed because each anonymous listener keeps a reference to the fragment
    // through target.
    collectTxtView.setOnClickListener(null);
    collectTxtView = null;
    setShowBtnView.setOnClickListener(null);
    setShowBtnView = null;
    videoWrapperView.setOnClickListener(null);
    videoWrapperView = null;
    shareTxtView.setOnClickListener(null);
    shareTxtView = null;
    previewTxtView.setOnClickListener(null);
    previewTxtView = null;
  }
}
