/*
 * Builds the display data for the upload queue. refreshData clears all state and fetches tasks
 * from AppConfigManager. It turns each UploadTask into a QueueItem keyed by its create time,
 * carrying a status icon, subject text and formatted update time. It then rebuilds the ordered key
 * list and hands a copy of the item map, plus the key list, to the registered QueueDataListener.
 * Every change to the collections happens under synchronized(this).
 */
package com.meltavex.tcamera.android.upload;

import android.content.Context;

import com.meltavex.tcamera.android.base.TCameraApplication;
import com.meltavex.tcamera.android.publisher.PublishItem;
import com.meltavex.tcamera.android.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public class QueueDataHelper {

    private Context context;
    private QueueDataListener callback;
    /**
     * Number of items expected in a refresh, the sum of the three counts below; hiddenCount and
     * extraCount are only ever set to 0, so it equals listCount.
     */
    private int reservedCount = 0;
    private int hiddenCount = 0;
    private int listCount = 0;
    private int extraCount = 0;
    /**
     * Holds UploadTask objects and is replaced by AppConfigManager's list on every refresh.
     */
    private Vector items = new Vector();
    /**
     * Keyed by task create time in insertion order; a second task with the same create time is not
     * added.
     */
    private volatile Map itemMap = Collections.synchronizedMap(new LinkedHashMap());
    /**
     * Follows itemMap's key order; this same list object goes to the listener, so the next refresh
     * clears and refills what the listener holds.
     */
    private ArrayList keys = new ArrayList();
    /**
     * Set from each task in addDisplayItem; the subject switch branches on it.
     */
    private int type;

    public QueueDataHelper() {
        this.context = TCameraApplication.getContext();
    }

    public static QueueDataHelper getInstance() {
        return QueueDataHelperHolder.INSTANCE;
    }

    /**
     * The listener hears each refresh; the upload list registers itself here.
     */
    public void setDataListener(QueueDataListener listener) {
        this.callback = listener;
    }

    /**
     * A null item is ignored, and a key already present keeps its first item.
     */
    private void addItem(long key, QueueItem queueItem) {
        if (queueItem == null) {
            return;
        }
        synchronized (this) {
            if (!this.itemMap.containsKey(key)) {
                this.itemMap.put(key, queueItem);
                // The key list is rebuilt when the map size equals reservedCount, after the last
                // task is added. If two tasks share a create time, the second is skipped and the
                // size stays below reservedCount; refreshData then rebuilds keys itself.
                if (this.itemMap.size() == this.reservedCount) {
                    this.rebuildKeyList();
                }
            }
        }
    }

    private void addDisplayItem(UploadTask task) {
        // This default stays for status 2 on an inactive task and for status 3 or 4 unless the
        // task is both cancelable and active; statuses above 4 set 0.
        int icon = 2131361805;
        if (task != null) {

            String description = task.getStatusText();
            long time = task.getCreateTime();

            // Tasks of these types are cast to PhotoPublishTask and prepared before their
            // publish items or subject text are read below.
            if (task.getTaskType() == 24 || task.getTaskType() == 28) {
                PhotoPublishTask publishTask = (PhotoPublishTask) task;
                publishTask.prepare();
            }

            // The subject switch below branches on the task type.
            this.type = task.getTaskType();

            switch (task.getStatus()) {
                case 0:
                    icon = 2131361804;
                    break;
                case 1:
                    icon = 2131361806;
                    break;
                case 2:
                    if (task.isActive())
                        icon = 2131361804;
                    break;
                case 3:
                case 4:

                    if (task.isCancelable() && task.isActive())
                        icon = 2131361807;
                    break;
                default:
                    icon = 0;
                    break;
            }
            // Only types 24, 28 and 34 get a subject, taken from the first publish item's text, or
            // from the PhotoPublishTask subject when there are no items; every other type leaves
            // it null.
            String subject = null;
            switch (this.type) {
                case 1:
                case 2:
                case 6:
                case 8:
                case 10:
                case 20:
                case 22:
                case 23:
                case 136:
                    break;
                case 24:
                case 28:
                case 34:
                    if (task.getItems().size() > 0) {
                        subject = ((PublishItem) task.getItems().get(0)).getText();
                    } else {
                        PhotoPublishTask publishTask = (PhotoPublishTask) task;
                        subject = publishTask.getSubjectText();
                    }

                    break;
                case 25:
                    break;
                case 26:
                    break;
                case 29:
                    break;
                case 30:
                    break;
                case 221:
                    break;
                case 20003:
                case 20005:
                    break;
                default:
                    break;

            }

            long updateTime = task.getUpdateTime();
            // SimpleDateFormat.format takes the boxed Long as a millisecond timestamp, rendered as
            // yy-MM-dd HH:mm.
            SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm");
            String date = sdf.format(Long.valueOf(updateTime));

            // Only description, date, subject and icon vary per task; the other arguments are the
            // same for every item.
            QueueItem item = new QueueItem(description, date, subject, icon, 2131361809, "", null, null);
            this.addItem(time, item);
        }
    }

    /**
     * refreshData already holds this lock, and the synchronized block re-enters it.
     */
    private void addItemsFromList() {
        synchronized (this) {
            if (this.items != null) {
                for (Object obj : this.items) {
                    this.addDisplayItem((UploadTask) obj);
                }
            }
        }
    }

    /**
     * Copies the entries into a new map, skipping repeated keys, then refills itemMap in place so
     * its identity is kept. keys is then rewritten in the same order, without replacing the list
     * object.
     */
    private void rebuildKeyList() {
        synchronized (this) {
            Map map = Collections.synchronizedMap(new LinkedHashMap());
            Iterator iterator = this.itemMap.keySet().iterator();
            while (iterator.hasNext()) {
                long key = (Long) iterator.next();
                if (!map.containsKey(key)) {
                    map.put(key, this.itemMap.get(key));
                }
            }
            if (this.itemMap == null) {
                this.itemMap = Collections.synchronizedMap(new LinkedHashMap());
            } else {
                this.itemMap.clear();
                this.itemMap.putAll(map);
            }

            ArrayList keys = new ArrayList(this.itemMap.keySet());
            if (this.keys != null) {
                this.keys.clear();
                this.keys.addAll((Collection) keys);
            }
        }
    }

    public void refreshData() {
        synchronized (this) {
            Logger.log("QueueDataHelper", ">> refreshData");

            if (this.items != null)
                this.items.clear();
            if (this.itemMap != null)
                this.itemMap.clear();
            if (this.keys != null)
                this.keys.clear();

            // Replaces the Vector cleared just above with the task list AppConfigManager returns.
            this.items = AppConfigManager.getInstance().getTasks();

            this.reservedCount = 0;
            this.hiddenCount = 0;
            this.listCount = 0;
            this.extraCount = 0;

            if (this.items != null)
                this.listCount = this.items.size();
            // Example: with 5 tasks, reservedCount is 5, so addItem rebuilds keys on the fifth
            // insert; the rebuildKeyList call after addItemsFromList also covers refreshes where a
            // duplicate create time kept the map below 5.
            this.reservedCount = this.hiddenCount + this.listCount + this.extraCount;

            this.addItemsFromList();
            this.rebuildKeyList();

            // The listener gets a fresh copy of the map, so the next refresh's clear does not
            // empty it, while the key list is shared.
            Map defaultData = Collections.synchronizedMap(new LinkedHashMap());

            defaultData.putAll(this.itemMap);
            if (this.callback != null) {
                this.callback.onDataLoaded(defaultData, this.keys);
            }

        }
    }
}
