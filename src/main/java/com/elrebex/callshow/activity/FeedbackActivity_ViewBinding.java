package com.elrebex.callshow.activity;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;

/**
 * Binds the three annotated fields and both click handlers onto a FeedbackActivity; unbind
 * reverses this.
 */
public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  private View view7f080241;

  private View view7f080114;

  /**
   * All lookups use the window's decor view as the root.
   */
  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    this.target = target;

    target.mSuggestEditText = Utils.findRequiredViewAsType(source, R.id.et_feedback_suggestion_edit, "field 'mSuggestEditText'", EditText.class);
    target.mPhotoRecyView = Utils.findRequiredViewAsType(source, R.id.recyv_feedback_photo, "field 'mPhotoRecyView'", RecyclerView.class);
    target.mContactEditText = Utils.findRequiredViewAsType(source, R.id.et_feedback_contact_info, "field 'mContactEditText'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.txt_feedback_submission, "method 'onSubmissionClick'");
    view7f080241 = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmissionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgv_feedback_back, "method 'onBackClick'");
    view7f080114 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    FeedbackActivity target = this.target;
    // A second unbind throws. Listeners are detached so the views no longer call into target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSuggestEditText = null;
    target.mPhotoRecyView = null;
    target.mContactEditText = null;

    view7f080241.setOnClickListener(null);
    view7f080241 = null;
    view7f080114.setOnClickListener(null);
    view7f080114 = null;
  }
}
