/*
 * Receives the result of a LoginFragment login request. Success dismisses the loader, opens the
 * screen chosen by fromType, marks LoginSession as logged in and finishes the activity. Errors
 * dismiss the loader and may show a toast.
 */
package com.meltavex.tcamera.android.login;

import com.meltavex.tcamera.android.R;
import com.meltavex.tcamera.android.base.activity.TerminalActivity;
import com.meltavex.tcamera.android.callback.ApiCallback;
import com.meltavex.tcamera.android.card.CardListFragment;
import com.meltavex.tcamera.android.profile.ProfileMainFragment;
import com.meltavex.tcamera.android.ui.animator.LoadingAnimator;
import com.meltavex.tcamera.android.utils.Logger;

/**
 * API callback for main login flow.
 */
class LoginRequestCallback implements ApiCallback {

    private final LoginFragment fragment;

    LoginRequestCallback(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess() {
        LoadingAnimator.dismiss(fragment.getActivity(), 0, "");
        // fromType 1 opens ProfileMainFragment and 0 opens CardListFragment. A value of 2, or any
        // other value, opens nothing before the activity finishes.
        if (fragment.fromType == 1) {
            TerminalActivity.startFragment(
                    fragment.getActivity(),
                    ProfileMainFragment.class, null);
        } else if (fragment.fromType == 0) {
            TerminalActivity.startFragment(fragment.getActivity(),
                    CardListFragment.class, null);
        } else if (fragment.fromType == 2) {

        }

        LoginSession.INSTANCE.setLoggedIn(true);
        fragment.getActivity().finish();

    }

    @Override
    public void onError(long errorCode, String error, String errorDescription) {
        LoadingAnimator.dismiss(fragment.getActivity(), 0, "");
        // Code 10001 shows nothing, 10002 shows the password_error string resource, and any other
        // code toasts the error text the server sent.
        if (errorCode == 10001) {// 不提示
        } else if (errorCode == 10002) {
            Logger.showToast(R.string.password_error, false);
        } else {
            Logger.showToast(error, false);
        }
    }
}
