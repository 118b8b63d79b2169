/*
 * Fills SearchSuggestFragment's single view field from the root view by id, and clears it again on
 * unbind. A second unbind throws IllegalStateException because the target is already null.
 */
package com.elrebex.callshow.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;
import com.elrebex.callshow.ui.view.SearchSuggestView;

public class SearchSuggestFragment_ViewBinding implements Unbinder {
  private SearchSuggestFragment target;

  public SearchSuggestFragment_ViewBinding(SearchSuggestFragment target, View source) {
    this.target = target;

    target.mSearchSuggestView = Utils.findRequiredViewAsType(source, R.id.ctrl_search_suggest_view, "field 'mSearchSuggestView'", SearchSuggestView.class);
  }

  @Override
  public void unbind() {
    SearchSuggestFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any repeated unbind fail the check above.
    this.target = null;

    target.mSearchSuggestView = null;
  }
}
