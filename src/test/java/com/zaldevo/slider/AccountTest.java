/*
 * Drives the login, account creation, password change and logout screens through Robolectric and
 * the shared ApiClient and SessionManager instances. Each test starts an activity, fills fields
 * with the static helpers, clicks, and uses TestSupport.waitFor for results that arrive
 * asynchronously from ApiClient. SessionManager's logged-in state is what the tests check after
 * each server step. Field validation errors appear synchronously, one field at a time, before any
 * request is sent.
 */
package com.zaldevo.slider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.lorsavia.api.model.CurrentUser;
import com.zaldevo.slider.ui.activity.AccountActivity;
import com.zaldevo.slider.ui.activity.ChangePasswordActivity;
import com.zaldevo.slider.ui.activity.CreateAcountActivity;
import com.zaldevo.slider.ui.activity.TermsOfServiceActivity;
import com.zaldevo.slider.ui.activity.TitleActivity;
import com.zaldevo.slider.ui.fragment.AccountFragment;
import com.zaldevo.slider.ui.fragment.LoginFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.api.ApiClient;
import app.api.SessionManager;

/** Log in, create an account, change the password and log out through the account screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test; each test then depends only on the users and packs it creates
        // itself.
        TestSupport.reset();
    }

    /** Starts the activity the given one started last, as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the intent from the shadow's queue of started activities. If nothing was started,
        // the intent is null and getComponent fails the test with a NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Reuses the intent so the new activity gets the same extras; setup() drives it through
        // create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Idles after the click so work it posted has run before the caller asserts.
        TestSupport.idle();
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static String error(View root, int id) {
        CharSequence error = ((TextInputLayout) root.findViewById(id)).getError();
        // Null when the TextInputLayout shows no error, so callers can assertNull.
        return error == null ? null : error.toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static Fragment shown(AccountActivity account) {
        // Idles first because fragment transactions commit later, not during the click that
        // requests them.
        TestSupport.idle();
        return account.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** A registered user, logged out again; returns the name (password "secret"). */
    static String loggedOutUser() {
        String name = OnlineTest.registerUser(ApiClient.getInstance());
        // registerUser leaves the new user logged in, so the helper logs out with no callback.
        ApiClient.getInstance().logout(null);
        return name;
    }

    @Test
    public void logInFromTheTitleScreen() {
        String name = loggedOutUser();
        TitleActivity title = Robolectric.buildActivity(TitleActivity.class).setup().get();
        click(title.getWindow().getDecorView(), R.id.accountLogin);
        AccountActivity account = next(title, AccountActivity.class);
        Fragment login = shown(account);
        assertTrue(login instanceof LoginFragment);
        View view = login.getView();

        // The username is checked first, then the password.
        click(view, R.id.buttonLogin);
        assertEquals("Username can't be empty", error(view, R.id.username_input));
        // Only the first failing field is flagged: with an empty username, the password error
        // stays null.
        assertNull(error(view, R.id.password_input));
        type(view, R.id.username, name);
        click(view, R.id.buttonLogin);
        assertEquals("Password can't be empty", error(view, R.id.password_input));

        type(view, R.id.password, "wrong");
        // A plain performClick without idling, so the progress dialog can be seen while the
        // request is still open.
        view.findViewById(R.id.buttonLogin).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // String.valueOf turns a missing toast into "null" and so keeps polling instead of
        // failing.
        TestSupport.waitFor(() -> "Error logging in".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(SessionManager.getInstance().isLoggedIn());

        type(view, R.id.password, "secret");
        click(view, R.id.buttonLogin);
        // A successful login finishes AccountActivity, and the title screen's account button then
        // shows the user's name.
        TestSupport.waitFor(account::isFinishing);
        assertEquals(name, text(title.getWindow().getDecorView(), R.id.accountLogin));
    }

    @Test
    public void createAccountFromTheLoginScreen() {
        // A name that is already registered, used to get the server's "already taken" error once
        // the form passes its local checks.
        String taken = loggedOutUser();
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        click(shown(account).getView(), R.id.createAccount);
        // Kept so the result of CreateAcountActivity can be delivered back to AccountActivity at
        // the end.
        ShadowActivity.IntentForResult started = shadowOf(account).getNextStartedActivityForResult();
        CreateAcountActivity create = Robolectric.buildActivity(CreateAcountActivity.class, started.intent).setup().get();
        View form = create.getWindow().getDecorView();

        // Email, then username, then password.
        click(form, R.id.buttonCreate);
        // The email error is set on the text field itself, not on a TextInputLayout, so it is read
        // from the TextView.
        assertEquals("Email can't be empty", ((TextView) form.findViewById(R.id.email)).getError().toString());
        type(form, R.id.email, "new@mail.example");
        click(form, R.id.buttonCreate);
        assertEquals("Username can't be empty", error(form, R.id.username_input));
        type(form, R.id.username, taken);
        click(form, R.id.buttonCreate);
        assertEquals("Password can't be empty", error(form, R.id.password_input));

        type(form, R.id.password, "secret");
        click(form, R.id.buttonCreate);
        // The local checks pass here, so the error comes back from the server and has to be waited
        // for.
        TestSupport.waitFor(() -> error(form, R.id.username_input) != null);
        assertEquals("Username is already taken", error(form, R.id.username_input));
        assertFalse(SessionManager.getInstance().isLoggedIn());

        click(form, R.id.tos);
        next(create, TermsOfServiceActivity.class);
        // The terms page and a server given by address may be plain http.
        assertTrue((create.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_USES_CLEARTEXT_TRAFFIC) != 0);

        // Appending a letter gives a name the server has not seen, so the account is created and
        // the user logged in.
        type(form, R.id.username, taken + "b");
        click(form, R.id.buttonCreate);
        TestSupport.waitFor(create::isFinishing);
        assertTrue(SessionManager.getInstance().isLoggedIn());
        // Delivers the create screen's result code by hand; AccountActivity finishes on receiving
        // it.
        shadowOf(account).receiveResult(started.intent, shadowOf(create).getResultCode(), null);
        assertTrue(account.isFinishing());
    }

    @Test
    public void accountScreenChangesPasswordAndLogsOut() throws Exception {
        String name = OnlineTest.registerUser(ApiClient.getInstance());
        // Publishes one pack under a name made unique by nanoTime, so the account screen's count
        // should read 1.
        OnlineTest.publish(ApiClient.getInstance(), "Mine" + System.nanoTime());
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        Fragment fragment = shown(account);
        assertTrue(fragment instanceof AccountFragment);
        View view = fragment.getView();
        // The pack count arrives asynchronously, so it is polled; name and email are filled from
        // the stored user.
        TestSupport.waitFor(() -> text(view, R.id.textViewLevels).equals("Level packs created: 1"));
        assertEquals(name, text(view, R.id.textViewName));
        assertEquals(name + "@mail.example", text(view, R.id.textViewEmail));

        click(view, R.id.buttonChangePassword);
        ChangePasswordActivity change = next(account, ChangePasswordActivity.class);
        View form = change.getWindow().getDecorView();
        click(form, R.id.buttonChangePassword);
        // An empty new password is the first error shown; the mismatch and the current password
        // are checked only after it.
        assertEquals("New Password can't be empty", error(form, R.id.new_password_input));
        type(form, R.id.new_password, "fresh");
        type(form, R.id.confirm_password, "other");
        click(form, R.id.buttonChangePassword);
        assertEquals("Passwords must match", error(form, R.id.confirm_password_input));
        type(form, R.id.confirm_password, "fresh");
        // New and confirm passwords now match, so only the server can reject the wrong current
        // password.
        type(form, R.id.password, "wrong");
        click(form, R.id.buttonChangePassword);
        TestSupport.waitFor(() -> error(form, R.id.password_input) != null);
        assertEquals("Password is incorrect", error(form, R.id.password_input));
        type(form, R.id.password, "secret");
        click(form, R.id.buttonChangePassword);
        TestSupport.waitFor(change::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());

        // The stored user outlives a restart of the app; logout clears it before the server answers.
        TestSupport.reset();
        assertTrue(SessionManager.getInstance().isLoggedIn());
        account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // A plain performClick with no idle, so the next assert sees SessionManager straight after
        // the click.
        shown(account).getView().findViewById(R.id.buttonLogout).performClick();
        assertFalse(SessionManager.getInstance().isLoggedIn());
        assertTrue(shown(account) instanceof LoginFragment);
        // Logging in with "fresh" succeeds, which shows the server stored the new password.
        assertTrue(OnlineTest.<CurrentUser>call(cb -> ApiClient.getInstance().login(name, "fresh", cb)).isSuccess());
    }

    @Test
    public void anAuthErrorLogsOutWithAToast() {
        // A stored user whose token the server does not accept. Opening the account screen leads
        // to a failed request, which logs out, shows the toast and swaps in the login fragment.
        SessionManager.getInstance().setUser(new CurrentUser(1, "ghost", 0, "ghost@mail.example", "expired"));
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        TestSupport.waitFor(() -> !SessionManager.getInstance().isLoggedIn());
        assertEquals("Authentication Failed. Logged out!", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(account) instanceof LoginFragment);
    }
}
