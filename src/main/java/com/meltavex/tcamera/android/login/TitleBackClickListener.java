package com.meltavex.tcamera.android.login;

import android.view.View;

/**
 * Back button in the title bar of RegisterFragment.
 */
class TitleBackClickListener implements View.OnClickListener {

    private final RegisterFragment fragment;

    TitleBackClickListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }
}
