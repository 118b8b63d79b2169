/*
 * Binds ClassifyPageFragment's material list field to the view with that id inside source,
 * throwing if it is missing or of another type. unbind clears the field and drops its own
 * reference first, so a second unbind throws IllegalStateException.
 */
package com.elrebex.callshow.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;
import com.elrebex.callshow.ui.view.MaterialListView;

public class ClassifyPageFragment_ViewBinding implements Unbinder {
  private ClassifyPageFragment target;

  public ClassifyPageFragment_ViewBinding(ClassifyPageFragment target, View source) {
    this.target = target;

    target.mMaterialListView = Utils.findRequiredViewAsType(source, R.id.ctrl_classify_page_content, "field 'mMaterialListView'", MaterialListView.class);
  }

  @Override
  public void unbind() {
    ClassifyPageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMaterialListView = null;
  }
}
