package com.meltavex.tcamera.android.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavex.tcamera.android.R;
import com.meltavex.tcamera.android.base.activity.BaseActivity;
import com.meltavex.tcamera.android.ui.animator.LoadingAnimator;
import com.meltavex.tcamera.android.utils.DisplayUtils;
import com.meltavex.tcamera.net.BackgroundTasks;

/**
 * The frame of every fragment screen: its root view, its arguments, its activity, an optional
 * title bar above the root view and a loading overlay.
 */
public class BaseFragment extends Fragment {
    protected View rootView;
    protected Bundle args;
    protected Activity activity;
    protected BaseActivity hostActivity;
    /** The view that createTitleView gave the title bar. */
    protected View titleView;
    private TextView titleText;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        if (activity instanceof BaseActivity) {
            hostActivity = (BaseActivity) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        args = getArguments();
    }

    /** The view the title bar shows beside the title, or null for none. */
    public View createTitleView(Context context, ViewGroup container) {
        return null;
    }

    /** Puts a title bar above rootView; rootView becomes the bar and the old root together. */
    protected void initTitleBar() {
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        FrameLayout bar = new FrameLayout(activity);
        bar.setBackgroundColor(Color.WHITE);
        titleText = new TextView(activity);
        titleText.setTextColor(Color.BLACK);
        titleText.setTextSize(18);
        bar.addView(titleText, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        View custom = createTitleView(activity, bar);
        if (custom != null) {
            titleView = custom;
            bar.addView(custom);
        }
        page.addView(bar, new LinearLayout.LayoutParams(-1, DisplayUtils.dpToPx(48)));
        page.addView(rootView, new LinearLayout.LayoutParams(-1, 0, 1));
        rootView = page;
    }

    public void setTitle(String title) {
        setTitleText(title);
    }

    public void setTitleText(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    /** Shows the loading overlay as the screen opens, until hideLoadingView. */
    protected void initLoadingView() {
        showLoadingView();
    }

    public void showLoadingView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingAnimator.show(activity, rootView, R.string.loading, null, false);
            }
        });
    }

    public void hideLoadingView() {
        LoadingAnimator.dismiss(activity, 0, "");
    }

    /** Hides the loading overlay; callable from any thread. */
    public void dismissLoadingView() {
        hideLoadingView();
    }

    /** Shows the loading overlay and runs the task off the main thread. */
    protected void runWithLoading(Runnable task) {
        showLoadingView();
        BackgroundTasks.execute(task);
    }

    public void runOnUiThread(Runnable task) {
        if (activity != null) {
            activity.runOnUiThread(task);
        }
    }
}
