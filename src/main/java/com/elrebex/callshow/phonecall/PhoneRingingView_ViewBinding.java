/*
 * Binds a PhoneRingingView to its inflated layout. The constructor assigns four required views to
 * the target's fields and puts debouncing click listeners on the answer and reject views. Those
 * listeners forward to OnAnswerCall and OnRejectCall with the clicked view. unbind nulls the
 * target first, so a second call throws, then clears the fields and detaches both listeners.
 */
package com.elrebex.callshow.phonecall;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;
import com.elrebex.callshow.ui.common.FixedTextureVideoView;

public class PhoneRingingView_ViewBinding implements Unbinder {
  private PhoneRingingView target;

  /**
   * Answer container that holds a listener; it is kept so unbind can remove that listener.
   */
  private View view2131231043;

  /**
   * Reject text view that holds a listener, kept for the same reason.
   */
  private View view2131231285;

  public PhoneRingingView_ViewBinding(PhoneRingingView target) {
    this(target, target);
  }

  public PhoneRingingView_ViewBinding(final PhoneRingingView target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source or has a different type, so a mismatched
    // layout fails during binding.
    target.mVideoViewMedia = Utils.findRequiredViewAsType(source, R.id.ctrl_phone_ringring_media_textureview, "field 'mVideoViewMedia'", FixedTextureVideoView.class);
    target.mTxtViewName = Utils.findRequiredViewAsType(source, R.id.txt_call_name, "field 'mTxtViewName'", TextView.class);
    target.mTxtViewInfo = Utils.findRequiredViewAsType(source, R.id.txt_call_info, "field 'mTxtViewInfo'", TextView.class);
    target.mAnswerCallImgView = Utils.findRequiredViewAsType(source, R.id.imgv_call_answer, "field 'mAnswerCallImgView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.llayout_call_answer, "method 'OnAnswerCall'");
    view2131231043 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.OnAnswerCall(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_call_reject, "method 'OnRejectCall'");
    view2131231285 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.OnRejectCall(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    PhoneRingingView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a repeated unbind is caught by the check above.
    this.target = null;

    target.mVideoViewMedia = null;
    target.mTxtViewName = null;
    target.mTxtViewInfo = null;
    target.mAnswerCallImgView = null;

    view2131231043.setOnClickListener(null);
    view2131231043 = null;
    view2131231285.setOnClickListener(null);
    view2131231285 = null;
  }
}
