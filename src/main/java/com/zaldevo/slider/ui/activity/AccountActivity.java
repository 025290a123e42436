/*
 * Account screen that shows either a login fragment or an account fragment in the content
 * container, swapping them whenever the session manager reports a login state change. It registers
 * itself as a session listener in initContent and removes itself in onDestroy, so callbacks only
 * reach a live activity. Fragments the fragment manager kept across recreation are found again by
 * tag and reused. The screen closes when onLoggedIn fires, or when the create-account activity
 * started under request code 1 returns RESULT_OK.
 */
package com.zaldevo.slider.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.zaldevo.slider.R;
import com.zaldevo.slider.ui.fragment.AccountFragment;
import com.zaldevo.slider.ui.fragment.LoginFragment;
import com.lorsavia.api.model.CurrentUser;

import app.api.SessionManager;
import base.AbstractActivity;

public class AccountActivity extends AbstractActivity implements LoginFragment.Listener, SessionManager.SessionListener {
    private LoginFragment loginFragment;
    private AccountFragment accountFragment;

    /**
     * Taken once in the constructor; the same instance is used for addListener and removeListener
     * so the two calls stay paired.
     */
    private SessionManager accountManager;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    public static Intent createIntent(Context context) {
        return new Intent(context, AccountActivity.class);
    }

    public AccountActivity() {
        accountManager = SessionManager.getInstance();
    }

    @Override
    public void setupLayout() {
        setContentView(R.layout.activity_account);
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    @Override
    public void onLoginStateChanged(boolean isLoggedIn) {
        // Fragments are reused once created. The "account" and "login" tags must match the lookups
        // in initContent.
        if (isLoggedIn) {
            if (accountFragment == null)
                accountFragment = AccountFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, accountFragment, "account")
                    .commit();
            mToolbar.setTitle(R.string.title_account);
        } else {
            if (loginFragment == null) {
                loginFragment = LoginFragment.newInstance();
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, loginFragment, "login")
                    .commit();
            mToolbar.setTitle(R.string.title_login);
        }
    }


    @Override
    public void onCreateAccountRequested() {
        // Request code 1 is the value onActivityResult checks, so the two must change together.
        startActivityForResult(CreateAcountActivity.createIntent(this), 1);
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        mToolbar.setNavigationOnClickListener(this::onBackClicked);

        // After recreation these return the fragments already held by the fragment manager; either
        // stays null if it was never added, and onLoginStateChanged creates it on first use.
        loginFragment = (LoginFragment) getSupportFragmentManager().findFragmentByTag("login");
        accountFragment = (AccountFragment) getSupportFragmentManager().findFragmentByTag("account");

        accountManager.addListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful create-account flow closes this screen; a cancelled one leaves it
        // showing.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the addListener in initContent, so the session manager stops calling into a
        // destroyed activity.
        accountManager.removeListener(this);
    }

    @Override
    public void onLoggedIn() {
        finish();
    }

    @Override
    public void onUserChanged(CurrentUser user) {

    }
}
