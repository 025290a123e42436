package com.zaldevo.slider.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zaldevo.slider.R;
import com.zaldevo.slider.ui.activity.ChangePasswordActivity;
import com.lorsavia.api.model.CurrentUser;

import app.api.ApiClient;
import app.api.SessionManager;
import app.ui.ButterKnifeFragment;

/**
 * Shows the signed-in user's name, email and pack count, and refreshes them whenever the session
 * reports a user change.
 */
public class AccountFragment extends ButterKnifeFragment implements SessionManager.SessionListener {

    @BindView(R.id.textViewName)
    TextView mName;
    @BindView(R.id.textViewEmail)
    TextView mEmail;
    @BindView(R.id.textViewLevels)
    TextView mLevelsCreated;

    private SessionManager presenter;
    private ApiClient sessionManager;

    public AccountFragment() {
        presenter = SessionManager.getInstance();
        sessionManager = ApiClient.getInstance();
    }

    public static AccountFragment newInstance() {
        return new AccountFragment();
    }

    @Override
    public View B0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account, container, false);
    }

    @OnClick(R.id.buttonChangePassword)
    public void changePasswordClicked(View view) {
        H1(ChangePasswordActivity.createIntent(y()));
    }

    @Override
    public void onLoginStateChanged(boolean isLoggedIn) {
        //No-op
    }

    @Override
    public void onUserChanged(CurrentUser user) {
        // A null user leaves the previously shown values untouched.
        if (user != null) {
            mName.setText(user.getName());
            mEmail.setText(user.getEmail());
            mLevelsCreated.setText(c0(R.string.levels_created, user.getLevelPacksCreated()));
        }
    }

    @Override
    public void C0() {
        super.C0();
        // Paired with addListener in V0, so the session stops calling into this fragment once C0
        // has run.
        presenter.removeListener(this);
    }

    @Override
    public void x0(Bundle savedInstanceState) {
        super.x0(savedInstanceState);
        sessionManager.getCurrentUser(null);
    }

    @Override
    public void V0(View view, Bundle savedInstanceState) {
        super.V0(view, savedInstanceState);
        // Registered after super.V0, so onUserChanged, which writes to the bound text views, is
        // only called once V0 has run.
        presenter.addListener(this);
    }

    @OnClick(R.id.buttonLogout)
    public void logoutClicked(View view) {
        sessionManager.logout(null);
    }
}
