/*
 * Connects a PhoneCallFunctionView to the six FrameLayout buttons and the one TextView in its
 * layout, and sends each button's clicks to a matching handler on the view. The constructor finds
 * each view under source and assigns it to the target's field. For each button it also keeps the
 * view in a private field and attaches a debouncing click listener. unbind reverses this by
 * nulling the target's fields and detaching those listeners. unbind can only succeed once: a
 * second call finds target null and throws.
 */
package com.elrebex.callshow.phonecall;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;

public class PhoneCallFunctionView_ViewBinding implements Unbinder {
  /**
   * Holds the target only between construction and unbind; null afterwards means the bindings are
   * already cleared.
   */
  private PhoneCallFunctionView target;

  /**
   * Keeps the silence button so unbind can remove its click listener; the next five fields do the
   * same for the dialpad, speaker, add-call, hold and record buttons, in that order.
   */
  private View view2131230948;

  private View view2131230943;

  private View view2131230950;

  private View view2131230941;

  private View view2131230946;

  private View view2131230951;

  /**
   * Uses the target itself as the root to search, since it is the View that holds the whole
   * layout.
   */
  public PhoneCallFunctionView_ViewBinding(PhoneCallFunctionView target) {
    this(target, target);
  }

  public PhoneCallFunctionView_ViewBinding(final PhoneCallFunctionView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not found under source; the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.flayout_callfunction_silence, "field 'mSilenceLayout' and method 'onSilentClick'");
    target.mSilenceLayout = Utils.castView(view, R.id.flayout_callfunction_silence, "field 'mSilenceLayout'", FrameLayout.class);
    view2131230948 = view;
    // The debouncing listener ignores a click that arrives while a previous one is still being
    // handled, so a quick double tap reaches onSilentClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSilentClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.flayout_callfunction_dialpad, "field 'mDialpadLayout' and method 'onDialpadClick'");
    target.mDialpadLayout = Utils.castView(view, R.id.flayout_callfunction_dialpad, "field 'mDialpadLayout'", FrameLayout.class);
    view2131230943 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDialpadClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.flayout_callfunction_speaker, "field 'mSpeakerLayout' and method 'onSpeakerClick'");
    target.mSpeakerLayout = Utils.castView(view, R.id.flayout_callfunction_speaker, "field 'mSpeakerLayout'", FrameLayout.class);
    view2131230950 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpeakerClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.flayout_callfunction_addcall, "field 'mAddCallLayout' and method 'onAddCallClick'");
    target.mAddCallLayout = Utils.castView(view, R.id.flayout_callfunction_addcall, "field 'mAddCallLayout'", FrameLayout.class);
    view2131230941 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddCallClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.flayout_callfunction_holdcall, "field 'mHoldCallLayout' and method 'onHoldCallClick'");
    target.mHoldCallLayout = Utils.castView(view, R.id.flayout_callfunction_holdcall, "field 'mHoldCallLayout'", FrameLayout.class);
    view2131230946 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHoldCallClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.flayout_callfunction_record, "field 'mRecordLayout' and method 'onRecordClick'");
    target.mRecordLayout = Utils.castView(view, R.id.flayout_callfunction_record, "field 'mRecordLayout'", FrameLayout.class);
    view2131230951 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRecordClick();
      }
    });
    // The record label has no click handler, so it is only assigned to the target and not kept in
    // a field here.
    target.mRecordTxtView = Utils.findRequiredViewAsType(source, R.id.txt_callfunction_record, "field 'mRecordTxtView'", TextView.class);
  }

  @Override
  public void unbind() {
    PhoneCallFunctionView target = this.target;
    // Checked before anything is cleared, so a second unbind fails at once instead of touching
    // fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSilenceLayout = null;
    target.mDialpadLayout = null;
    target.mSpeakerLayout = null;
    target.mAddCallLayout = null;
    target.mHoldCallLayout = null;
    target.mRecordLayout = null;
    target.mRecordTxtView = null;

    // Listeners are removed through the kept button fields because the target's own fields were
    // nulled just above.
    view2131230948.setOnClickListener(null);
    view2131230948 = null;
    view2131230943.setOnClickListener(null);
    view2131230943 = null;
    view2131230950.setOnClickListener(null);
    view2131230950 = null;
    view2131230941.setOnClickListener(null);
    view2131230941 = null;
    view2131230946.setOnClickListener(null);
    view2131230946 = null;
    view2131230951.setOnClickListener(null);
    view2131230951 = null;
  }
}
