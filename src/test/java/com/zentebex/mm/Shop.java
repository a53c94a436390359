package com.zentebex.mm;

import android.os.Looper;

import com.zentebex.shopserver.ShopServer;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** The one stub shop server of a test run, and waiting for its replies on the main looper. */
public class Shop {
    private static ShopServer server;

    /** Starts the server before the app's NetURL reads the setting, once per run. */
    public static synchronized ShopServer server() {
        if (server == null) {
            try {
                server = ShopServer.start();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** Drops every request to path unanswered, as a server that is down does; gives back the handler to restore. */
    public static ShopServer.Handler down(String path) {
        return server().route(path, r -> {
            throw new IllegalStateException("the server is down");
        });
    }

    /** Stores the server's customer with this mobile as the app's login, as LoginActivity does. */
    public static void signIn(String mobile) {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        app.getSharedPreferences("loginmsg", 0).edit()
                .putString("GsonData", com.zentebex.shopserver.Accounts.person(server().accounts.byMobile.get(mobile)).toJSONString())
                .commit();
    }

    /** The view with this id in the dialog that click opens (a new one, once it shows). */
    public static android.view.View inDialogAfter(Runnable click, int id) {
        android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        click.run();
        waitFor(() -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return d != null && d != before && d.isShowing() && d.findViewById(id) != null;
        });
        return org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(id);
    }

    /**
     * Waits until the newest started screen is of type screen and takes it. Robolectric lists the newest
     * first and keeps screens started before (a photo picker, say), so "any started screen" can be an old one.
     */
    public static android.content.Intent nextStarted(android.app.Activity from, Class<?> screen) {
        android.content.ComponentName wanted = new android.content.ComponentName(from, screen);
        waitFor(() -> {
            android.content.Intent next = shadowOf(from).peekNextStartedActivity();
            return next != null && wanted.equals(next.getComponent());
        });
        return shadowOf(from).getNextStartedActivity();
    }

    /** Runs the main looper, its clock going with real time, until cond holds; ten seconds at most. */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
