/*
 * Starts SplashActivity under Robolectric, checks that it launches TitleActivity and finishes,
 * then builds the title screen from that same intent. It then checks that the five menu buttons
 * are visible and the login label reads correctly, and draws the whole window into a PNG.
 */
package com.zaldevo.slider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.zaldevo.slider.ui.activity.SplashActivity;
import com.zaldevo.slider.ui.activity.TitleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android does: SliderApp, then SplashActivity, which opens the title screen.
 * Leaves a screenshot of it in target/title-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Before
    public void setUp() throws Exception {
        // Reset runs before any activity is built, so the server is running and no session or
        // request from another test remains.
        TestSupport.reset();
    }

    @Test
    public void splashOpensTitleScreen() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.idle();
        // getNextStartedActivity hands over the recorded intent and removes it; if the splash
        // started nothing this returns null and the next line throws.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(TitleActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Building the title screen from the splash's own intent launches it exactly as the splash
        // asked, extras included.
        TitleActivity title = Robolectric.buildActivity(TitleActivity.class, next).setup().get();
        TestSupport.idle();
        View root = title.getWindow().getDecorView();
        // isShown also needs every ancestor to be visible, so a button inside a hidden container
        // fails here too.
        for (int id : new int[]{R.id.buttonPlay, R.id.buttonTimed, R.id.buttonInfinite, R.id.buttonLevels, R.id.buttonMore}) {
            assertTrue(root.findViewById(id).isShown());
        }
        assertEquals("Play", ((TextView) root.findViewById(R.id.buttonPlay)).getText().toString());
        // The label is compared with the string resource rather than a literal, so it follows
        // whatever text the resource holds.
        assertEquals(title.getString(R.string.login), ((TextView) root.findViewById(R.id.accountLogin)).getText().toString());

        // The decor view has been laid out by setup(), so it has a real size; a width or height of
        // zero would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The slider.screenshot system property picks the output path; otherwise the file goes to
        // target/, relative to the working directory.
        File file = new File(System.getProperty("slider.screenshot", "target/title-screen.png"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
