/*
 * Discover screen that shows nothing yet but a title bar over an empty text view.
 */
package com.meltavex.tcamera.android.discover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltavex.tcamera.android.base.BaseFragment;

/** Screen of the larger program, in its plainest form: its title. */
public class DiscoverFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = new TextView(getActivity());
        initTitleBar();
        setTitle("发现");
        // Returns the wrapped page rather than the bare text view, since initTitleBar replaced
        // rootView.
        return rootView;
    }
}
