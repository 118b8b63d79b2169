/*
 * Fills and clears SearchResultFragment's two view fields. The constructor looks up each view by
 * id in the given root view and assigns it to the target, and unbind sets both fields back to
 * null. Only the first unbind succeeds: a second call throws IllegalStateException because the
 * target has already been cleared.
 */
package com.elrebex.callshow.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;
import com.elrebex.callshow.ui.view.MaterialListView;

public class SearchResultFragment_ViewBinding implements Unbinder {
  private SearchResultFragment target;

  public SearchResultFragment_ViewBinding(SearchResultFragment target, View source) {
    this.target = target;

    // The quoted field description goes into the error raised when the id is missing or the view
    // has another type.
    target.mMaterialListView = Utils.findRequiredViewAsType(source, R.id.ctrl_search_result_content, "field 'mMaterialListView'", MaterialListView.class);
    target.mEmptyPromptLayout = Utils.findRequiredViewAsType(source, R.id.llayout_search_result_empty_prompt, "field 'mEmptyPromptLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SearchResultFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so the null check above rejects any repeated
    // unbind.
    this.target = null;

    target.mMaterialListView = null;
    target.mEmptyPromptLayout = null;
  }
}
