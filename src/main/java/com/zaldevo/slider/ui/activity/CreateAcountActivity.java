/*
 * Runs the account registration screen: it reads email, username and password and sends them with
 * ApiClient.register, which reports back through onResult. A progress dialog stays up while the
 * request runs. The request key in pendingRequest is written to the saved instance state, so a
 * recreated screen can subscribe to the same request again in initContent. onDestroy unsubscribes
 * the current instance. The key is cleared once a result arrives. On success the screen finishes
 * with RESULT_OK.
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

/**
 * Implementing ResultCallback lets the same instance be handed to both register and subscribe, so
 * a new or resumed request ends in onResult.
 */
public class CreateAcountActivity extends AbstractActivity implements RequestManager.ResultCallback<CurrentUser> {

    @BindView(R.id.email)
    EditText mEmail;
    @BindView(R.id.username)
    EditText mUsername;
    @BindView(R.id.password)
    EditText mPassword;
    @BindView(R.id.email_input)
    TextInputLayout mEmailInputLayout;
    @BindView(R.id.username_input)
    TextInputLayout mUsernameInputLayout;
    @BindView(R.id.password_input)
    TextInputLayout mPasswordInputLayout;
    @BindView(R.id.buttonCreate)
    View mCreateAccountButton;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    private ApiClient apiClient;
    /**
     * Key of the registration in flight, or null when there is none; onDestroy,
     * onSaveInstanceState and onResult all rely on this meaning.
     */
    private RequestManager.RequestKey pendingRequest;
    /**
     * Created again for each request or resubscription, because a dialog does not survive the
     * activity that showed it.
     */
    private ProgressDialog progressDialog;

    public CreateAcountActivity() {
        apiClient = ApiClient.getInstance();
    }

    public static Intent createIntent(Context c) {
        return new Intent(c, CreateAcountActivity.class);
    }

    private void onNavigationClicked(View v) {
        onBackPressed();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {

        //Retrieve a pending request.
        if (savedInstanceState != null && savedInstanceState.containsKey("request")) {
            // If subscribe returns false, the client no longer has this request, so the key is
            // dropped and no dialog is shown; otherwise the dialog comes back as it was before
            // recreation.
            pendingRequest = (RequestManager.RequestKey) savedInstanceState.get("request");
            boolean subscribed = apiClient.subscribe(pendingRequest, this);
            if (!subscribed)
                pendingRequest = null;
            else {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Creating...");
                progressDialog.show();
            }
        }

        mToolbar.setTitle("Create Account");
        mToolbar.setNavigationOnClickListener(this::onNavigationClicked);
    }

    @OnClick(R.id.buttonCreate)
    public void loginClicked(View v) {
        String username = mUsername.getText().toString();
        String password = mPassword.getText().toString();
        String email = mEmail.getText().toString();
        if (email.isEmpty()) {
            mEmail.setError("Email can't be empty");
            return;
        }
        if (username.isEmpty()) {
            mUsernameInputLayout.setError("Username can't be empty");
            return;
        }
        if (password.isEmpty()) {
            mPasswordInputLayout.setError("Password can't be empty");
            return;
        }
        // Errors left from an earlier failed attempt are cleared only once all three fields pass.
        mUsernameInputLayout.setError(null);
        mPasswordInputLayout.setError(null);
        mEmailInputLayout.setError(null);

        // The returned key is kept so the request can be unsubscribed in onDestroy and saved for
        // recreation.
        pendingRequest = apiClient.register(email, username, password, this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Creating...");
        progressDialog.show();

    }

    @OnClick(R.id.tos)
    public void tosClicked(View v) {
        startActivity(TermsOfServiceActivity.createTermsIntent(this));
    }

    @Override public void setupLayout() {
        setContentView(R.layout.activity_create_account);
    }

    /**
     * Unsubscribing stops results reaching this destroyed instance; a recreated instance
     * subscribes again from the saved key.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pendingRequest != null)
            apiClient.unsubscribe(pendingRequest, this);
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    protected void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
        // The key is written even when it is null.
        outstate.putSerializable("request", pendingRequest);
    }

    @Override
    public void onResult(RequestManager.RequestKey key, ApiResponse<CurrentUser> response) {
        // The dialog may be null if the result arrives without this instance ever having shown
        // one.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (response.isSuccess()) {
            setResult(RESULT_OK);
            finish();
        }
        else if (response.getError().getCode() == 7) {
            mUsernameInputLayout.setError("Username is already taken");
        } else
            Toast.makeText(this, "Error creating account", Toast.LENGTH_SHORT).show();
        // Clearing the key means onDestroy will not unsubscribe and the next save will not carry a
        // finished request.
        pendingRequest = null;
    }
}
