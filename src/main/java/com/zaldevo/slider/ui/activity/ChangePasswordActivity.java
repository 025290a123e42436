/*
 * Password change screen that checks the new password locally, sends a change-password request
 * through the API client and shows a progress dialog until onResult is called. The pending request
 * key is written to the saved instance state; on recreation initContent subscribes again with that
 * key and shows a new dialog, or drops the key when subscribe returns false. A success sets
 * RESULT_OK and finishes, an error code of 4 is shown on the current password field, and any other
 * error shows a toast.
 */
package com.zaldevo.slider.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.zaldevo.slider.R;
import com.lorsavia.api.model.CurrentUser;
import com.google.android.material.textfield.TextInputLayout;

import app.api.ApiClient;
import app.api.ApiResponse;
import app.api.RequestManager;
import base.AbstractActivity;

public class ChangePasswordActivity extends AbstractActivity implements RequestManager.ResultCallback<CurrentUser> {

    private ApiClient apiClient;
    private ProgressDialog progressDialog;

    /**
     * Key of the request still waiting for a result, or null; it serves both as the saved-state
     * value and as the handle for unsubscribe.
     */
    private RequestManager.RequestKey pendingRequest;

    @BindView(R.id.password)
    EditText mPassword;

    @BindView(R.id.new_password)
    EditText mNewPassword;

    @BindView(R.id.confirm_password)
    EditText mConfirmPassword;

    @BindView(R.id.password_input)
    TextInputLayout mPasswordInputLayout;

    @BindView(R.id.new_password_input)
    TextInputLayout mNewPasswordInputLayout;

    @BindView(R.id.confirm_password_input)
    TextInputLayout mConfirmPasswordInputLayout;

    @BindView(R.id.buttonChangePassword)
    View mChangePasswordButton;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    public static Intent createIntent(Context context) {
        return new Intent(context, ChangePasswordActivity.class);
    }

    public ChangePasswordActivity() {
        apiClient = ApiClient.getInstance();
    }

    @Override
    public void setupLayout() {
        setContentView(R.layout.activity_change_password);
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("request")) {
            pendingRequest = (RequestManager.RequestKey) savedInstanceState.get("request");
            // When subscribe returns false the saved key is dropped and no dialog is shown, so the
            // screen behaves as if nothing were pending.
            if (!apiClient.subscribe(pendingRequest, this))
                pendingRequest = null;
            else {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Updating...");
                progressDialog.show();
            }
        }

        mToolbar.setNavigationOnClickListener(this::onBackClicked);
        mToolbar.setTitle("Change Password");
    }

    @OnClick(R.id.buttonChangePassword)
    public void changePasswordClicked(View v) {
        String password = mPassword.getText().toString();
        String newPassword = mNewPassword.getText().toString();
        String confirm = mConfirmPassword.getText().toString();

        // Checks run in order and stop at the first failure, so an empty new password reports only
        // that error even if the confirmation also differs.
        if (newPassword.isEmpty()) {
            mNewPasswordInputLayout.setError("New Password can't be empty");
            return;
        }

        if (!confirm.equals(newPassword)) {
            mConfirmPasswordInputLayout.setError("Passwords must match");
            return;
        }

        // Errors are cleared only once both checks pass, so an error set by an earlier attempt
        // stays visible while another check still fails.
        mConfirmPasswordInputLayout.setError(null);
        mPasswordInputLayout.setError(null);
        mNewPasswordInputLayout.setError(null);


        // The confirmation is sent alongside the new password; at this point the two are equal.
        pendingRequest = apiClient.changePassword(password, newPassword, confirm, this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Updating...");
        progressDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The subscription is removed and the dialog closed. After recreation, initContent
        // subscribes again with the saved key and shows a new dialog.
        if (pendingRequest != null)
            apiClient.unsubscribe(pendingRequest, this);
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putSerializable needs the key to be Serializable; initContent reads it back under the
        // same "request" key and casts it to RequestKey.
        outState.putSerializable("request", pendingRequest);
    }

    @Override
    public void onResult(RequestManager.RequestKey requestKey, ApiResponse<CurrentUser> event) {
        if (progressDialog != null)
            progressDialog.dismiss();

        // Error code 4 is treated as a wrong current password and shown on that field; every other
        // failure only raises a toast and leaves the fields as entered.
        if (event.isSuccess()) {
            setResult(RESULT_OK);
            finish();
        } else if (event.getError().getCode() == 4) {
            mPasswordInputLayout.setError("Password is incorrect");
        } else {
            Toast.makeText(this, "Error changing password", Toast.LENGTH_LONG).show();
        }

        // Cleared after handling, so onDestroy no longer unsubscribes and a later save stores no
        // key.
        pendingRequest = null;
    }
}
