/*
 * Puts a dimmed, click-catching box with a spinner and a message over an activity, finds it again
 * by a tag so a window holds at most one, and removes it later on the main thread. show builds the
 * box on the first call; later calls only update the text and the cancel behaviour. dismiss toasts
 * an optional message and posts the removal after a delay.
 */
package com.meltavex.tcamera.android.ui.animator;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltavex.tcamera.android.utils.Logger;

/** A loading overlay, one per activity, over the anchor when it is a frame, else over the screen. */
public class LoadingAnimator {
    /**
     * Bound to the main looper, so the removal posted by dismiss runs on the UI thread whatever
     * thread calls it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(final Activity activity, View anchor, int textId, final Runnable onCancel, boolean cancelable) {
        if (activity == null) {
            return;
        }
        View window = activity.getWindow().getDecorView();
        // The class object is the tag, so a box added by an earlier show is found and reused.
        View overlay = window.findViewWithTag(LoadingAnimator.class);
        if (overlay == null) {
            LinearLayout box = new LinearLayout(activity);
            box.setTag(LoadingAnimator.class);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER);
            box.setBackgroundColor(0x88000000);
            // Clickable, so taps don't reach the views underneath even when the box isn't
            // cancelable.
            box.setClickable(true);
            box.addView(new ProgressBar(activity));
            TextView text = new TextView(activity);
            text.setTextColor(Color.WHITE);
            box.addView(text);
            // Anchors that aren't FrameLayouts fall back to the activity's content view; once a
            // box exists, the anchor is ignored.
            ViewGroup parent = anchor instanceof FrameLayout ? (ViewGroup) anchor
                    : (ViewGroup) activity.findViewById(android.R.id.content);
            parent.addView(box, new FrameLayout.LayoutParams(-1, -1));
            overlay = box;
        }
        ((TextView) ((ViewGroup) overlay).getChildAt(1)).setText(textId);
        // A non-cancelable show clears any earlier cancel listener; a tap on a cancelable box
        // dismisses it at once, then runs onCancel.
        overlay.setOnClickListener(!cancelable ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(activity, 0, "");
                if (onCancel != null) {
                    onCancel.run();
                }
            }
        });
    }

    /** Removes the overlay after delayMs; a non-empty message is toasted. Callable from any thread. */
    public static void dismiss(final Activity activity, long delayMs, String message) {
        // The toast shows even when activity is null.
        if (!TextUtils.isEmpty(message)) {
            Logger.showToast(message, false);
        }
        if (activity == null) {
            return;
        }
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                View overlay = activity.getWindow().getDecorView().findViewWithTag(LoadingAnimator.class);
                // After the first removal, repeated dismiss calls find nothing and do nothing.
                if (overlay != null) {
                    ((ViewGroup) overlay.getParent()).removeView(overlay);
                }
            }
        }, delayMs);
    }
}
