/*
 * Connects a PhoneCallSwitchView to its inflated views. The constructor stores two required text
 * views on the target and puts a debouncing click listener on the container view that calls
 * onSwitchClick. unbind undoes all of this and can succeed only once, because it nulls the target
 * first.
 */
package com.elrebex.callshow.phonecall;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;

public class PhoneCallSwitchView_ViewBinding implements Unbinder {
  private PhoneCallSwitchView target;

  /**
   * Holds the container view that got the click listener, so unbind can detach the listener later.
   */
  private View view7f080256;

  public PhoneCallSwitchView_ViewBinding(PhoneCallSwitchView target) {
    this(target, target);
  }

  public PhoneCallSwitchView_ViewBinding(final PhoneCallSwitchView target, View source) {
    this.target = target;

    View view;
    target.mSwitchNameTxtView = Utils.findRequiredViewAsType(source, R.id.txt_phonecall_switch_name, "field 'mSwitchNameTxtView'", TextView.class);
    target.mSwitchNumberTxtView = Utils.findRequiredViewAsType(source, R.id.txt_phonecall_switch_number, "field 'mSwitchNumberTxtView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.flayout_phonecall_switch_container, "method 'onSwitchClick'");
    view7f080256 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSwitchClick();
      }
    });
  }

  @Override
  public void unbind() {
    PhoneCallSwitchView target = this.target;
    // A second call finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwitchNameTxtView = null;
    target.mSwitchNumberTxtView = null;

    view7f080256.setOnClickListener(null);
    view7f080256 = null;
  }
}
