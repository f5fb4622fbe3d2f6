/*
 * Drives RegisterFragment in a TerminalActivity against the stub server. setUp opens the screen
 * with from type 0 and keeps its controller, so tests can run lifecycle steps. sendCode requests a
 * code and returns what the server issued. The tests cover the resend countdown, the password
 * toggle, local validation, server errors, and a registration that signs in and closes the login
 * screen too.
 */
package com.meltavex.tcamera.android.login;

import static com.meltavex.tcamera.android.TestSupport.findByText;
import static com.meltavex.tcamera.android.TestSupport.nextFragment;
import static com.meltavex.tcamera.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.meltavex.tcamera.android.R;
import com.meltavex.tcamera.android.TestSupport;
import com.meltavex.tcamera.android.base.activity.TerminalActivity;
import com.meltavex.tcamera.android.card.CardListFragment;
import com.meltavex.tcamera.android.utils.DeviceInfo;
import com.meltavex.tcamera.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RegisterFragmentTest {
    private StubServer server;
    private TerminalActivity activity;
    private ActivityController<TerminalActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        // The recorded intent is consumed here so that later checks of the next started screen see
        // only what the test causes.
        RegisterFragment.start(RuntimeEnvironment.getApplication(), 0);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        controller = Robolectric.buildActivity(TerminalActivity.class, intent).setup();
        activity = controller.get();
    }

    private TextView view(int id) {
        return (TextView) activity.findViewById(id);
    }

    private String latestToast() {
        // Toasts are posted through the main looper, so it is idled before reading.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Types the phone and asks for a code; gives the code the server sent. */
    private String sendCode(String phone) throws Exception {
        Button send = (Button) view(R.id.send_code_button);
        // Ten digits must keep the send button disabled and eleven must enable it, checked before
        // clicking.
        view(R.id.phone_input).setText(phone.substring(0, 10));
        assertFalse(send.isEnabled());
        view(R.id.phone_input).setText(phone);
        assertTrue(send.isEnabled());
        send.performClick();
        // Waits until the server has issued a code and the countdown has disabled the button, so
        // the code returned below is not null.
        waitFor(() -> server.accounts.issuedCode(phone) != null && !send.isEnabled());
        return server.accounts.issuedCode(phone);
    }

    @Test
    public void registerSignsTheNewAccountInAndOpensTheNextScreen() throws Exception {
        // A login screen is opened first so the test can show that a successful registration
        // finishes it as well.
        LoginFragment.start(RuntimeEnvironment.getApplication(), 0);
        TerminalActivity login = Robolectric.buildActivity(TerminalActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        String code = sendCode("13700000001");
        // One second into the countdown the label reads 35s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("35s", view(R.id.send_code_button).getText().toString());

        view(R.id.code_input).setText(code);
        view(R.id.password_input).setText("secret123");
        Button submit = (Button) view(R.id.next_step_button);
        assertTrue(submit.isEnabled());
        submit.performClick();
        // Waits on both activities, since a successful registration must close the register screen
        // and the earlier login screen together.
        waitFor(() -> activity.isFinishing() && login.isFinishing());
        assertEquals("注册成功", latestToast());
        assertTrue(LoginSession.INSTANCE.isLoggedIn());
        assertEquals("13700000001", DeviceInfo.registerPhone);
        assertEquals(CardListFragment.class.getName(), nextFragment());
        // The uid is also kept under key "uid" in the private "account" preferences; -1 is only
        // the default for a missing key, and the stored value must be positive.
        assertEquals(DeviceInfo.uid, activity.getSharedPreferences("account", Context.MODE_PRIVATE).getLong("uid", -1));
        assertTrue(DeviceInfo.uid > 0);
    }

    @Test
    public void countdownReleasesTheSendButtonAfterThirtySixSeconds() throws Exception {
        sendCode("13700000002");
        // After 30 seconds the label still counts down. Seven more seconds pass the end, and the
        // button then reads the resend text and is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(view(R.id.send_code_button).isEnabled());
        assertTrue(view(R.id.send_code_button).getText().toString().endsWith("s"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals("重新发送", view(R.id.send_code_button).getText().toString());
        assertTrue(view(R.id.send_code_button).isEnabled());
    }

    @Test
    public void toggleShowsAndHidesThePassword() {
        EditText password = (EditText) view(R.id.password_input);
        activity.findViewById(R.id.toggle_password).performClick();
        // Each click on the toggle swaps the input type between the visible and hidden password
        // variations, starting from hidden.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        activity.findViewById(R.id.toggle_password).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
    }

    @Test
    public void submitChecksCodeThenPasswordThenPhone() {
        RegisterFragment fragment = (RegisterFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Each row breaks one field and names the toast submit must show for it. A code of four
        // digits fails, which matches the five-digit rule in the message. All three fields are
        // rewritten on every pass, so no earlier row carries over.
        String[][] cases = {
                {"1234", "secret123", "13700000003", "验证码应为5位数字"},
                {"12345", "short", "13700000003", "密码至少需要8位"},
                {"12345", "pass word", "13700000003", "密码不能包含空格"},
                {"12345", "secret123", "23700000003", "手机号应该为以'1'开头的11位数字"}};
        for (String[] c : cases) {
            view(R.id.code_input).setText(c[0]);
            view(R.id.password_input).setText(c[1]);
            view(R.id.phone_input).setText(c[2]);
            fragment.submit();
            assertEquals(c[3], latestToast());
        }
    }

    @Test
    public void serverErrorsReachTheirBranches() throws Exception {
        String code = sendCode("13700000004");
        // Picks a five-digit code that surely differs from the one issued, so the server rejects
        // it.
        view(R.id.code_input).setText(code.equals("00000") ? "11111" : "00000");
        view(R.id.password_input).setText("secret123");
        view(R.id.next_step_button).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        // Switches to a phone the server already holds and submits again, expecting the
        // user_have_exist toast.
        server.accounts.add("13700000005", "secret123");
        view(R.id.phone_input).setText("13700000005");
        view(R.id.next_step_button).performClick();
        waitFor(() -> activity.getString(R.string.user_have_exist).equals(ShadowToast.getTextOfLatestToast()));

        sendCode("13700000006");
        // Forty seconds take the countdown past its end. Sending again for a fresh phone must then
        // show the hint text without closing the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        view(R.id.send_code_button).performClick();
        waitFor(() -> view(R.id.hint_text).getVisibility() == View.VISIBLE);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backButtonClosesTheScreenAndStopsItsCountdown() {
        // Clicks the title bar's back text. After destroy, two more seconds of clock run any
        // remaining countdown ticks, which must not fail against the destroyed screen.
        findByText(activity.getWindow().getDecorView(), "返回").performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
