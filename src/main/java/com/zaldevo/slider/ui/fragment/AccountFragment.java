/*
 * Shows the signed-in user's name, email and count of created level packs, with buttons to change
 * the password and to log out. onCreate asks ApiClient for the current user, and onViewCreated
 * registers the fragment as a SessionManager listener. The user then arrives through
 * onUserChanged, which fills the three text views. Neither the user request nor logout passes a
 * callback, so the session listener is the fragment's only way to learn their outcome. The
 * listener is removed again in onDestroy.
 */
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

public class AccountFragment extends ButterKnifeFragment implements SessionManager.SessionListener {

    @BindView(R.id.textViewName)
    TextView mName;
    @BindView(R.id.textViewEmail)
    TextView mEmail;
    @BindView(R.id.textViewLevels)
    TextView mLevelsCreated;

    private SessionManager sessionManager;
    private ApiClient apiClient;

    /**
     * Both instances are fetched in the constructor, so they already exist when onCreate makes its
     * first request.
     */
    public AccountFragment() {
        sessionManager = SessionManager.getInstance();
        apiClient = ApiClient.getInstance();
    }

    public static AccountFragment newInstance() {
        return new AccountFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account, container, false);
    }

    @OnClick(R.id.buttonChangePassword)
    public void changePasswordClicked(View view) {
        startActivity(ChangePasswordActivity.createIntent(getActivity()));
    }

    @Override
    public void onLoginStateChanged(boolean isLoggedIn) {
        //No-op
    }

    /**
     * A null user leaves the text views showing whatever they held before; they are not cleared.
     * The pack count is the format argument for R.string.levels_created.
     */
    @Override
    public void onUserChanged(CurrentUser user) {
        if (user != null) {
            mName.setText(user.getName());
            mEmail.setText(user.getEmail());
            mLevelsCreated.setText(getString(R.string.levels_created, user.getLevelPacksCreated()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with addListener in onViewCreated, so the session stops calling into this fragment once onDestroy
        // has run.
        sessionManager.removeListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null argument means nothing here handles the response. The user can only reach this
        // fragment through onUserChanged once the listener is registered.
        apiClient.getCurrentUser(null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered after super.onViewCreated, so onUserChanged, which writes to the bound text views, is
        // only called once onViewCreated has run.
        sessionManager.addListener(this);
    }

    @OnClick(R.id.buttonLogout)
    public void logoutClicked(View view) {
        // Logout also passes no callback. onLoginStateChanged is a no-op here, so this fragment
        // does not change its own views when the user logs out.
        apiClient.logout(null);
    }
}
