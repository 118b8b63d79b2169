/*
 * Binds CollectActivity's list view, empty prompt and back button with Butter Knife. The back
 * click goes through a debouncing listener, and unbind clears the fields and the listener.
 */
package com.elrebex.callshow.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;
import com.elrebex.callshow.ui.view.MaterialListView;

public class CollectActivity_ViewBinding implements Unbinder {
  private CollectActivity target;

  private View view7f080112;

  public CollectActivity_ViewBinding(CollectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CollectActivity_ViewBinding(final CollectActivity target, View source) {
    this.target = target;

    View view;
    // Both lookups throw if the id is missing or has a different type, so onCreate can use the
    // fields without null checks.
    target.mMaterialListView = Utils.findRequiredViewAsType(source, R.id.ctrl_collect_content, "field 'mMaterialListView'", MaterialListView.class);
    target.mEmptyPromptLayout = Utils.findRequiredViewAsType(source, R.id.llayout_collect_empty_prompt, "field 'mEmptyPromptLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.imgv_collect_back, "method 'onBackClick'");
    view7f080112 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    CollectActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMaterialListView = null;
    target.mEmptyPromptLayout = null;

    // Detaches the listener so the back view no longer refers to the activity.
    view7f080112.setOnClickListener(null);
    view7f080112 = null;
  }
}
