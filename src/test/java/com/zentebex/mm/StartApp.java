/*
 * Runs one launch from start to finish so the result can be looked at, not checked. Shop.server()
 * comes first, so the run's single server is up before any activity is built. The splash runs, and
 * MainActivity is then built by hand from the intent the splash started. The home-ad request
 * showing up in the server log marks when to capture.
 */
package com.zentebex.mm;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: the stub shop server on a free 127.0.0.1 port, the launcher activity in
 * Robolectric, the splash handing over to MainActivity; prints the screen's visible texts and
 * writes target/start-screen.png. Not a test (surefire does not pick it up).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("shop server: " + Shop.server().baseUrl());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The main looper is paused, so the splash's delayed hand-over runs only when idled; 2600
        // ms of looper time covers it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        // Robolectric only records the started intent and does not launch it, so MainActivity is
        // built from that intent to keep its extras.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Shop.waitFor(() -> Shop.server().log.contains("ImgAd/AndroidGetAdOfHome"));
        // The real-time pause lets work off the main looper finish, and the idle after it runs
        // what that work posted back.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        View root = main.getWindow().getDecorView();
        System.out.println("screen texts:");
        print(root);
        // setup() laid the window out at the configured size, 360x640 dp at xhdpi (2x), so the
        // bitmap is 720x1280 px; NATIVE graphics mode makes draw paint real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder is not there.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start-screen.png");
    }

    /**
     * This is a depth-first walk. Returning on a view that is not VISIBLE skips its whole subtree,
     * so hidden screens print nothing; buttons and edit fields are TextViews and print too.
     */
    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
