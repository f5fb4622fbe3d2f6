/*
 * Shows one stamp group full screen: the grid is filled from a group request made when the view is
 * built, while the download button fetches every stamp file on a worker thread. The group details
 * come from the arguments bundle set by newInstance and are then refreshed with the server's name
 * and share text. Download outcomes travel as the codes 1 for success, 2 for failure and 3 for no
 * network through sendResult, which reaches ResultHandler on the main thread.
 */
package com.meltavex.tcamera.android.publisher.photo.stamp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.meltavex.tcamera.android.R;
import com.meltavex.tcamera.android.base.BaseFragment;
import com.meltavex.tcamera.android.base.TCameraApplication;
import com.meltavex.tcamera.android.publisher.download.StampDownloader;
import com.meltavex.tcamera.android.utils.Logger;
import com.meltavex.tcamera.base.json.MessageObject;
import com.meltavex.tcamera.net.ConfigSettings;
import com.meltavex.tcamera.net.ResultCode;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of stamps: its stamps in a grid, the download of the whole group and its WeChat
 * share. Opened full screen over the stamp library.
 */
public class StampGroupFragment extends BaseFragment {
    StampGroupInfo groupInfo;
    /** What a WeChat share of the group sends: its name and its page. */
    String shareContent;
    /**
     * Filled by StampDownloader after a successful group download; it is separate from the stamps
     * the grid shows.
     */
    final List<Stamp> groupStamps = new ArrayList<>();
    StampListAdapter stampAdapter;
    /**
     * Bound to the main looper; sendResult calls dispatchMessage, which runs ResultHandler at once
     * on the calling thread rather than queueing the message.
     */
    final Handler resultHandler = new Handler(Looper.getMainLooper(), new ResultHandler(this));

    public static StampGroupFragment newInstance(StampGroupInfo info) {
        return withInfo(new StampGroupFragment(), info);
    }

    /**
     * Generic so a subclass can reuse the same argument packing and get its own type back.
     */
    static <T extends StampGroupFragment> T withInfo(T fragment, StampGroupInfo info) {
        Bundle args = new Bundle();
        args.putSerializable("group_info", info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupInfo = (StampGroupInfo) args.getSerializable("group_info");
        stampAdapter = new StampListAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.stamp_group, container, false);
        final TextView title = (TextView) rootView.findViewById(R.id.group_title);
        // Shows the name passed in first, which is null for a banner that had no group name, until
        // the server reply replaces it.
        title.setText(groupInfo.name);
        ((GridView) rootView.findViewById(R.id.group_grid)).setAdapter(stampAdapter);
        rootView.findViewById(R.id.group_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadGroup();
            }
        });
        rootView.findViewById(R.id.group_share).setOnClickListener(new WeChatShareClickListener(this));
        new StampLoader().loadGroupStamps(groupInfo.groupId, new ConfigSettings() {
            @Override
            public void onResult(ResultCode code, com.meltavex.tcamera.base.json.Message response) {
                final MessageObject reply = (MessageObject) response;
                // A failed request leaves the grid empty and shareContent unset.
                if (!Logger.isSuccess(code, reply)) {
                    return;
                }
                final MessageObject group = (MessageObject) reply.get("group");
                // shareContent is set on the reply's thread, before the main-thread update; name
                // and share_url are joined by a space.
                shareContent = group.getString("name") + " " + group.getString("share_url");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        groupInfo.name = group.getString("name");
                        title.setText(groupInfo.name);
                        stampAdapter.setStamps(Stamp.listOf(reply.getArray("stamp_list")));
                    }
                });
            }
        });
        return rootView;
    }

    /** Downloads every stamp of the group; ResultHandler toasts how it went. */
    void downloadGroup() {
        if (!Logger.checkNetwork(TCameraApplication.getContext(), false)) {
            // With no network the worker thread is skipped and code 3 is reported straight away.
            sendResult(3);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // download blocks until every file is fetched, hence its own thread; groupStamps
                // is locked while its contents are replaced.
                StampDownloader.download(groupStamps, groupInfo, new StampGroupListener() {
                    @Override
                    public void onLoadStart(StampGroupInfo info) {
                    }

                    @Override
                    public void onLoadFailed(StampGroupInfo info) {
                        sendResult(2);
                    }

                    @Override
                    public void onLoadSuccess(StampGroupInfo info) {
                        sendResult(1);
                    }
                });
            }
        }).start();
    }

    /** On the main thread, while the page is attached: a success redraws the download marks. */
    private void sendResult(final int result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The result can arrive after the page is gone; without this check the adapter and
                // handler would act for a detached fragment.
                if (!isAdded()) {
                    return;
                }
                if (result == 1) {
                    stampAdapter.notifyDataSetChanged();
                }
                // arg1 carries the result code to ResultHandler.
                Message message = resultHandler.obtainMessage();
                message.arg1 = result;
                resultHandler.dispatchMessage(message);
            }
        });
    }
}
