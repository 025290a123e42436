/*
 * Lets the user log in with a username and password, and tells the host Listener when login
 * succeeds or when account creation is requested. loginClicked checks the fields, starts the
 * request through the shared ApiClient and keeps its RequestKey while a non-cancelable progress
 * dialog shows. onResult closes the dialog, reports the outcome and clears the key. The key is
 * saved with the instance state, so after recreation onViewCreated resubscribes to the same
 * request and shows the dialog again, while onDestroy unsubscribes the old instance.
 */
package com.zaldevo.slider.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zaldevo.slider.R;
import com.lorsavia.api.model.CurrentUser;
import com.google.android.material.textfield.TextInputLayout;

import app.api.ApiClient;
import app.api.ApiResponse;
import app.api.RequestManager;
import app.ui.ButterKnifeFragment;

public class LoginFragment extends ButterKnifeFragment implements RequestManager.ResultCallback<CurrentUser> {

    private ApiClient authService;
    private Listener listener;
    private ProgressDialog progressDialog;
    /**
     * Non-null only while a login is in flight; this key is what gets saved and resubscribed
     * across recreation.
     */
    private RequestManager.RequestKey pendingRequest;

    @BindView(R.id.username)
    EditText mUsername;
    @BindView(R.id.password)
    EditText mPassword;
    @BindView(R.id.username_input)
    TextInputLayout mUsernameInputLayout;
    @BindView(R.id.password_input)
    TextInputLayout mPasswordInputLayout;

    public LoginFragment() {
        // The client is fetched in the constructor, so it is ready before any lifecycle callback.
        authService = ApiClient.getInstance();
    }

    private void dismissProgressDialog() {
        // Nulling the field lets showProgressDialog create a fresh dialog the next time.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public static LoginFragment newInstance() {
        LoginFragment fragment = new LoginFragment();
        // No args
        return fragment;
    }

    private void showProgressDialog() {
        // The null check keeps a restored request and a new click from stacking two dialogs; being
        // non-cancelable, the dialog stays up until onResult.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Logging in...");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The subscription is dropped and the dialog closed. The key stays so onSaveInstanceState
        // can still store it.
        if (pendingRequest != null) {
            authService.unsubscribe(pendingRequest, this);
        }
        dismissProgressDialog();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved when no request is pending, so a recreated fragment then shows no
        // dialog.
        if (pendingRequest != null) {
            outState.putSerializable("request", pendingRequest);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey("request")) {
            pendingRequest = (RequestManager.RequestKey) savedInstanceState.get("request");
            // Subscribing this new instance routes the result of a request started before
            // recreation to it.
            authService.subscribe(pendingRequest, this);
            showProgressDialog();
        }
    }

    @OnClick(R.id.createAccount)
    public void createAccountClicked(View view) {
        listener.onCreateAccountRequested();
    }

    @OnClick(R.id.buttonLogin)
    public void loginClicked(View view) {
        String username = mUsername.getText().toString();
        String password = mPassword.getText().toString();

        // The username is checked first, so if both are empty only the username error shows; both
        // errors are cleared only once both fields are non-empty.
        if (username.isEmpty()) {
            mUsernameInputLayout.setError("Username can't be empty");
            return;
        } else if (password.isEmpty()) {
            mPasswordInputLayout.setError("Password can't be empty");
            return;
        } else {
            mUsernameInputLayout.setError(null);
            mPasswordInputLayout.setError(null);
        }

        // The returned key is kept for saving and unsubscribing, while the result itself comes
        // back to this fragment's onResult.
        pendingRequest = authService.login(username, password, this);
        showProgressDialog();
    }

    @Override
    public void onResult(RequestManager.RequestKey key, ApiResponse<CurrentUser> response) {
        dismissProgressDialog();
        // On failure only a toast is shown and the fields keep their text, so the user can try
        // again.
        if (response.isSuccess()) {
            listener.onLoggedIn();
        } else {
            Toast.makeText(getContext(), "Error logging in", Toast.LENGTH_SHORT).show();
        }
        // Once the key is cleared, a later onSaveInstanceState no longer stores it.
        pendingRequest = null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A parent fragment, when there is one, must implement Listener; otherwise the activity
        // must, or attaching throws IllegalStateException.
        if (getParentFragment() != null) {
            if (getParentFragment() instanceof Listener) {
                listener = (Listener) getParentFragment();
            } else {
                throw new IllegalStateException(getClass().getSimpleName() + " must be attached to a parent that implements " + Listener.class.getSimpleName());
            }
        } else {
            if (activity instanceof Listener) {
                listener = (Listener) activity;
            } else {
                throw new IllegalStateException(getClass().getSimpleName() + " must be attached to a parent that implements " + Listener.class.getSimpleName());
            }
        }
    }

    public interface Listener {

        void onCreateAccountRequested();

        void onLoggedIn();
    }
}
