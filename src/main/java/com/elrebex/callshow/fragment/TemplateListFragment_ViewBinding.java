/*
 * Binds TemplateListFragment's RecyclerView field to the layout view when ButterKnife.bind runs,
 * failing if it is missing; unbind nulls it, and a second unbind throws because target is already
 * null.
 */
package com.elrebex.callshow.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;

public class TemplateListFragment_ViewBinding implements Unbinder
{
  private TemplateListFragment target;

  @UiThread
  public TemplateListFragment_ViewBinding(TemplateListFragment target, View source)
  {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TemplateListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
