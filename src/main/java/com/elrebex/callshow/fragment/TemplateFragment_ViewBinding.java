/*
 * Connects TemplateFragment's annotated fields to the views of its inflated layout and routes four
 * clicks to its handler methods, then undoes all of it in unbind. The constructor runs when
 * ButterKnife.bind is called with the fragment and its root view. Each required lookup throws if
 * the view is missing or has the wrong type, and the quoted text names the field or method in that
 * error. Clickable views are kept in fields only so unbind can detach their listeners.
 */
package com.elrebex.callshow.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;
import com.elrebex.callshow.ui.common.FixedTextureVideoView;
import com.elrebex.callshow.ui.view.LoadingView;

public class TemplateFragment_ViewBinding implements Unbinder
{
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private TemplateFragment target;

  /**
   * These four views hold click listeners and are kept only so unbind can remove them.
   */
  private View view2131230846;

  private View view2131230899;

  private View view2131231701;

  private View view2131231702;

  @UiThread
  public TemplateFragment_ViewBinding(final TemplateFragment target, View source)
  {
    this.target = target;

    View view;
    target.mFunctionWrapperLayout = Utils.findRequiredViewAsType(source, R.id.ll_function_wrapper, "field 'mFunctionWrapperLayout'", LinearLayout.class);
    target.mRingingWrapperLayout = Utils.findRequiredViewAsType(source, R.id.constraint_layout_ringing, "field 'mRingingWrapperLayout'", ConstraintLayout.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", FixedTextureVideoView.class);
    target.mImgViewVideoController = Utils.findRequiredViewAsType(source, R.id.img_view_video_controller, "field 'mImgViewVideoController'", ImageView.class);
    target.mLoadImgView = Utils.findRequiredViewAsType(source, R.id.img_view_load_image_view, "field 'mLoadImgView'", ImageView.class);
    target.mLoadCtrl = Utils.findRequiredViewAsType(source, R.id.load_view, "field 'mLoadCtrl'", LoadingView.class);
    target.mDescTxtView = Utils.findRequiredViewAsType(source, R.id.txt_view_desc, "field 'mDescTxtView'", TextView.class);
    // btn_make is both a bound field and a click target, so it is found once, cast to Button and
    // given a listener.
    view = Utils.findRequiredView(source, R.id.btn_make, "field 'mMakeBtn' and method 'onMakeClick'");
    target.mMakeBtn = Utils.castView(view, R.id.btn_make, "field 'mMakeBtn'", Button.class);
    view2131230846 = view;
    // The debouncing listener ignores a second click that lands before the first has been handled,
    // so a double tap runs onMakeClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMakeClick(p0);
      }
    });
    target.mCallNameTxtView = Utils.findRequiredViewAsType(source, R.id.txt_view_call_name, "field 'mCallNameTxtView'", TextView.class);
    target.mCallFunctionLayout = Utils.findRequiredViewAsType(source, R.id.ll_call_function, "field 'mCallFunctionLayout'", LinearLayout.class);
    target.mAnswerCallImgView = Utils.findRequiredViewAsType(source, R.id.img_view_answer_call, "field 'mAnswerCallImgView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.constraint_layout_video_view, "method 'onVideoClick'");
    view2131230899 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVideoClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_view_share, "method 'onShareClick'");
    view2131231702 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onShareClick takes no argument, so the clicked view is not passed on.
        target.onShareClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_view_preview, "method 'onPreviewClick'");
    view2131231701 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreviewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TemplateFragment target = this.target;
    // A second call fails here because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field, so the fragment keeps no view references after unbinding.
    target.mFunctionWrapperLayout = null;
    target.mRingingWrapperLayout = null;
    target.mVideoView = null;
    target.mImgViewVideoController = null;
    target.mLoadImgView = null;
    target.mLoadCtrl = null;
    target.mDescTxtView = null;
    target.mMakeBtn = null;
    target.mCallNameTxtView = null;
    target.mCallFunctionLayout = null;
    target.mAnswerCallImgView = null;

    // Detaching the listeners stops the click lambdas from holding on to the fragment.
    view2131230846.setOnClickListener(null);
    view2131230846 = null;
    view2131230899.setOnClickListener(null);
    view2131230899 = null;
    view2131231702.setOnClickListener(null);
    view2131231702 = null;
    view2131231701.setOnClickListener(null);
    view2131231701 = null;
  }
}
