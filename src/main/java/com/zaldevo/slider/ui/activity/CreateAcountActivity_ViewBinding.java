/*
 * Wires the registration screen's annotated fields to views found under a source view, and routes
 * clicks on the create button and the terms link to loginClicked and tosClicked. Each lookup is
 * required, so every listed id has to be present in the source. unbind reverses all of this and
 * may be called only once, because the cleared activity reference marks the binding as used.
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

public class CreateAcountActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value means the bindings are already cleared.
   */
  private CreateAcountActivity activity;

  /**
   * The create button and terms view are kept so unbind can remove the listeners it installed.
   */
  private View createButtonView;

  private View tosView;

  public CreateAcountActivity_ViewBinding(CreateAcountActivity activity, View source) {
    this.activity = activity;

    activity.mEmail = Utils.findRequiredViewAsType(source, R.id.email, "field 'mEmail'", EditText.class);
    activity.mUsername = Utils.findRequiredViewAsType(source, R.id.username, "field 'mUsername'", EditText.class);
    activity.mPassword = Utils.findRequiredViewAsType(source, R.id.password, "field 'mPassword'", EditText.class);
    activity.mEmailInputLayout = Utils.findRequiredViewAsType(source, R.id.email_input, "field 'mEmailInputLayout'", TextInputLayout.class);
    activity.mUsernameInputLayout = Utils.findRequiredViewAsType(source, R.id.username_input, "field 'mUsernameInputLayout'", TextInputLayout.class);
    activity.mPasswordInputLayout = Utils.findRequiredViewAsType(source, R.id.password_input, "field 'mPasswordInputLayout'", TextInputLayout.class);
    View view;
    // The one looked-up view serves both as the button field and as the target of the click
    // listener.
    view = Utils.findRequiredView(source, R.id.buttonCreate, "field 'mCreateAccountButton' and method 'loginClicked'");
    activity.mCreateAccountButton = view;
    createButtonView = view;
    // The debouncing listener collapses rapid repeated taps, so a quick double tap does not call
    // loginClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.loginClicked(v);
      }
    });
    activity.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // The terms view is bound only for its click, with no field in the activity.
    view = Utils.findRequiredView(source, R.id.tos, "method 'tosClicked'");
    tosView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.tosClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    CreateAcountActivity activity = this.activity;
    // A second unbind throws instead of silently doing nothing.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.mEmail = null;
    activity.mUsername = null;
    activity.mPassword = null;
    activity.mEmailInputLayout = null;
    activity.mUsernameInputLayout = null;
    activity.mPasswordInputLayout = null;
    activity.mCreateAccountButton = null;
    activity.mToolbar = null;

    // Removing the listeners drops the anonymous classes that refer back to the activity.
    createButtonView.setOnClickListener(null);
    createButtonView = null;
    tosView.setOnClickListener(null);
    tosView = null;
  }
}
