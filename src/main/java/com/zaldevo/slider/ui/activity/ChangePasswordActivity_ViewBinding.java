/*
 * Connects the activity's three password fields, their three input layouts, the button and the
 * toolbar to views found by id in the source view, and routes button clicks to
 * changePasswordClicked through a debouncing listener. unbind clears every bound field, removes
 * the click listener from the kept button reference and fails if called a second time.
 */
package com.zaldevo.slider.ui.activity;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaldevo.slider.R;
import com.google.android.material.textfield.TextInputLayout;

public class ChangePasswordActivity_ViewBinding implements Unbinder {
  private ChangePasswordActivity target;

  /**
   * Kept apart from the activity's field so unbind can still reach the button after
   * target.mChangePasswordButton has been cleared.
   */
  private View changePasswordButton;

  public ChangePasswordActivity_ViewBinding(final ChangePasswordActivity target, View source) {
    this.target = target;

    View view;
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.password, "field 'mPassword'", EditText.class);
    target.mNewPassword = Utils.findRequiredViewAsType(source, R.id.new_password, "field 'mNewPassword'", EditText.class);
    target.mConfirmPassword = Utils.findRequiredViewAsType(source, R.id.confirm_password, "field 'mConfirmPassword'", EditText.class);
    target.mPasswordInputLayout = Utils.findRequiredViewAsType(source, R.id.password_input, "field 'mPasswordInputLayout'", TextInputLayout.class);
    target.mNewPasswordInputLayout = Utils.findRequiredViewAsType(source, R.id.new_password_input, "field 'mNewPasswordInputLayout'", TextInputLayout.class);
    target.mConfirmPasswordInputLayout = Utils.findRequiredViewAsType(source, R.id.confirm_password_input, "field 'mConfirmPasswordInputLayout'", TextInputLayout.class);
    // Looked up as a plain View because it serves both as a field and as the click source; the
    // description string names both uses.
    view = Utils.findRequiredView(source, R.id.buttonChangePassword, "field 'mChangePasswordButton' and method 'changePasswordClicked'");
    target.mChangePasswordButton = view;
    changePasswordButton = view;
    // The debouncing wrapper ignores a click that closely follows another, so a fast double tap
    // calls changePasswordClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePasswordClicked(p0);
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    ChangePasswordActivity target = this.target;
    // A repeated unbind throws here, because target was already cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPassword = null;
    target.mNewPassword = null;
    target.mConfirmPassword = null;
    target.mPasswordInputLayout = null;
    target.mNewPasswordInputLayout = null;
    target.mConfirmPasswordInputLayout = null;
    target.mChangePasswordButton = null;
    target.mToolbar = null;

    // The listener is removed through the kept reference, since the activity's own button field is
    // already null by this point.
    changePasswordButton.setOnClickListener(null);
    changePasswordButton = null;
  }
}
