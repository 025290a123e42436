/*
 * Robolectric tests of the pack screen's online features, using the server object from
 * TestSupport.server(). OnlineTest helpers register users and publish packs through ApiClient
 * before the screen opens, and names get a System.nanoTime() suffix so they don't clash with packs
 * published by other tests on the same server. The rows helper lays out the RecyclerView on every
 * call, and names, row, click and liked are built on it, so each lookup reflects the adapter as it
 * is at that moment. Server results arrive asynchronously, so the checks poll with waitFor.
 */
package com.zaldevo.slider;

import static com.zaldevo.slider.ui.activity.LevelPackSelectActivity.LevelPackTab.API;
import static com.zaldevo.slider.ui.activity.LevelPackSelectActivity.LevelPackTab.CREATED;
import static com.zaldevo.slider.ui.activity.LevelPackSelectActivity.LevelPackTab.DOWNLOADED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorsavia.api.model.CurrentUser;
import com.lorsavia.api.model.LevelPackRegistry;
import com.zaldevo.slider.ui.activity.AccountActivity;
import com.zaldevo.slider.ui.activity.LevelPackSelectActivity;
import com.zaldevo.slider.ui.activity.PlayActivity;
import com.zaldevo.slider.ui.fragment.LevelPackListFragment;
import com.zaldevo.slider.ui.fragment.SimpleDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.analytics.LevelPackDatabase;
import app.api.ApiClient;
import app.api.RequestManager;
import app.api.SessionManager;
import app.slider.util.AppPrefs;

/** The ONLINE, CREATED and RECENT tabs of the level pack screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OnlinePacksTest {

    /**
     * The singleton client that both the helpers and the activity under test use; logging in or
     * out through it changes what the screen sees.
     */
    private ApiClient client;
    private ActivityController<LevelPackSelectActivity> controller;
    private LevelPackSelectActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        client = ApiClient.getInstance();
    }

    /**
     * Runs the whole lifecycle, then selects the tab by its ordinal and idles. The tab's fragment
     * is tagged with the enum constant's name, which tab() relies on.
     */
    private void open(LevelPackSelectActivity.LevelPackTab tab) {
        controller = Robolectric.buildActivity(LevelPackSelectActivity.class).setup();
        activity = controller.get();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(tab.ordinal());
        TestSupport.idle();
    }

    private LevelPackListFragment list(String tag) {
        return (LevelPackListFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private LevelPackListFragment tab(LevelPackSelectActivity.LevelPackTab tab) {
        return list(tab.name());
    }

    /**
     * With terms marked as accepted, the online list loads at once instead of showing the terms
     * layout.
     */
    private static void agreeToTerms() {
        new AppPrefs(RuntimeEnvironment.getApplication()).setTosPending(false);
    }

    /** The rows the list shows, laid out. */
    static List<View> rows(LevelPackListFragment list) {
        TestSupport.idle();
        RecyclerView recycler = list.getView().findViewById(R.id.recyclerView);
        // The 8000-pixel height makes the RecyclerView bind all the rows these tests produce.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 8000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            rows.add(recycler.getChildAt(i));
        }
        return rows;
    }

    static List<String> names(LevelPackListFragment list) {
        List<String> names = new ArrayList<>();
        for (View row : rows(list)) {
            names.add(text(row, R.id.textViewLevelPackName));
        }
        return names;
    }

    static View row(LevelPackListFragment list, String name) {
        // indexOf gives -1 for a missing name and get then throws, so callers wait for the name to
        // appear first.
        return rows(list).get(names(list).indexOf(name));
    }

    static void click(LevelPackListFragment list, String name, int id) {
        row(list, name).findViewById(id).performClick();
        TestSupport.idle();
    }

    static boolean liked(LevelPackListFragment list, String name) {
        return row(list, name).findViewById(R.id.imageViewLike).isSelected();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private List<LevelPackRegistry> search(String query) {
        // Blocks through OnlineTest.call until the server answers, giving the server's own view,
        // not the screen's.
        return OnlineTest.call((RequestManager.ResultCallback<ArrayList<LevelPackRegistry>> cb) -> client.searchLevelPacks(query, cb)).getResult();
    }

    private Toolbar toolbar() {
        return activity.findViewById(R.id.toolbar);
    }

    private void action(int id) {
        toolbar().getMenu().performIdentifierAction(id, 0);
        TestSupport.idle();
    }

    private static void confirm(FragmentManager manager, String tag) {
        ((SimpleDialogFragment) manager.findFragmentByTag(tag)).getPositiveButton().performClick();
        TestSupport.idle();
    }

    /**
     * A depth-first search of the view tree for a TextView with exactly this text, used for a
     * message that has no known view id.
     */
    static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void onlineTabAsksForTermsThenListsTopOrRecent() {
        // Three packs are published and only the middle one is liked. Logging out afterwards makes
        // the screen start signed out.
        OnlineTest.registerUser(client);
        String unique = "Online" + System.nanoTime();
        String older = OnlineTest.publish(client, unique + " older").getName();
        LevelPackRegistry newer = OnlineTest.publish(client, unique + " newer");
        OnlineTest.<String>call(cb -> client.likeLevelPack(newer.getLevelPackId(), cb));
        OnlineTest.publish(client, unique + " newest");
        client.logout(null);

        open(API);
        LevelPackListFragment online = tab(API);
        // Until the terms are accepted, the terms layout is shown and sort and search are hidden.
        assertTrue(online.getView().findViewById(R.id.tosLayout).isShown());
        assertFalse(toolbar().getMenu().findItem(R.id.action_sort).isVisible());
        assertFalse(toolbar().getMenu().findItem(R.id.action_search).isVisible());
        online.getView().findViewById(R.id.buttonTOSAgree).performClick();
        TestSupport.waitFor(() -> names(online).contains(older));
        assertTrue(toolbar().getMenu().findItem(R.id.action_sort).isVisible());
        assertTrue(toolbar().getMenu().findItem(R.id.action_search).isVisible());
        List<String> top = names(online);
        // In the first order the liked pack ranks above the newer one that has no likes.
        assertTrue(top.indexOf(newer.getName()) < top.indexOf(unique + " newest"));

        // One sort toggle puts the newest pack first, then "newer", then "older"; a second toggle
        // brings back the first order.
        action(R.id.action_sort);
        TestSupport.waitFor(() -> names(online).indexOf(unique + " newest") < names(online).indexOf(newer.getName()));
        assertTrue(names(online).indexOf(newer.getName()) < names(online).indexOf(older));
        action(R.id.action_sort);
        TestSupport.waitFor(() -> names(online).indexOf(newer.getName()) < names(online).indexOf(unique + " newest"));
    }

    @Test
    public void publishACreatedPackThenFindAndLikeIt() {
        LevelPackDatabase database = new LevelPackDatabase(RuntimeEnvironment.getApplication());
        String name = "Made" + System.nanoTime();
        long createdId = database.createPack(name).getLevelPackId();
        // Only two levels are added, so publishing is refused with the three-level minimum.
        for (int i = 0; i < 2; i++) {
            database.addLevel(createdId, DatabaseTest.level(1, "S......F"));
        }
        agreeToTerms();
        open(CREATED);
        LevelPackListFragment mine = tab(CREATED);
        TestSupport.waitFor(() -> names(mine).contains(name));
        click(mine, name, R.id.buttonPublish);
        assertEquals("Must have at least 3 levels!", ShadowToast.getTextOfLatestToast());

        database.addLevel(createdId, DatabaseTest.level(1, "S......F"));
        // Pausing and resuming reloads the list, so the row shows the third level.
        controller.pause().resume();
        TestSupport.waitFor(() -> text(row(mine, name), R.id.textViewLevelPackLevels).equals("3 levels"));

        // Logged out: log in first, then confirm.
        click(mine, name, R.id.buttonPublish);
        // While signed out, confirming the "publishAccount" dialog starts AccountActivity for a
        // result.
        confirm(activity.getSupportFragmentManager(), "publishAccount");
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AccountActivity.class.getName(), login.intent.getComponent().getClassName());
        // AccountActivity logs in (AccountTest) and finishes without a result.
        OnlineTest.registerUser(client);
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        TestSupport.idle();
        // The screen turns while the server is still answering.
        synchronized (TestSupport.server()) {
            confirm(activity.getSupportFragmentManager(), "publishConfirm");
            activity = controller.recreate().get();
        }
        TestSupport.waitFor(() -> showsText(activity.getWindow().getDecorView(), "Level pack published!"));

        // Saved again under the server's id, it leaves CREATED and shows in ONLINE.
        List<LevelPackRegistry> found = search(name);
        // The server holds exactly one pack with this name. Locally, the pack under its old
        // created id is gone and is stored again under the server's id with all 3 levels.
        assertEquals(1, found.size());
        long id = found.get(0).getLevelPackId();
        assertNull(database.getPack(createdId));
        assertEquals(name, database.getPack(id).getName());
        assertEquals(3, database.getPack(id).getLevels().size());
        LevelPackListFragment online = tab(API);
        TestSupport.waitFor(() -> names(online).contains(name));
        TestSupport.waitFor(() -> !names(tab(CREATED)).contains(name));

        // The search list asks the server once a query is submitted.
        action(R.id.action_search);
        LevelPackListFragment results = list("search");
        // The search list is shown with its prompt text and sends no query until one is submitted.
        assertTrue(results.isVisible());
        assertEquals(activity.getString(R.string.enter_search), text(results.getView(), R.id.emptyText));
        ((SearchView) toolbar().getMenu().findItem(R.id.action_search).getActionView()).setQuery(name, true);
        TestSupport.waitFor(() -> names(results).equals(List.of(name)));

        // A like changes the row at once and the server's count follows; so does the unlike.
        click(results, name, R.id.imageViewLike);
        // The row shows the like and "1 favorite" before the server count is confirmed; the unlike
        // follows the same order.
        TestSupport.waitFor(() -> liked(results, name));
        assertEquals("1 favorite", text(row(results, name), R.id.textViewLevelPackFavorites));
        TestSupport.waitFor(() -> search(name).get(0).getLikes() == 1);
        click(results, name, R.id.imageViewLike);
        TestSupport.waitFor(() -> !liked(results, name));
        assertEquals("0 favorites", text(row(results, name), R.id.textViewLevelPackFavorites));
        TestSupport.waitFor(() -> search(name).get(0).getLikes() == 0);
    }

    @Test
    public void anotherUsersPackNeedsALoginToLikeIsReportedAndPlayed() {
        OnlineTest.registerUser(client);
        LevelPackRegistry published = OnlineTest.publish(client, "Theirs" + System.nanoTime());
        String name = published.getName();
        client.logout(null);
        agreeToTerms();
        open(API);
        LevelPackListFragment online = tab(API);
        TestSupport.waitFor(() -> names(online).contains(name));
        click(online, name, R.id.imageViewLike);
        // A like while signed out shows only the account toast and leaves the row unliked.
        assertEquals(activity.getString(R.string.requires_account), ShadowToast.getTextOfLatestToast());
        assertFalse(liked(online, name));

        // Report asks first, then sends; the server refuses the stale session and logs it out.
        SessionManager.getInstance().setUser(new CurrentUser(1, "ghost", 0, "ghost@mail.example", "expired"));
        click(online, name, R.id.more_options);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_report));
        TestSupport.idle();
        confirm(online.getChildFragmentManager(), "dialogReport");
        assertTrue(ShadowToast.showedToast("Reported"));
        TestSupport.waitFor(() -> !SessionManager.getInstance().isLoggedIn());
        assertEquals("Authentication Failed. Logged out!", ShadowToast.getTextOfLatestToast());

        // Playing downloads the pack, saves it and lists it in RECENT.
        LevelPackListFragment recent = tab(DOWNLOADED);
        // The pack is absent from the recent tab until played. Playing stores it under its server
        // id and opens PlayActivity.
        assertFalse(names(recent).contains(name));
        click(online, name, R.id.buttonPlay);
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(PlayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(name, new LevelPackDatabase(activity).getPack(published.getLevelPackId()).getName());
        controller.pause().resume();
        // A pause and resume reloads the recent tab so the downloaded pack appears there.
        TestSupport.waitFor(() -> names(recent).contains(name));
    }

    @Test
    public void aRequestThatFindsNoServerShowsTheErrorViewAndRetries() {
        OnlineTest.registerUser(client);
        String name = OnlineTest.publish(client, "Retried" + System.nanoTime()).getName();
        agreeToTerms();
        // The server is stopped only while the tab opens, and the finally block starts it again
        // for later steps and tests.
        TestSupport.server().stop();
        try {
            open(API);
            View error = tab(API).getView().findViewById(R.id.errorLayout);
            TestSupport.waitFor(error::isShown);
            // The error layout shows and no rows are listed.
            assertTrue(rows(tab(API)).isEmpty());
        } finally {
            TestSupport.server().start();
        }
        View error = tab(API).getView().findViewById(R.id.errorLayout);
        // Clicking the error view retries the request; with the server back, the list loads and
        // the error view is hidden.
        error.performClick();
        TestSupport.waitFor(() -> names(tab(API)).contains(name));
        assertFalse(error.isShown());
    }
}
