/*
 * Binds the rename dialog's name EditText and its TextInputLayout onto the fragment after the base
 * binding has wired the shared dialog views. unbind clears both again.
 */
package com.zaldevo.slider.ui.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.Utils;

import com.zaldevo.slider.R;
import com.google.android.material.textfield.TextInputLayout;

public class RenameLevelPackDialogFragment_ViewBinding extends SimpleDialogFragment_ViewBinding {
  private RenameLevelPackDialogFragment target;

  public RenameLevelPackDialogFragment_ViewBinding(RenameLevelPackDialogFragment target,
      View source) {
    // The base class binds the buttons and title first, so a layout missing those views fails
    // before these lookups.
    super(target, source);

    this.target = target;

    target.mNameText = Utils.findRequiredViewAsType(source, R.id.input_edit, "field 'mNameText'", EditText.class);
    target.mTextInputLayout = Utils.findRequiredViewAsType(source, R.id.input_name, "field 'mTextInputLayout'", TextInputLayout.class);
  }

  @Override
  public void unbind() {
    RenameLevelPackDialogFragment target = this.target;
    // unbind may run only once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameText = null;
    target.mTextInputLayout = null;

    super.unbind();
  }
}
