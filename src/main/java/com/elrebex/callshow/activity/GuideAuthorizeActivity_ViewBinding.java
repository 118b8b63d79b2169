/*
 * Binds the prompt text view of a GuideAuthorizeActivity from a view tree and clears it on unbind;
 * the one-argument constructor searches the activity window's decor view.
 */
package com.elrebex.callshow.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;

public class GuideAuthorizeActivity_ViewBinding implements Unbinder {
  private GuideAuthorizeActivity target;

  public GuideAuthorizeActivity_ViewBinding(GuideAuthorizeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GuideAuthorizeActivity_ViewBinding(GuideAuthorizeActivity target, View source) {
    this.target = target;

    target.mPromptTxtView = Utils.findRequiredViewAsType(source, R.id.txt_guide_authorize_prompt, "field 'mPromptTxtView'", TextView.class);
  }

  @Override
  public void unbind() {
    GuideAuthorizeActivity target = this.target;
    // Clearing target on the first call makes any second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPromptTxtView = null;
  }
}
