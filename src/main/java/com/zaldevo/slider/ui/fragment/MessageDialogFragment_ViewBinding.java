/*
 * Adds the message TextView to the SimpleDialogFragment bindings, which the parent constructor
 * sets up first. unbind clears this field and then hands over to the parent's unbind.
 */
package com.zaldevo.slider.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.zaldevo.slider.R;

public class MessageDialogFragment_ViewBinding extends SimpleDialogFragment_ViewBinding {
  private MessageDialogFragment target;

  public MessageDialogFragment_ViewBinding(MessageDialogFragment target, View source) {
    super(target, source);

    this.target = target;

    // The message id is required, so a dialog layout without it fails at bind time.
    target.mMessageView = Utils.findRequiredViewAsType(source, R.id.message, "field 'mMessageView'", TextView.class);
  }

  @Override
  public void unbind() {
    MessageDialogFragment target = this.target;
    // A second unbind throws here, before the parent's unbind is reached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMessageView = null;

    super.unbind();
  }
}
