/*
 * Runs phone-number registration: the user requests a verification code, enters it with a
 * password, and submits. submit validates the input and sends a code check; handleRegisterResult
 * posts RegisterResultTask, which on success calls registerWithPassword. doRegister logs in
 * through registerCallback, whose success path posts RetryRegisterTask. countdownTask re-posts
 * itself on handler every second from onCreateView until onDestroyView, so tick drives the
 * send-button countdown. Listener and task classes share the package-visible fields, while
 * DeviceInfo, SessionKeyManager and the static sessionKey hold static state.
 */
package com.meltavex.tcamera.android.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavex.tcamera.android.R;
import com.meltavex.tcamera.net.Request;
import com.meltavex.tcamera.net.ServerApi;
import com.meltavex.tcamera.android.base.BaseFragment;
import com.meltavex.tcamera.android.base.activity.TerminalActivity;
import com.meltavex.tcamera.android.callback.ApiCallback;
import com.meltavex.tcamera.android.card.CardListFragment;
import com.meltavex.tcamera.android.profile.ProfileMainFragment;
import com.meltavex.tcamera.android.ui.animator.LoadingAnimator;
import com.meltavex.tcamera.android.ui.view.EditTextWithClearButton;
import com.meltavex.tcamera.android.utils.Logger;
import com.meltavex.tcamera.android.utils.SessionKeyManager;
import com.meltavex.tcamera.android.utils.CloudSyncHelper;
import com.meltavex.tcamera.android.utils.DeviceInfo;
import com.meltavex.tcamera.android.utils.title.TitleBarUtils;
import com.meltavex.tcamera.utils.Md5;
import com.meltavex.tcamera.base.json.Message;
import com.meltavex.tcamera.base.json.MessageObject;

public class RegisterFragment extends BaseFragment {

    /**
     * Seconds left on the send-code countdown. It is 0 until resetCountdown sets 36, and tick
     * decrements it every second, so it can go below zero.
     */
    private int countdownSeconds;

    EditTextWithClearButton phoneInput;
    EditText codeInput;
    Button sendCodeButton;
    private Button submitButton;
    TextView hintText;

    EditText passwordInput;
    ImageView passwordToggle;

    /**
     * Used by validateCode as the exact required code length and by updateRegisterButton as a
     * minimum.
     */
    int minCodeLength = 5;

    // 发送验证码按钮的状态，true过，false未过
    boolean codeSent = false;
    // 密码是否可见，奇数可见，偶数不可见
    int toggleCount = 0;
    int retryCount = 0;

    /**
     * Trimmed phone text captured by sendCode and again by submitRegister; registration and login
     * read this copy, not the live field.
     */
    private String phoneNumber;
    /**
     * Set by validateCode and sent by both the code check and the register request.
     */
    private String verifyCode;
    /**
     * Trimmed password stored by checkPassword even when a later check rejects it;
     * registerWithPassword sends it.
     */
    String password;

    // 用户从哪个界面点的登录，是1从用户页点击的登录，是0从卡片页点击的登录)
    private int fromType;

    Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Handler() binds to the looper of the thread that constructs the fragment; countdownTask is
     * posted on it.
     */
    final Handler handler = new Handler();// 计时器Handler

    /**
     * Calls tick and then re-posts itself one second later, so it keeps running until resetState
     * or onDestroyView removes it.
     */
    private final Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            tick();
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Callback for the login issued by doRegister: onStart shows the registering loader, success
     * hands off to retryRegister, and any error dismisses the loader.
     */
    private final ApiCallback registerCallback = new ApiCallback() {
        @Override
        public void onStart() {
            LoadingAnimator.show(getActivity(), rootView, R.string.registering, null, false);
        }

        @Override
        public void onSuccess() {

            retryRegister();
        }

        @Override
        public void onError(long errorCode, String error, String errorDescription) {
            LoadingAnimator.dismiss(getActivity(), 0, "");
            // Code 10010 shows the retry UI; every other code, including 10017 and 10016, toasts
            // the server's error text.
            if (errorCode == 10017) {
                Logger.showToast(error, false);
            } else if (errorCode == 10010) {
                showRetry();
            } else if (errorCode == 10016) {
                Logger.showToast(error, false);
            } else {
                Logger.showToast(error, false);
            }
        }
    };

    /**
     * 发送验证码
     */
    void handleSendResult(Request request, Message result) {
        // Replies that are not a MessageObject are ignored. For a MessageObject, a passing
        // checkResult posts SendCodeResultTask to the UI thread. After that the error code is read
        // in every case: 10010 shows the retry UI and any other value toasts error_msg.
        if (result instanceof MessageObject) {
            MessageObject reply = (MessageObject) result;
            // 未出错
            if (Logger.checkResult(request, reply, false)) {
                runOnUiThread(new SendCodeResultTask(this, reply));
            } else if (Logger.isErrorResult(reply)) {
                Logger.handleErrorResult();
            }
            // 获取错误码
            long errorCode = reply.getLong("error_code");
            String errorMsg = reply.getString("error_msg");
            if (errorCode == 10010) {
                showRetry();
            } else {
                Logger.showToast(errorMsg, false);
            }
        }

    }

    /**
     * 进入倒计时
     */
    private void showCountdown(int... seconds) {
        // Does nothing once the fragment is detached. Setting codeSent makes updateSendButton
        // leave the button alone. With no argument, or a value of 0 or less, the text is empty;
        // showCountdown(35) shows "35s".
        if (getActivity() != null) {
            codeSent = true;
            sendCodeButton.setBackgroundResource(R.drawable.register_send_code_bg);
            sendCodeButton.setTextColor(getActivity().getResources().getColor(
                    R.color.register_send_code_text_color_onsend));
            String countdownText = "";
            if (seconds.length > 0 && seconds[0] > 0) {
                countdownText = seconds[0] + "s";
            }
            sendCodeButton.setText(countdownText);
        }
    }

    /**
     * 验证码检查
     */
    private boolean validateCode(int codeLength) {
        // Stores the trimmed code in verifyCode as a side effect. The code passes only with
        // exactly codeLength numeric characters: with 5, "12345" passes, while "1234" and "12a45"
        // fail.
        verifyCode = codeInput.getText().toString().trim(); // 验证码
        if (verifyCode != null && verifyCode.length() == codeLength
                && Logger.isNumeric(verifyCode)) {
            return true;
        }
        Logger.showToast("验证码应为5位数字", false);
        return false;
    }

    /**
     * 校验验证码结果
     */
    void handleRegisterResult(Request request, Message result) {
        // Replies that are not a MessageObject are ignored. A passing checkResult posts
        // RegisterResultTask, and error code 10009 also shows the user_have_exist toast.
        if (result instanceof MessageObject) {
            MessageObject reply = (MessageObject) result;
            // 未出错
            if (Logger.checkResult(request, reply, false)) {
                runOnUiThread(new RegisterResultTask(this, reply));
            } else if (Logger.isErrorResult(reply)) {
                Logger.handleErrorResult();
            }
            // 获取错误码
            long errorCode = reply.getLong("error_code");
            if (errorCode == 10009) {
                Logger.showToast(R.string.user_have_exist, false);
            }
        }
    }

    /**
     * 注册操作
     */
    final void doRegister(String password) {
        // The account goes into DeviceInfo's static field, which the login call below reads back.
        DeviceInfo.account = phoneNumber;
        // The key comes from the request made in initViews. With a key the password is encrypted
        // (mode 1); otherwise it is MD5-hashed (mode 2). If encryption throws, the stack trace is
        // printed, and encodedPassword and encryptMode keep their earlier values.
        sessionKey = SessionKeyManager.getSessionKey();

        // 如果获取到sessionKey，则生成签名，否则采用MD5密码
        if (sessionKey != null) {
            try {
                DeviceInfo.encodedPassword = SessionKeyManager.encrypt(password);
                SessionKeyManager.encryptMode = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            DeviceInfo.encodedPassword = Md5.toMD5(password);
            SessionKeyManager.encryptMode = 2;
        }

        // Stores the plain password given, before the login request is made.
        AccountStore.setPassword(password);

        // Login runs only when both the account and the encoded password are non-empty.
        if (DeviceInfo.account != null && DeviceInfo.account.length() > 0
                && DeviceInfo.encodedPassword != null && DeviceInfo.encodedPassword.length() > 0) {
            // The session key is sent only in mode 1, alongside an encrypted password; otherwise
            // the static key is cleared.
            if (SessionKeyManager.encryptMode != 1) {
                sessionKey = null;
            }
            // Passes 1 and the trimmed code text with the credentials; the outcome arrives on
            // registerCallback.
            ServerApi.login(DeviceInfo.account, DeviceInfo.encodedPassword, 1,
                    codeInput.getText().toString().trim(), sessionKey, getActivity(),
                    registerCallback);


        }
    }


    /**
     * Both buttons start disabled and codeSent starts false, so the watchers decide when the
     * buttons become usable. The countdown chain starts here. The session key is requested early
     * so that later getSessionKey calls may find it; if it is still missing, those callers fall
     * back to non-encrypted paths.
     */
    private void initViews() {
        phoneInput = (EditTextWithClearButton) rootView
                .findViewById(R.id.phone_input);
        codeInput = (EditText) rootView.findViewById(R.id.code_input);
        sendCodeButton = (Button) rootView.findViewById(R.id.send_code_button);

        submitButton = (Button) rootView.findViewById(R.id.next_step_button);
        submitButton.setEnabled(false);
        hintText = (TextView) rootView.findViewById(R.id.hint_text);

        sendCodeButton.setEnabled(false);
        sendCodeButton.setText("验证码");
        codeSent = false;

        passwordInput = (EditText) rootView.findViewById(R.id.password_input);
        passwordToggle = (ImageView) rootView
                .findViewById(R.id.toggle_password);
        startCountdown();
        SessionKeyManager.fetchSessionKey();// 获取sessionKey


    }

    /**
     * 监听器
     */
    private void bindListeners() {
        // Every listener and watcher receives this fragment and works through its package-visible
        // fields and methods.
        sendCodeButton.setOnClickListener(new SendCodeClickListener(this));

        submitButton.setOnClickListener(new SubmitClickListener(this));

        phoneInput.addTextChangedListener(new PhoneTextWatcher(this));

        codeInput.addTextChangedListener(new CodeTextWatcher(this));

        passwordInput.addTextChangedListener(new PasswordTextWatcher(this));

        passwordToggle.setOnClickListener(new RegisterPasswordToggleListener(this));



    }

    /**
     * 隐藏键盘
     */
    final void hideKeyboard() {
        ((InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
    }

    /**
     * 注册按钮可用状态
     */


    final void updateRegisterButton() {
        // Starts disabled and re-enables only when all inputs qualify: a phone of at least 11
        // characters, a trimmed code of at least minCodeLength, and a trimmed password of 8 to 20
        // characters. A 21-character password keeps the button disabled.
        submitButton.setBackgroundResource(R.drawable.all_button_d);
        submitButton.setEnabled(false);
        if (!TextUtils.isEmpty(phoneInput.getText())
                && phoneInput.getText().length() >= 11
                && !TextUtils.isEmpty(codeInput.getText())
                && codeInput.getText().toString().trim().length() >= minCodeLength
                && !TextUtils.isEmpty(passwordInput.getText())
                && passwordInput.getText().toString().trim().length() >= 8
                && passwordInput.getText().toString().trim().length() <= 20) {
            submitButton.setBackgroundResource(R.drawable.all_button_a);
            submitButton.setEnabled(true);
        }
    }

    /**
     * 发送按钮可用状态
     */

    final void updateSendButton() {
        // Once showCountdown has set codeSent, the button keeps its countdown look. Before that,
        // it is enabled only when the trimmed phone has at least 11 characters.
        if (!codeSent) {
            sendCodeButton.setBackgroundResource(R.drawable.all_button_d);
            sendCodeButton.setTextColor(getActivity().getResources().getColor(R.color.register_text_gray));
            sendCodeButton.setEnabled(false);
            if (!TextUtils.isEmpty(phoneInput.getText().toString().trim()) && phoneInput.getText().toString().trim().length() >= 11) {
                sendCodeButton.setBackgroundResource(R.drawable.all_button_a);
                sendCodeButton.setEnabled(true);
            }
        }
    }

    /**
     * 手机格式检查
     */
    final boolean checkPhoneValid() {
        // Accepts exactly 11 numeric characters starting with '1'. A 10-digit number, or one
        // starting with '2', shows the toast and returns false.
        String phone = phoneInput.getText().toString().trim(); // 手机号
        if (phone != null && phone.length() == 11 && (phone.charAt(0) == '1')
                && Logger.isNumeric(phone)) {
            return true;
        }
        Logger.showToast("手机号应该为以'1'开头的11位数字", false);
        return false;
    }

    /**
     * 发送验证码
     */
    final void sendCode() {
        SendCodeCallback cb = new SendCodeCallback(this);

        if (phoneInput.getText() != null) {
            // Captures the number the code is requested for; submitRegister later overwrites it
            // from the current field.
            phoneNumber = phoneInput.getText().toString().trim();

            ServerApi.sendVerifyCode(phoneNumber, cb);
        }

    }

    /**
     * 倒计时从下一秒重新开始，提示隐藏
     */
    private void resetState() {
        hintText.setVisibility(View.GONE);
        // Removing pending callbacks first keeps a single countdown chain; two chains would each
        // tick, counting down twice per second.
        handler.removeCallbacks(countdownTask);
        startCountdown();
    }

    /**
     * 重启倒计时
     */
    final void resetCountdown() {
        resetState();
        sendCodeButton.setEnabled(false);
        // Worked example: the following ticks show 35s down to 1s, and the 36th tick reaches 0
        // and, with the button still disabled, posts CountdownTimeoutTask.
        countdownSeconds = 36;
    }

    /**
     * 提交
     */
    final void submit() {
        // The phone number last captured is saved to settings before any validation, so it is
        // stored even when submission stops.
        com.meltavex.tcamera.android.settings.SettingPreferences.getInstance().setResourceValue(phoneNumber);
        // The && chain short-circuits in the order code, password, phone, so only the first
        // failure shows its toast. All three must pass before the code check is sent.
        if (validateCode(minCodeLength) && checkPassword() && checkPhoneValid()) {
            submitRegister();
        }
    }

    /**
     * After the count passes zero, each further second repeats showTimeout for as long as the send
     * button stays disabled.
     */
    final void tick() {
        countdownSeconds--;
        if (countdownSeconds > 0) {
            showCountdown(countdownSeconds);
        } else if (!sendCodeButton.isEnabled()) {
            showTimeout();
        }
    }

    private void showTimeout() {
        // Runs through runOnUiThread, so the task touches views on the main thread.
        runOnUiThread(new CountdownTimeoutTask(this));
    }

    private void startCountdown() {
        handler.postDelayed(countdownTask, 1000);
    }

    private void showRetry() {
        runOnUiThread(new ShowRetryTask(this));
    }


    final void retryRegister() {
        runOnUiThread(new RetryRegisterTask(this));
    }

    /**
     * 密码检查
     */

    private boolean checkPassword() {
        // Trimming drops leading and trailing spaces, but inner spaces are rejected: "  abc defgh
        // " becomes "abc defgh" and fails on the space. No upper length limit is checked here;
        // updateRegisterButton caps enabling at 20.
        String temppassword = passwordInput.getText().toString()
                .trim();
        if (!TextUtils.isEmpty(temppassword)) {
            password = temppassword;
            if (password.length() < 8) {
                Logger.showToast("密码至少需要8位", false);
                return false;
            } else {
                if (password.length() < 8) {
                    Logger.showToast("密码至少需要8位", false);
                    return false;
                } else if (password.contains(" ")) {
                    Logger.showToast("密码不能包含空格", false);
                    return false;
                } else if (Logger.containsChinese(password)) {
                    Logger.showToast("密码不能包含中文字符", false);
                    return false;
                }
                return true;
            }
        } else {
            Logger.showToast("请正确填写密码", false);
            return false;
        }
    }

    /**
     * 从网络获取验证码结果
     */

    private void submitRegister() {
        CheckCodeCallback cb = new CheckCodeCallback(this);

        // Sends the code stored by validateCode with the current trimmed phone; nothing is sent
        // when the phone field is empty.
        if (!TextUtils.isEmpty(phoneInput.getText())) {

            phoneNumber = phoneInput.getText().toString().trim();
            ServerApi.checkVerifyCode(phoneNumber, verifyCode, cb);

        }
    }

    /**
     * Passed unchanged as the last argument of ServerApi.register; nothing in this class changes
     * it from 0.
     */
    private int flag = 0;

    /**
     * 使用密码向网络注册流程
     */
    final void registerWithPassword() {
        PasswordRegisterCallback cb = new PasswordRegisterCallback(this);

        // 如果获取到sessionKey，则生成签名，否则采用普通密码
        sessionKey = SessionKeyManager.getSessionKey();
        // With a key, the encrypted password and the key are sent; without one, the plain password
        // is sent with a null key. If encryption throws, whatever DeviceInfo.encodedPassword held
        // before is sent.
        if (sessionKey != null) {
            try {
                DeviceInfo.encodedPassword = SessionKeyManager.encrypt(password);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ServerApi.register(phoneNumber, verifyCode,
                    DeviceInfo.encodedPassword, cb, sessionKey,
                    false, flag);
        } else {
            ServerApi.register(phoneNumber, verifyCode,
                    password, cb, null,
                    false, flag);
        }
    }

    /**
     * 注册成功
     */
    final void onRegisterSuccess() {
        // 保存注册的手机号
        DeviceInfo.registerPhone = phoneInput.getText().toString().trim();
        // The trimmed phone is kept both in DeviceInfo and under "register_phone" in
        // CloudSyncHelper.
        CloudSyncHelper.putString(
            "register_phone", phoneInput.getText().toString().trim());
        com.meltavex.tcamera.android.settings.SettingPreferences.getInstance().setUidStampFlag(true);

        Logger.showToast("注册成功", false);
        AccountStore.save();
        com.meltavex.tcamera.android.settings.SettingPreferences.getInstance().setResourceFlag(true);
        Log.d("BJJ", " uid:" + DeviceInfo.uid + "account:"
                + DeviceInfo.account);

        LoadingAnimator.dismiss(getActivity(), 0, "");
        // fromType 1 opens ProfileMainFragment, 0 opens CardListFragment, and 2 opens nothing.
        if (fromType == 1) {

            TerminalActivity.startFragment(
                    getActivity(), ProfileMainFragment.class, null);
        } else if (fromType == 0) {
            TerminalActivity.startFragment(getActivity(), CardListFragment.class, null);
        } else if (fromType == 2) {

        }
        LoginSession.INSTANCE.setLoggedIn(true);
        // Broadcasts LoginFragment.ACTION_FINISH_LOGIN before this activity finishes.
        getActivity().sendBroadcast(new Intent(LoginFragment.ACTION_FINISH_LOGIN));
        getActivity().finish();
    }


    @Override
    public View createTitleView(Context context, ViewGroup container) {
        titleView = TitleBarUtils.createBackView(activity);
        // The back view handles its clicks through TitleBackClickListener, which receives this
        // fragment.
        titleView.setOnClickListener(new TitleBackClickListener(this));

        return titleView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, or no "from_type" key, fromType stays 0, so a successful registration
        // opens CardListFragment.
        if (args != null) {
            fromType = args.getInt("from_type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.register_fragment, null);
        initTitleBar();
        // initViews must run before bindListeners, which attaches listeners to the views that
        // initViews finds.
        initViews();
        setTitle("注册");
        bindListeners();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the self-reposting countdownTask so tick no longer touches this fragment's views
        // after they are gone.
        handler.removeCallbacks(countdownTask);
    }


    /**
     * 注册时使用的session key
     */
    static String sessionKey = null;

    /**
     * Stores fromType under "from_type", the key onCreate reads back.
     */
    public static void start(Context context, int fromType) {
        Bundle bundle = new Bundle();
        bundle.putInt("from_type", fromType);
        TerminalActivity.startFragment(context, RegisterFragment.class, bundle);
    }
}
