/*
 * Wires LocalActivity's three view fields and its delete and back click handlers to views found in
 * a given tree, and undoes all of it in unbind. The clickable views are kept in fields so that
 * unbind can detach their listeners. The debouncing listener base class collapses rapid repeated
 * clicks into one handler call.
 */
package com.elrebex.callshow.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;
import com.elrebex.callshow.ui.view.MaterialListView;

public class LocalActivity_ViewBinding implements Unbinder {
  private LocalActivity target;

  private View mDeleteView;

  private View mBackView;

  public LocalActivity_ViewBinding(LocalActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LocalActivity_ViewBinding(final LocalActivity target, View source) {
    this.target = target;

    View view;
    // The delete image is both a field and a click target, so it is looked up once, then cast to
    // ImageView and remembered for unbind.
    view = Utils.findRequiredView(source, R.id.imgv_local_delete, "field 'mDeleteImgView' and method 'onDeleteClick'");
    target.mDeleteImgView = Utils.castView(view, R.id.imgv_local_delete, "field 'mDeleteImgView'", ImageView.class);
    mDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
    target.mMaterialListView = Utils.findRequiredViewAsType(source, R.id.ctrl_local_content, "field 'mMaterialListView'", MaterialListView.class);
    target.mEmptyPromptLayout = Utils.findRequiredViewAsType(source, R.id.llayout_local_empty_prompt, "field 'mEmptyPromptLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.imgv_local_back, "method 'onBackClick'");
    mBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    LocalActivity target = this.target;
    // Clearing target first makes a second unbind throw rather than null the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDeleteImgView = null;
    target.mMaterialListView = null;
    target.mEmptyPromptLayout = null;

    // Listeners are removed so the views stop holding references to the activity.
    mDeleteView.setOnClickListener(null);
    mDeleteView = null;
    mBackView.setOnClickListener(null);
    mBackView = null;
  }
}
