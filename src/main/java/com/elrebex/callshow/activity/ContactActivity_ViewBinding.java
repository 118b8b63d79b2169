/*
 * Wires ContactActivity's annotated fields and click handlers to views found under a source view,
 * and undoes that wiring in unbind. The one-argument constructor uses the activity window's decor
 * view as the source. Its three required views are stored into the activity's fields, and
 * debounced click listeners on the back and confirm views call onBackClick and onConfirmClick.
 */
package com.elrebex.callshow.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;
import com.elrebex.callshow.ui.common.LetterSlideBar;

public class ContactActivity_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind; a null value marks the binding as already released.
   */
  private ContactActivity target;

  /**
   * Kept so that unbind can detach the listener it set.
   */
  private View imgvContactBackView;

  private View txtContactConfirmView;

  public ContactActivity_ViewBinding(ContactActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ContactActivity_ViewBinding(final ContactActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the view is missing or has the wrong type, and the message names the
    // field.
    target.mContentRecyView = Utils.findRequiredViewAsType(source, R.id.recyv_contact_content, "field 'mContentRecyView'", RecyclerView.class);
    target.mLetterSlideBar = Utils.findRequiredViewAsType(source, R.id.ctrl_contact_letter_slidebar, "field 'mLetterSlideBar'", LetterSlideBar.class);
    target.mSelectLetterTxtView = Utils.findRequiredViewAsType(source, R.id.txt_contact_select_letter, "field 'mSelectLetterTxtView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imgv_contact_back, "method 'onBackClick'");
    imgvContactBackView = view;
    // DebouncingOnClickListener ignores further clicks posted before the current one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_contact_confirm, "method 'onConfirmClick'");
    txtContactConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmClick();
      }
    });
  }

  @Override
  public void unbind() {
    ContactActivity target = this.target;
    // A second call to unbind throws instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentRecyView = null;
    target.mLetterSlideBar = null;
    target.mSelectLetterTxtView = null;

    // Removing the listeners drops their references to the activity.
    imgvContactBackView.setOnClickListener(null);
    imgvContactBackView = null;
    txtContactConfirmView.setOnClickListener(null);
    txtContactConfirmView = null;
  }
}
