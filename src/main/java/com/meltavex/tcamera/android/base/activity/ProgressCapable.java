package com.meltavex.tcamera.android.base.activity;

import android.os.Bundle;
import android.view.View;

import com.meltavex.tcamera.android.R;
import com.meltavex.tcamera.android.ui.animator.LoadingAnimator;

/** A screen that builds its own content view and can show a progress overlay over it. */
public abstract class ProgressCapable extends BaseActivity {
    protected View contentView;

    protected abstract View createContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = createContentView();
        setContentView(contentView);
    }

    public void showProgress() {
        LoadingAnimator.show(this, contentView, R.string.loading, null, false);
    }

    /** A fragment now covers the screen: the progress overlay goes. */
    public void onFragmentShown() {
        LoadingAnimator.dismiss(this, 0, "");
    }

    /**
     * Ends the screen through the platform's finish(), never through an overriding finish():
     * without animation, or with a fade instead of the default one.
     */
    public void finishActivity(boolean animate, boolean fade) {
        super.finish();
        if (!animate) {
            overridePendingTransition(0, 0);
        } else if (fade) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
