/*
 * Checks the dialogs the title screen opens and where their buttons send the user. With
 * checkActivities on, Robolectric refuses to start an intent that no registered activity resolves,
 * so each test registers a handler with handle() before clicking. A click with no handler records
 * nothing, as the feedback check shows. answerRatePrompt launches the title screen four times
 * without a prompt, and the fifth launch shows it.
 */
package com.zaldevo.slider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.zaldevo.slider.ui.activity.TitleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The info dialog behind More on the title screen, and the rate prompt on the fifth launch.
 */
@RunWith(RobolectricTestRunner.class)
public class TitleDialogsTest {

    /**
     * The rate button opens the market URI when something handles it and falls back to the web
     * page otherwise, as moreOpensInfoDialog shows.
     */
    private static final String MARKET = "market://details?id=com.zaldevo.slider";
    private static final String WEB = "https://play.google.com/store/apps/details?id=com.zaldevo.slider";

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Set after reset, because reset may give this test a fresh application state first.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The web page handler is registered for every test, so the rate fallback can always
        // start.
        handle(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB)));
    }

    @Test
    public void moreOpensInfoDialog() {
        TitleActivity title = launch();
        click(title.getWindow().getDecorView(), R.id.buttonMore);
        View info = shown(title, "info");
        assertEquals("Version 2.1.1", text(info, R.id.textViewVersion));
        TextView rate = info.findViewById(R.id.buttonRate);
        TextView feedback = info.findViewById(R.id.buttonFeedback);
        // A layout check: the feedback label fits on one line and lines up with the rate button's
        // left edge.
        assertEquals(1, feedback.getLineCount());
        assertEquals(rate.getLeft(), feedback.getLeft());

        click(info, R.id.buttonFeedback);
        // Nothing handles mailto yet, so the click starts nothing.
        assertNull(shadowOf(title).getNextStartedActivity());
        handle(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
        click(info, R.id.buttonFeedback);
        Intent mail = shadowOf(title).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail intent names the feedback address as its only recipient.
        assertArrayEquals(new String[]{"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        click(info, R.id.buttonRate);
        // Only the web page resolves at this point, so rate falls back to it.
        assertEquals(WEB, shadowOf(title).getNextStartedActivity().getDataString());
        handle(new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET)));
        click(info, R.id.buttonRate);
        // Once the market URI resolves, it is chosen over the web page.
        assertEquals(MARKET, shadowOf(title).getNextStartedActivity().getDataString());

        handle(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/ExampleDeveloper")));
        click(info, R.id.textViewTwitter);
        assertEquals("https://twitter.com/ExampleDeveloper", shadowOf(title).getNextStartedActivity().getDataString());

        assertEquals("Close", text(info, R.id.buttonDialogNegative));
        click(info, R.id.buttonDialogNegative);
        // Close removes the dialog from the fragment manager.
        assertNull(title.getSupportFragmentManager().findFragmentByTag("info"));
    }

    @Test
    public void ratePromptOnFifthLaunch() {
        handle(new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET)));
        // The market handler is registered first, so the positive answer opens the market page.
        TitleActivity title = answerRatePrompt(R.id.buttonDialogPositive);
        assertEquals(MARKET, shadowOf(title).getNextStartedActivity().getDataString());
        // Once the prompt has been answered, a later launch does not show it again.
        assertNull(launch().getSupportFragmentManager().findFragmentByTag("rate"));
    }

    @Test
    public void ratePromptOtherButtonCloses() {
        // The negative answer just closes the prompt and starts nothing.
        assertNull(shadowOf(answerRatePrompt(R.id.buttonDialogNegative)).getNextStartedActivity());
    }

    private static TitleActivity answerRatePrompt(int button) {
        // The launch count carries over between TitleActivity instances within one test; the first
        // four launches show no prompt.
        for (int i = 0; i < 4; i++) {
            assertNull(launch().getSupportFragmentManager().findFragmentByTag("rate"));
        }
        TitleActivity title = launch();
        View rate = shown(title, "rate");
        assertEquals("Leave a Rating?", text(rate, R.id.textViewDialogTitle));
        assertEquals("No Thanks", text(rate, R.id.buttonDialogNegative));
        click(rate, button);
        assertNull(title.getSupportFragmentManager().findFragmentByTag("rate"));
        return title;
    }

    private static TitleActivity launch() {
        TitleActivity title = Robolectric.buildActivity(TitleActivity.class).setup().get();
        // Idling lets dialogs posted during creation appear before a test looks them up.
        TestSupport.idle();
        return title;
    }

    /**
     * Throws NullPointerException if no fragment has the tag; it is only called where the dialog
     * must be present.
     */
    private static View shown(TitleActivity title, String tag) {
        return title.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static void handle(Intent intent) {
        // The package and class names are arbitrary; they only need to exist so the intent
        // resolves.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "com.example.handler";
        info.activityInfo.name = "Handler";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        TestSupport.idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
