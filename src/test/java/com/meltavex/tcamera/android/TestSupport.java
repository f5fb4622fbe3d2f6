package com.meltavex.tcamera.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltavex.tcamera.android.base.BaseFragment;
import com.meltavex.tcamera.android.base.TCameraApplication;
import com.meltavex.tcamera.android.base.activity.TerminalActivity;
import com.meltavex.tcamera.android.login.LoginSession;
import com.meltavex.tcamera.android.settings.SettingPreferences;
import com.meltavex.tcamera.server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/** The server stand-in, shared by all tests, and waiting for what the app does in the background. */
public final class TestSupport {
    private static StubServer server;

    private TestSupport() {
    }

    /** The running server stand-in; the app's state from earlier tests is reset. */
    public static synchronized StubServer server() throws IOException {
        if (server == null) {
            server = StubServer.start();
        }
        SettingPreferences.getInstance().init(TCameraApplication.getContext());
        LoginSession.INSTANCE.setLoggedIn(false);
        return server;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The fragment class of the next screen the app started, or null when none was. */
    public static String nextFragment() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getStringExtra("fragment_class");
    }

    /** The first text view under root that shows exactly this text, or null. */
    public static TextView findByText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = findByText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the fragment in TerminalActivity, as TerminalActivity.startFragment does. */
    public static TerminalActivity openFragment(Class<? extends BaseFragment> fragment) {
        Intent intent = TerminalActivity.newLauncher(RuntimeEnvironment.getApplication(), fragment, null).buildIntent();
        return Robolectric.buildActivity(TerminalActivity.class, intent).setup().get();
    }
}
