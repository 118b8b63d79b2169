/*
 * Connects a SearchActivity to its layout. The constructor fills mSearchEdit, mClearImgView and
 * mCancelTxt by id and routes taps on the clear icon and the cancel text to onClearClick and
 * onCancelClick. unbind, allowed once, nulls those fields and removes both listeners.
 */
package com.elrebex.callshow.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  /**
   * Held so unbind can detach the clear icon's listener; view2131231322 does the same for the
   * cancel text.
   */
  private View view2131231018;

  private View view2131231322;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    target.mSearchEdit = Utils.findRequiredViewAsType(source, R.id.et_search_edit, "field 'mSearchEdit'", EditText.class);
    // One lookup serves both the field and the click handler. castView then throws if the view is
    // not an ImageView.
    view = Utils.findRequiredView(source, R.id.imgv_search_clear, "field 'mClearImgView' and method 'onClearClick'");
    target.mClearImgView = Utils.castView(view, R.id.imgv_search_clear, "field 'mClearImgView'", ImageView.class);
    view2131231018 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_search_cancel, "field 'mCancelTxt' and method 'onCancelClick'");
    target.mCancelTxt = Utils.castView(view, R.id.txt_search_cancel, "field 'mCancelTxt'", TextView.class);
    view2131231322 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchEdit = null;
    target.mClearImgView = null;
    target.mCancelTxt = null;

    view2131231018.setOnClickListener(null);
    view2131231018 = null;
    view2131231322.setOnClickListener(null);
    view2131231322 = null;
  }
}
