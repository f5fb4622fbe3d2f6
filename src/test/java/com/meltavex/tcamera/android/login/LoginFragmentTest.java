/*
 * Drives LoginFragment inside a real TerminalActivity against the shared stub server. open
 * launches the screen through LoginFragment.start and builds the activity from the intent it
 * recorded. fill types the phone and password and returns the submit button. Each test then
 * clicks, waits for the background call with waitFor, and reads the outcome from toasts,
 * DeviceInfo, SettingPreferences, LoginSession or the next screen's fragment_class extra.
 */
package com.meltavex.tcamera.android.login;

import static com.meltavex.tcamera.android.TestSupport.findByText;
import static com.meltavex.tcamera.android.TestSupport.nextFragment;
import static com.meltavex.tcamera.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.meltavex.tcamera.android.R;
import com.meltavex.tcamera.android.TestSupport;
import com.meltavex.tcamera.android.base.activity.TerminalActivity;
import com.meltavex.tcamera.android.card.CardListFragment;
import com.meltavex.tcamera.android.profile.ProfileMainFragment;
import com.meltavex.tcamera.android.settings.SettingPreferences;
import com.meltavex.tcamera.android.utils.DeviceInfo;
import com.meltavex.tcamera.net.ServerApi;
import com.meltavex.tcamera.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {
    private StubServer server;
    private TerminalActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    /**
     * Under Robolectric, start only records an intent. Taking it with getNextStartedActivity
     * consumes it, and buildActivity then runs the full setup on it. fromType picks the screen a
     * successful login leads to.
     */
    private void open(int fromType) {
        LoginFragment.start(RuntimeEnvironment.getApplication(), fromType);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        activity = Robolectric.buildActivity(TerminalActivity.class, intent).setup().get();
    }

    /**
     * Returns the submit button so a caller can read its enabled state right after the text
     * changes that recompute it.
     */
    private Button fill(String phone, String password) {
        ((TextView) activity.findViewById(R.id.login_register_phone_input)).setText(phone);
        ((TextView) activity.findViewById(R.id.login_register_password_input)).setText(password);
        return (Button) activity.findViewById(R.id.login_register_submit);
    }

    /**
     * Assumes the login fragment is the first fragment the activity holds.
     */
    private LoginFragment fragment() {
        return (LoginFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void logInLandsOnTheScreenThatAskedForIt() throws Exception {
        // Registers the account on the stub server and keeps the uid it assigns, for comparison
        // with what the app stores.
        long uid = server.accounts.add("13800000001", "secret123");
        open(1);
        Button submit = fill("13800000001", "secret123");
        assertTrue(submit.isEnabled());
        submit.performClick();
        waitFor(() -> activity.isFinishing());
        // A finished login stores the uid both in the DeviceInfo static and, as a string, in
        // SettingPreferences.
        assertEquals(uid, DeviceInfo.uid);
        assertEquals(String.valueOf(uid), SettingPreferences.getInstance().getUserId());
        assertTrue(LoginSession.INSTANCE.isLoggedIn());
        // From type 1 leads to the profile screen.
        assertEquals(ProfileMainFragment.class.getName(), nextFragment());

        // Repeats the flow with a new account and from type 0. open replaces the activity field,
        // so waitFor watches the new screen, and this time the card list must follow.
        server.accounts.add("13800000002", "secret123");
        open(0);
        fill("13800000002", "secret123").performClick();
        waitFor(() -> activity.isFinishing());
        assertEquals(CardListFragment.class.getName(), nextFragment());
    }

    @Test
    public void titleButtonOpensRegistrationWithTheSameFromType() {
        open(1);
        // The title bar's register text starts RegisterFragment and passes the same from_type
        // inside the fragment_args bundle.
        findByText(activity.getWindow().getDecorView(), "注册").performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RegisterFragment.class.getName(), intent.getStringExtra("fragment_class"));
        assertEquals(1, ((Bundle) intent.getBundleExtra("fragment_args")).getInt("from_type"));
    }

    @Test
    public void submitEnablesForElevenCharactersAndEightToTwentyPasswordCharacters() {
        open(0);
        // The phone needs 11 characters and the password 8 to 20. "   secr123  " stays disabled
        // although it is 12 characters long, so its spaces do not count toward the 8. Exactly 8
        // and exactly 20 enable the button, and 21 does not.
        assertFalse(fill("1380000000", "secret123").isEnabled());
        assertFalse(fill("13800000000", "secr123").isEnabled());
        assertFalse(fill("13800000000", "   secr123  ").isEnabled());
        assertTrue(fill("13800000000", "secret12").isEnabled());
        assertTrue(fill("13800000000", "12345678901234567890").isEnabled());
        assertFalse(fill("13800000000", "123456789012345678901").isEnabled());
    }

    @Test
    public void phoneRulesToastTheFailure() {
        open(0);
        String rule = "手机号应该为以\"1\"开头的11位数字";
        // Each phone breaks a different rule (wrong first digit, twelve digits, a letter), and all
        // share one toast. Resetting first makes each pass read its own toast.
        for (String phone : new String[] {"23800000000", "138000000001", "1380000000a"}) {
            ShadowToast.reset();
            fill(phone, "secret123");
            assertFalse(phone, fragment().checkPhone());
            // The toast is posted through the main looper, so the looper is idled before the toast
            // is read.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(rule, ShadowToast.getTextOfLatestToast());
        }
        // Surrounding spaces are tolerated by checkPhone.
        fill(" 13800000000 ", "secret123");
        assertTrue(fragment().checkPhone());
    }

    @Test
    public void passwordRulesToastTheFirstFailure() {
        open(0);
        // Cases are empty, too short, containing a space, and containing CJK characters. Each
        // expects the toast for the rule it breaks.
        String[][] cases = {
                {"", "请正确填写密码"}, {"short", "密码至少需要8位"},
                {"pass word1", "密码不能包含空格"}, {"密码abcdefgh", "密码不能包含中文字符"}};
        for (String[] c : cases) {
            fill("13800000000", c[0]);
            assertFalse(c[0], fragment().checkPassword());
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        fill("13800000000", "secret123");
        assertTrue(fragment().checkPassword());
    }

    @Test
    public void serverErrorsReachTheirToasts() throws Exception {
        server.accounts.add("13800000003", "secret123");
        open(0);
        // A wrong password for a known phone yields password_error, and an unregistered phone
        // yields its own toast. Neither closes the screen or logs in.
        fill("13800000003", "wrongpass").performClick();
        waitFor(() -> activity.getString(R.string.password_error).equals(ShadowToast.getTextOfLatestToast()));

        fill("13900000009", "secret123").performClick();
        waitFor(() -> "这个手机号还没注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing() || LoginSession.INSTANCE.isLoggedIn());

        // Points the API host at a port that try-with-resources has just bound and released, so
        // the next request cannot connect and must reach the network_exception toast.
        String host = System.getProperty(ServerApi.HOST_PROPERTY);
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(ServerApi.HOST_PROPERTY, "localhost:" + closed.getLocalPort());
        }
        try {
            fill("13800000003", "secret123").performClick();
            waitFor(() -> activity.getString(R.string.network_exception).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restores the host in finally so later tests in the same JVM reach the stub server
            // again.
            System.setProperty(ServerApi.HOST_PROPERTY, host);
        }
    }
}
