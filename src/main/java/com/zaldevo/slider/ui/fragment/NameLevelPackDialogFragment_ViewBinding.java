/*
 * Adds the name EditText and its TextInputLayout to the SimpleDialogFragment bindings, which the
 * parent constructor sets up first. unbind clears these two fields and then lets the parent unbind
 * its own.
 */
package com.zaldevo.slider.ui.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.Utils;

import com.zaldevo.slider.R;
import com.google.android.material.textfield.TextInputLayout;

public class NameLevelPackDialogFragment_ViewBinding extends SimpleDialogFragment_ViewBinding {
  private NameLevelPackDialogFragment target;

  public NameLevelPackDialogFragment_ViewBinding(NameLevelPackDialogFragment target, View source) {
    super(target, source);

    this.target = target;

    // Both ids are required, so a layout without them fails at bind time rather than later in
    // onPositiveClicked.
    target.mNameText = Utils.findRequiredViewAsType(source, R.id.input_edit, "field 'mNameText'", EditText.class);
    target.mTextInputLayout = Utils.findRequiredViewAsType(source, R.id.input_name, "field 'mTextInputLayout'", TextInputLayout.class);
  }

  @Override
  public void unbind() {
    NameLevelPackDialogFragment target = this.target;
    // target was nulled by the first unbind, so a repeated call throws before reaching the parent.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameText = null;
    target.mTextInputLayout = null;

    super.unbind();
  }
}
