/*
 * Shows the upload queue as plain text rows. onCreate registers this activity with QueueDataHelper
 * and asks for a refresh, onDataLoaded rebuilds the adapter from the keys in order, and onDestroy
 * unregisters.
 */
package com.meltavex.tcamera.android.upload;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.meltavex.tcamera.android.base.activity.BaseActivity;

import java.util.List;
import java.util.Map;

/** The upload list: a row for each task of the queue, with its status, date and subject. */
public class UploadListActivity extends BaseActivity implements QueueDataListener {
    ArrayAdapter<String> rows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        rows = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(rows);
        setContentView(list);
        QueueDataHelper.getInstance().setDataListener(this);
        // The listener is set before refreshing, so the first load has somewhere to go.
        QueueDataHelper.getInstance().refreshData();
    }

    @Override
    public void onDataLoaded(final Map data, final List keys) {
        // runOnUiThread moves the adapter change to the main thread, whichever thread delivers the
        // data.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rows.clear();
                for (Object key : keys) {
                    QueueItem item = (QueueItem) data.get(key);
                    rows.add(item.description + "  " + item.date + (item.subject != null ? "  " + item.subject : ""));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistering keeps later loads from reaching a destroyed activity.
        QueueDataHelper.getInstance().setDataListener(null);
        super.onDestroy();
    }
}
