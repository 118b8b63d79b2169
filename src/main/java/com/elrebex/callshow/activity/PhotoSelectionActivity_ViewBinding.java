/*
 * Connects PhotoSelectionActivity to its layout for ButterKnife. The constructor looks up four
 * views by id and casts them into the activity's fields, then wires the next and back clicks to
 * onNextClick and onBackClick through debouncing listeners. unbind reverses this by nulling the
 * fields and detaching both listeners; it may run once, and a second call throws.
 */
package com.elrebex.callshow.activity;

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
import com.elrebex.callshow.ui.view.MediaSelectionView;

public class PhotoSelectionActivity_ViewBinding implements Unbinder {
  private PhotoSelectionActivity target;

  private View nextBtnView;

  private View backView;

  @UiThread
  public PhotoSelectionActivity_ViewBinding(final PhotoSelectionActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the layout, and the quoted field name
    // goes into the message.
    target.mMediaSelectionCtrl = Utils.findRequiredViewAsType(source, R.id.ctrl_media_selection, "field 'mMediaSelectionCtrl'", MediaSelectionView.class);
    target.mUploadDescTxtView = Utils.findRequiredViewAsType(source, R.id.txtView_upload_desc, "field 'mUploadDescTxtView'", TextView.class);
    target.mHandleRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_handle, "field 'mHandleRecyclerView'", RecyclerView.class);
    // btn_next is both a bound field and a click target, so the view is found once and reused for
    // the cast and the listener.
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'mNextBtn' and method 'onNextClick'");
    target.mNextBtn = Utils.castView(view, R.id.btn_next, "field 'mNextBtn'", Button.class);
    nextBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_back, "method 'onBackClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoSelectionActivity target = this.target;
    // A null target means unbind already ran, so a repeat call fails here instead of touching
    // cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMediaSelectionCtrl = null;
    target.mUploadDescTxtView = null;
    target.mHandleRecyclerView = null;
    target.mNextBtn = null;

    // Detaching the listeners drops their reference to the activity.
    nextBtnView.setOnClickListener(null);
    nextBtnView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
