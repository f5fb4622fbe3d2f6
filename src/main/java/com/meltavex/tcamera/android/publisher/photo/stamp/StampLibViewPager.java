/*
 * ViewPager that lets a vertical drag move its parent LinearLayout up or down by changing that
 * layout's top margin, while horizontal swipes keep paging. onInterceptTouchEvent claims a move
 * when it is mostly vertical and the group_tabs list still has room to travel, which hands later
 * events to onTouchEvent. That method shifts the margin by a damped delta clamped to [-pullRange,
 * 0], and on release or cancel updateContainerMargin snaps it to whichever end the list is nearer.
 * Bounds come from initMetrics, and the views are found in onAttachedToWindow, which must run
 * before any touch.
 */
package com.meltavex.tcamera.android.publisher.photo.stamp;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.meltavex.tcamera.android.R;
import com.meltavex.tcamera.android.publisher.view.HListView;
import com.meltavex.tcamera.android.utils.DisplayUtils;
import com.meltavex.tcamera.android.utils.UiConstants;

public class StampLibViewPager extends ViewPager {

    public static final int TOP_BAR_HEIGHT = DisplayUtils.dpToPx(50.0F);
    public static final int BOTTOM_BAR_HEIGHT = DisplayUtils.dpToPx(70.0F);
    // 列表位置的上下界和中线
    private int topBound;
    private int bottomBound;
    private int midLine;
    // 顶端可下拉的空间
    private int pullRange;

    /**
     * Pointer position of the previous event, used for per-move deltas; reset to 0 on up and
     * cancel, and set on down in onInterceptTouchEvent.
     */
    private float lastX;
    private float lastY;

    private HListView stampList;
    private LinearLayout container;
    private LinearLayout.LayoutParams containerParams;

    private int[] location = new int[2];

    public StampLibViewPager(Context context) {
        super(context);
        initMetrics();
    }

    public StampLibViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMetrics();
    }

    // 按中线吸附到收起或展开的位置
    private void updateContainerMargin() {
        stampList.getLocationOnScreen(location);
        containerParams = (LinearLayout.LayoutParams)container.getLayoutParams();
        // For example with midLine 130, a list top at 120 collapses to -pullRange and one at 140
        // expands to 0.
        if (location[1] <= midLine) {
            containerParams.topMargin = -pullRange;
        } else {
            containerParams.topMargin = 0;
        }
        container.requestLayout();
    }

    // 重新定位上下屏幕的位置
    public void initMetrics() {
        // Example: status bar 24 and top bar 76 give topBound 100; with pullRange 60, bottomBound
        // is 160 and midLine 130.
        topBound = UiConstants.STATUS_BAR_HEIGHT + getResources().getDimensionPixelOffset(R.dimen.stamp_lib_top_bar_height);
        pullRange = getResources().getDimensionPixelSize(R.dimen.stamp_lib_pull_range);
        bottomBound = topBound + pullRange;
        midLine = (topBound + bottomBound) / 2;
    }

    // 拖动时移动的是分组标签所在、包含本控件的布局
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The list is looked up from the whole window by id, while the container is this pager's
        // direct parent, whose LayoutParams must be LinearLayout ones.
        stampList = (HListView) getRootView().findViewById(R.id.group_tabs);
        container = (LinearLayout) getParent();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.d("StampLibViewPager", "onInterceptTouchEvent ACTION_DOWN");
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d("StampLibViewPager", "onInterceptTouchEvent ACTION_MOVE");
                float currX = ev.getX();
                float currY = ev.getY();
                // Only mostly vertical moves are candidates, so horizontal swipes still reach the
                // pager.
                if (Math.abs(currY - lastY) > Math.abs(currX - lastX)) {
                    stampList.getLocationOnScreen(location);
                    float deltaY = currY - lastY;
                    // An upward drag is taken only while the list is below topBound and a downward
                    // one only while it is above bottomBound; outside that range the pager handles
                    // the event.
                    if (deltaY < 0 && location[1] > topBound
                            || deltaY > 0 && location[1] < bottomBound) {
                        lastX = currX;
                        lastY = currY;
                        // Returning true steals the rest of the gesture, so further moves arrive
                        // at onTouchEvent.
                        return true;
                    }
                }
                lastX = currX;
                lastY = currY;
                break;
            case MotionEvent.ACTION_UP:
                Log.d("StampLibViewPager", "onInterceptTouchEvent ACTION_UP");
                lastX = lastY = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                Log.d("StampLibViewPager", "onInterceptTouchEvent ACTION_CANCEL");
                lastX = lastY = 0;
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Log.d("StampLibViewPager", "onTouchEvent");
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            Log.d("StampLibViewPager", "onTouchEvent ACTION_DOWN");
            break;
        case MotionEvent.ACTION_MOVE:
            Log.d("StampLibViewPager", "onTouchEvent ACTION_MOVE");
            float currX = ev.getX();
            float currY = ev.getY();
            if (Math.abs(currY - lastY) > Math.abs(currX - lastX)) {
                stampList.getLocationOnScreen(location);
                float deltaY = currY - lastY;
                if (deltaY < 0 && location[1] > topBound
                    || deltaY > 0 && location[1] < bottomBound) {
                    Log.d("StampLibViewPager", topBound + "," + location[1] + "," + bottomBound);
                    containerParams = (LinearLayout.LayoutParams)container.getLayoutParams();
                    // The drag is damped by 1.5: a 30 px move down adds 20 to the margin, then the
                    // result is kept within [-pullRange, 0].
                    containerParams.topMargin = (int)(containerParams.topMargin + deltaY/1.5F);
                    if (containerParams.topMargin > 0) {
                        containerParams.topMargin = 0;
                    }
                    if (containerParams.topMargin < -pullRange) {
                        containerParams.topMargin = -pullRange;
                    }
                    container.requestLayout();
                    lastX = currX;
                    lastY = currY;
                    return true;
                }
            }
            lastX = currX;
            lastY = currY;
            break;
        case MotionEvent.ACTION_UP:
            Log.d("StampLibViewPager", "onTouchEvent ACTION_UP");
            // Snap after the finger lifts so the container ends at the collapsed or expanded
            // position.
            updateContainerMargin();
            lastX = lastY = 0;
            break;
        case MotionEvent.ACTION_CANCEL:
            Log.d("StampLibViewPager", "onTouchEvent ACTION_CANCEL");
            updateContainerMargin();
            lastX = lastY = 0;
            break;
        }
        return super.onTouchEvent(ev);
    }

}
