/*
 * Binds LoginFragment's two text fields and two input layouts from its layout, and wires the login
 * and create-account buttons to loginClicked and createAccountClicked. unbind nulls the fields and
 * removes both click listeners. A second call to unbind throws.
 */
package com.zaldevo.slider.ui.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaldevo.slider.R;
import com.google.android.material.textfield.TextInputLayout;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  /**
   * Both button views are kept only so that unbind can detach their listeners.
   */
  private View loginButtonView;

  private View createAccountView;

  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    // Each of these ids is required, so a layout lacking any of them fails here at bind time.
    target.mUsername = Utils.findRequiredViewAsType(source, R.id.username, "field 'mUsername'", EditText.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.password, "field 'mPassword'", EditText.class);
    target.mUsernameInputLayout = Utils.findRequiredViewAsType(source, R.id.username_input, "field 'mUsernameInputLayout'", TextInputLayout.class);
    target.mPasswordInputLayout = Utils.findRequiredViewAsType(source, R.id.password_input, "field 'mPasswordInputLayout'", TextInputLayout.class);
    // The login button is never stored on the fragment; only its click is bound.
    view = Utils.findRequiredView(source, R.id.buttonLogin, "method 'loginClicked'");
    loginButtonView = view;
    // Debouncing drops rapid repeat taps before they reach loginClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.loginClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.createAccount, "method 'createAccountClicked'");
    createAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.createAccountClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    LoginFragment target = this.target;
    // target was nulled by the first unbind, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUsername = null;
    target.mPassword = null;
    target.mUsernameInputLayout = null;
    target.mPasswordInputLayout = null;

    // Removing the listeners stops the buttons from calling back into the fragment after
    // unbinding.
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    createAccountView.setOnClickListener(null);
    createAccountView = null;
  }
}
