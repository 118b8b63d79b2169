/*
 * Fills the three view fields of SearchSuggestView by id and clears them again on unbind. It is
 * the binding reached by ButterKnife.bind(this) in that view's constructor. The one-argument
 * constructor searches for the views inside the target itself.
 */
package com.elrebex.callshow.ui.view;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;

public class SearchSuggestView_ViewBinding implements Unbinder
{
    private SearchSuggestView target;

    @UiThread
    public SearchSuggestView_ViewBinding(SearchSuggestView target)
    {
        this(target, target);
    }

    @UiThread
    public SearchSuggestView_ViewBinding(SearchSuggestView target, View source)
    {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from source or the view has a
        // different type. The quoted field name is only used in that error message.
        target.mContentScrollView = Utils.findRequiredViewAsType(source, R.id.sv_search_suggest_content, "field 'mContentScrollView'", ScrollView.class);
        target.mHotTagRecyView = Utils.findRequiredViewAsType(source, R.id.recyv_search_suggest_hot_tag, "field 'mHotTagRecyView'", RecyclerView.class);
        target.mHistoryRecyView = Utils.findRequiredViewAsType(source, R.id.recyv_search_suggest_history, "field 'mHistoryRecyView'", RecyclerView.class);
    }

    @Override
    public void unbind()
    {
        SearchSuggestView target = this.target;
        // target is set to null on the first unbind, so a second unbind throws instead of passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContentScrollView = null;
        target.mHotTagRecyView = null;
        target.mHistoryRecyView = null;
    }
}
