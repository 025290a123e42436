/*
 * Connects AccountFragment to its inflated layout. The constructor looks up three text views and
 * two buttons in source and writes the text views into the fragment's fields. It gives the logout
 * button a DebouncingOnClickListener that calls logoutClicked, and the change-password button one
 * that calls changePasswordClicked. The button views are kept in fields so unbind can detach their
 * listeners later. unbind may run only once, because it clears target and a second call then
 * throws.
 */
package com.zaldevo.slider.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaldevo.slider.R;

public class AccountFragment_ViewBinding implements Unbinder {
  private AccountFragment target;

  private View viewLogout;

  private View viewChangePassword;

  public AccountFragment_ViewBinding(final AccountFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view has the wrong
    // type. The quoted text names the field in that error.
    target.mName = Utils.findRequiredViewAsType(source, R.id.textViewName, "field 'mName'", TextView.class);
    target.mEmail = Utils.findRequiredViewAsType(source, R.id.textViewEmail, "field 'mEmail'", TextView.class);
    target.mLevelsCreated = Utils.findRequiredViewAsType(source, R.id.textViewLevels, "field 'mLevelsCreated'", TextView.class);
    view = Utils.findRequiredView(source, R.id.buttonLogout, "method 'logoutClicked'");
    viewLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.logoutClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonChangePassword, "method 'changePasswordClicked'");
    viewChangePassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changePasswordClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local so that the field can be nulled first. A repeated unbind then fails at the
    // check below.
    AccountFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mName = null;
    target.mEmail = null;
    target.mLevelsCreated = null;

    viewLogout.setOnClickListener(null);
    viewLogout = null;
    viewChangePassword.setOnClickListener(null);
    viewChangePassword = null;
  }
}
