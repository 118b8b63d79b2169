package com.elrebex.callshow.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;

/**
 * Binds mListView and mProgressTxtView from the decor view. There are no click handlers, so unbind
 * only clears the fields.
 */
public class FixTaskProgressActivity_ViewBinding implements Unbinder {
  private FixTaskProgressActivity target;

  public FixTaskProgressActivity_ViewBinding(FixTaskProgressActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FixTaskProgressActivity_ViewBinding(FixTaskProgressActivity target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_fix_task_progress_list, "field 'mListView'", ListView.class);
    target.mProgressTxtView = Utils.findRequiredViewAsType(source, R.id.txt_fix_task_progress_value, "field 'mProgressTxtView'", TextView.class);
  }

  @Override
  public void unbind() {
    FixTaskProgressActivity target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mProgressTxtView = null;
  }
}
