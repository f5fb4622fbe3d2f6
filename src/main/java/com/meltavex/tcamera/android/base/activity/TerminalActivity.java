/*
 * Shows any BaseFragment as a screen of its own. A Launcher packs the fragment's class name and
 * arguments into an intent; onCreate reads them back, instantiates the fragment by name and adds
 * it to the frame that createContentView builds. The fragment class needs a public no-argument
 * constructor, since it is made by reflection.
 */
package com.meltavex.tcamera.android.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;

import com.meltavex.tcamera.android.base.BaseFragment;

/** Hosts one BaseFragment, named by class in the starting intent, with its arguments. */
public class TerminalActivity extends ProgressCapable {
    static final String EXTRA_FRAGMENT = "fragment_class";
    static final String EXTRA_ARGS = "fragment_args";

    /**
     * Builds the starting intent; getting one through newLauncher lets a caller add extras or
     * flags before starting it.
     */
    public static class Launcher {
        private final Intent intent;

        Launcher(Context context, Class<? extends BaseFragment> fragment, Bundle args) {
            intent = new Intent(context, TerminalActivity.class);
            intent.putExtra(EXTRA_FRAGMENT, fragment.getName());
            if (args != null) {
                intent.putExtra(EXTRA_ARGS, args);
            }
            // Starting an activity from a context that is not an activity, such as the
            // application, needs the new-task flag.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }

        public Intent buildIntent() {
            return intent;
        }
    }

    public static Launcher newLauncher(Context context, Class<? extends BaseFragment> fragment, Bundle args) {
        return new Launcher(context, fragment, args);
    }

    public static void startFragment(Context context, Class<? extends BaseFragment> fragment, Bundle args) {
        context.startActivity(newLauncher(context, fragment, args).buildIntent());
    }

    @Override
    protected View createContentView() {
        FrameLayout container = new FrameLayout(this);
        // The frame needs an id so the fragment transaction in onCreate can name it as the
        // container.
        container.setId(android.R.id.widget_frame);
        return container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restore the fragment manager brings the fragment back by itself; adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra(EXTRA_FRAGMENT),
                    getIntent().getBundleExtra(EXTRA_ARGS));
            getSupportFragmentManager().beginTransaction().add(android.R.id.widget_frame, fragment).commit();
        }
    }
}
