/*
 * Toggles the login password field between masked and visible text on each click, using the
 * fragment's errorCount as a parity counter: odd counts show the text with the hide icon, and even
 * counts mask it with the show icon.
 */
package com.meltavex.tcamera.android.login;

import android.text.InputType;
import android.view.View;

import com.meltavex.tcamera.android.R;

/**
 * Password show/hide toggle handler for LoginFragment.
 */
class LoginPasswordToggleListener implements View.OnClickListener {

    private final LoginFragment fragment;

    LoginPasswordToggleListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The first click makes the shared counter odd and reveals the password; the next click
        // makes it even and masks it again.
        fragment.errorCount++;
        if (fragment.errorCount % 2 == 0) {
            fragment.clearIcon.setImageDrawable(fragment.getActivity().getResources().getDrawable(R.drawable.login_show_password));
            // 可见->不可见
            fragment.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            fragment.clearIcon.setImageDrawable(fragment.getActivity().getResources().getDrawable(R.drawable.login_hide_password));
            // 不可见->可见
            fragment.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        // Moves the cursor back to the end of the text after the input type changes.
        fragment.passwordInput.setSelection(fragment.passwordInput.getText()
                .length());
    }
}
