/*
 * Binds LocalDeleteActivity's recycler view and attaches debounced back and confirm click handlers
 * that call onBackClick and onOkClick; unbind reverses this once, nulling the field and detaching
 * both listeners.
 */
package com.elrebex.callshow.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;

public class LocalDeleteActivity_ViewBinding implements Unbinder {
  private LocalDeleteActivity target;

  private View mBackView;

  private View mOkView;

  public LocalDeleteActivity_ViewBinding(LocalDeleteActivity target) {
    // Without an explicit root, the lookup runs over the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public LocalDeleteActivity_ViewBinding(final LocalDeleteActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyv_local_delete_list, "field 'mRecyclerView'", RecyclerView.class);
    // Back and confirm are click targets only, with no fields, so they are stored here only so
    // that unbind can remove their listeners.
    view = Utils.findRequiredView(source, R.id.imgv_local_delete_back, "method 'onBackClick'");
    mBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgv_local_delete_ok, "method 'onOkClick'");
    mOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOkClick();
      }
    });
  }

  @Override
  public void unbind() {
    LocalDeleteActivity target = this.target;
    // Throws on a second call because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    mBackView.setOnClickListener(null);
    mBackView = null;
    mOkView.setOnClickListener(null);
    mOkView = null;
  }
}
