/*
 * Login screen, launched through TerminalActivity with a from_type argument. onCreateView inflates
 * the layout, adds a title button that opens RegisterFragment, looks up the views, registers two
 * broadcast receivers and wires the listeners; onDestroy unregisters the receivers. Text watchers
 * keep submit disabled until both fields meet the length limits. A click then runs checkPhone and
 * checkPassword before login stores the account and the password's MD5 in DeviceInfo and calls
 * ServerApi.login. loginListener turns progress and error callbacks into toasts and view changes,
 * posted to the main thread.
 */
package com.meltavex.tcamera.android.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavex.tcamera.android.R;
import com.meltavex.tcamera.android.auth.AuthListener;
import com.meltavex.tcamera.android.base.BaseFragment;
import com.meltavex.tcamera.android.base.activity.TerminalActivity;
import com.meltavex.tcamera.android.ui.view.EditTextWithClearButton;
import com.meltavex.tcamera.android.utils.DeviceInfo;
import com.meltavex.tcamera.android.utils.LoginHelper;
import com.meltavex.tcamera.android.utils.Logger;
import com.meltavex.tcamera.android.utils.title.TitleBarUtils;
import com.meltavex.tcamera.net.ServerApi;
import com.meltavex.tcamera.utils.Md5;

/**
 * 认证界面，只有一个输入界面，同时兼具注册登录的功能
 */
public class LoginFragment extends BaseFragment {

    /**
     * Receiving this action makes finishReceiver close the hosting activity.
     */
    public static String ACTION_FINISH_LOGIN = "com.meltavex.tcamara.android.FINISH_LOGIN";
    /**
     * Receiving this action makes accountMissingReceiver toast that the phone number is not
     * registered.
     */
    public static String ACTION_ACCOUNT_NO_EXIST = "com.meltavex.tcamara.android.ACCOUNT_NO_EXIST";


    /**
     * Read from "from_type" in onCreate and passed on to RegisterFragment; stays 0 when no args
     * are present.
     */
    int fromType;
    /**
     * Counts auth errors for the fragment's lifetime; from the second error on, the tip and
     * forgot-password views are shown.
     */
    int errorCount = 0;
    /**
     * Lets auth callbacks push view and toast work onto the main thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());


    ImageView clearIcon;
    EditTextWithClearButton phoneInput;
    EditText passwordInput;
    TextView tipView;
    private TextView forgotPasswordView;
    private Button submitButton;


    static String FORGET_PASSWORD_URL = "http://safe.example/3g/forgetpwd/findpwd?_from=app";

    static String pendingMessage = null;

    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered in initViews and unregistered in onDestroy, so it only fires while the
            // fragment's views exist.
            getActivity().finish();
        }
    };

    private BroadcastReceiver accountMissingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.showToast("这个手机号还没注册", false);
        }
    };


    /**
     * Stores fromType under "from_type", the same key onCreate reads back.
     */
    public static void start(Context context, int fromType) {
        Bundle args = new Bundle();
        args.putInt("from_type", fromType);
        TerminalActivity.startFragment(context, LoginFragment.class, args);
    }


    /**
     * Needs rootView to be inflated already. Submit starts disabled until updateSubmitState
     * enables it, and both receivers registered here must be matched by the unregister calls in
     * onDestroy.
     */
    private void initViews() {
        phoneInput = (EditTextWithClearButton) rootView.findViewById(R.id.login_register_phone_input);
        passwordInput = (EditText) rootView.findViewById(R.id.login_register_password_input);
        clearIcon = (ImageView) rootView.findViewById(R.id.login_register_clear_btn);
        forgotPasswordView = (TextView) rootView.findViewById(R.id.login_register_forget_password);
        tipView = (TextView) rootView.findViewById(R.id.login_register_tip);
        submitButton = (Button) rootView.findViewById(R.id.login_register_submit);
        submitButton.setEnabled(false);

        LoginHelper.init();

        getActivity().registerReceiver(accountMissingReceiver, new IntentFilter(ACTION_ACCOUNT_NO_EXIST));
        getActivity().registerReceiver(finishReceiver, new IntentFilter(ACTION_FINISH_LOGIN));
    }


    private void bindListeners() {


        clearIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the phone text fires its text watcher, which disables submit again.
                phoneInput.setText("");
            }
        });


        forgotPasswordView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                // Phone is checked before password; each failing check shows its own toast and
                // ends the click without a request.
                if (!checkPhone()) {
                    return;
                }

                if (!checkPassword()) {
                    return;
                }

                login();
            }
        });

        phoneInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        });
        passwordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        });
    }

    /**
     * Each call resets submit to disabled and gray, then turns it blue and enabled only if the
     * phone has at least 11 characters and the trimmed password has 8 to 20. For example, "
     * abcdefg " trims to 7 characters and keeps submit disabled.
     */
    final void updateSubmitState() {
        submitButton.setBackgroundResource(R.drawable.common_long_gold_button_gray_selector);
        submitButton.setEnabled(false);
        if (!TextUtils.isEmpty(phoneInput.getText()) && phoneInput.getText().length() >= 11 && !TextUtils.isEmpty(passwordInput.getText())
                && passwordInput.getText().toString().trim().length() >= 8 && passwordInput.getText().toString().trim().length() <= 20) {
            submitButton.setBackgroundResource(R.drawable.common_long_gold_button_blue_selector);
            submitButton.setEnabled(true);
        }
    }

    /**
     * Stricter than updateSubmitState: the trimmed phone must be exactly 11 characters, start with
     * '1' and pass Logger.isNumeric. So a 12-digit entry enables submit but is rejected here with
     * a toast.
     */
    final boolean checkPhone() {
        boolean ret = false;

        String phone = phoneInput.getText().toString().trim();
        if (phone != null && phone.length() == 11 && phone.charAt(0) == '1'
                && Logger.isNumeric(phone)) {
            ret = true;
        } else {
            Logger.showToast("手机号应该为以\"1\"开头的11位数字", false);
            ret = false;
        }

        return ret;
    }

    /**
     * Works on the untrimmed password. An empty value, fewer than 8 characters, a space or a
     * Chinese character each show a toast and return false; the 20-character cap exists only in
     * updateSubmitState.
     */
    final boolean checkPassword() {
        boolean ret = false;
        String password = passwordInput.getText().toString();
        if (!TextUtils.isEmpty(password)) {
            if (password.length() < 8) {
                Logger.showToast("密码至少需要8位", false);
                ret = false;
            } else {
                if (password.contains(" ")) {
                    Logger.showToast("密码不能包含空格", false);
                    ret = false;
                } else if (Logger.containsChinese(password)) {
                    Logger.showToast("密码不能包含中文字符", false);
                    ret = false;
                } else {
                    ret = true;
                }

            }
        } else {
            Logger.showToast("请正确填写密码", false);
            ret = false;
        }
        return ret;
    }

    final void login() {
        // Account and hashed password go into DeviceInfo's static fields before the request, so
        // they stay set whatever the server answers.
        DeviceInfo.account = phoneInput.getText().toString().trim();
        DeviceInfo.encodedPassword = Md5.toMD5(passwordInput.getText().toString());
        runWithLoading(new Runnable() {
            @Override
            public void run() {
                // The server's reply is handled by a LoginRequestCallback bound to this fragment.
                ServerApi.login(DeviceInfo.account, DeviceInfo.encodedPassword, 1, null, null,
                        getActivity(), new LoginRequestCallback(LoginFragment.this));
                dismissLoadingView();
            }
        });

    }

    final void register() {
        RegisterFragment.start(getActivity(), fromType);
    }

    /**
     * May be called off the main thread, so view work goes through mainHandler, and handlers that
     * touch the activity return early when the fragment is detached.
     */
    final AuthListener loginListener = new AuthListener() {

        @Override
        public void onComplete(Bundle values) {
            dismissLoadingView();
            // Shows a login-success toast, then finishes the hosting activity.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Logger.showToast("登录成功", false);
                    getActivity().finish();
                }
            });
        }

        @Override
        public void onProgressStateChange(int state) {

            // Only DATA_RECEIVED does anything, showing the loading view; the other known states
            // and any unknown state are ignored.
            switch (state) {
                case ProgressState.HOST_RESOLVED:
                case ProgressState.CONNECTED:
                case ProgressState.DATA_SENDED:
                    break;
                case ProgressState.DATA_RECEIVED:
                    if (LoginFragment.this.getActivity() == null) {
                        return;
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showLoadingView();
                        }
                    });

                    break;
                default:
            }
        }

        @Override
        public void onRenrenAuthError(final RenrenAuthError renrenAuthError) {
            dismissLoadingView();
            if (LoginFragment.this.getActivity() == null) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread inside the post, so the count and the view changes
                    // happen in the same place; this post is made for every error code, NO_ERROR
                    // included.
                    errorCount++;
                    if (errorCount >= 2) {
                        tipView.setVisibility(View.VISIBLE);
                        forgotPasswordView.setVisibility(View.VISIBLE);
                    }

                }
            });
            // Each known code gets its own toast, and NO_ERROR gets none; SYSTEM_ERROR and
            // unrecognised codes show the error's own message, but only when it is non-null.
            switch (renrenAuthError.getErrorCode()) {
                case ErrorCode.NO_ERROR:
                    break;
                case ErrorCode.INVALID_PASSWD:
                    mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            Logger.showToast("密码错误", false);
                        }
                    });
                    break;
                case ErrorCode.USER_REGISTED:
                    mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            Logger.showToast("你的手机号已被注册", false);
                        }
                    });
                    break;
                case ErrorCode.LOGIN_MOBILE_NO_EXIST:
                    mainHandler.post(new Runnable() {

                        @Override
                        public void run() {

                            Logger.showToast("这个手机号还没注册", false);
                        }
                    });
                    break;
                case ErrorCode.DEVICE_ID_DENIED:
                    mainHandler.post(new Runnable() {

                        @Override
                        public void run() {

                            Logger.showToast("注册时发的手机串号,未被验证,账号不能登录", false);
                        }
                    });
                    break;
                case ErrorCode.NETWORK_ERROR:
                    mainHandler.post(new Runnable() {

                        @Override
                        public void run() {

                            Logger.showToast(R.string.network_exception, false);
                        }
                    });
                    break;
                case ErrorCode.SYSTEM_ERROR:
                    if (renrenAuthError.getMessage() != null) {
                        mainHandler.post(new Runnable() {

                            @Override
                            public void run() {

                                Logger.showToast(renrenAuthError.getMessage(), false);
                            }
                        });
                    }
                    break;
                default:
                    if (renrenAuthError.getMessage() != null) {
                        mainHandler.post(new Runnable() {

                            @Override
                            public void run() {

                                Logger.showToast(renrenAuthError.getMessage(), false);
                            }
                        });
                    }
                    break;
            }
        }

        @Override
        public void onFriendsGetError(RenrenError renrenError) {

        }

        @Override
        public void onCancelLogin() {
        }

        @Override
        public void onAuthError() {
            dismissLoadingView();
            // Shows the generic unknown-error string.
            Logger.showToast(R.string.unknow_error, false);
        }
    };


    @Override
    public View createTitleView(Context context, ViewGroup container) {
        // Title-bar "注册" (register) button that opens RegisterFragment with the current fromType.
        TextView textView = TitleBarUtils.createTextButton(getActivity());
        textView.setText("注册");
        textView.setTextColor(getActivity().getResources().getColor(R.color.common_gold_text_color));
        textView.setTextSize(15);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                register();
            }
        });
        return textView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (args != null) {
            fromType = args.getInt("from_type");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be set before initViews, which finds every view through it, and
        // bindListeners attaches to the views initViews found, so this order must be kept.
        rootView = inflater.inflate(R.layout.login_register_container, null);
        initTitleBar();
        setTitleText("登录");
        initViews();
        bindListeners();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skips unregistering when the fragment is no longer attached to an activity.
        if (getActivity() != null && accountMissingReceiver != null) getActivity().unregisterReceiver(accountMissingReceiver);
        if (getActivity() != null && finishReceiver != null) getActivity().unregisterReceiver(finishReceiver);
    }
}
