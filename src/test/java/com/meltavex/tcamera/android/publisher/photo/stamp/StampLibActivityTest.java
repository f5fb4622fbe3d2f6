/*
 * Robolectric tests that drive the stamp library screen against the stub server started in setUp,
 * covering the banner carousel, the group tabs and their pager pages, the full-screen group view,
 * downloads, picking a stamp and the pull-to-collapse header. Each test builds the activity
 * through open() with a from_code and group id, which decide whether a picked stamp opens the
 * camera editor or goes back to the caller. Background loads are awaited with TestSupport.waitFor,
 * and posted UI work is flushed by idling the main looper before asserting.
 */
package com.meltavex.tcamera.android.publisher.photo.stamp;

import static com.meltavex.tcamera.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavex.tcamera.android.R;
import com.meltavex.tcamera.android.TestSupport;
import com.meltavex.tcamera.android.settings.SettingPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StampLibActivityTest {

    /**
     * Every test needs the stub server running, because the activity loads its banners, groups and
     * stamps from it.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.server();
    }

    /**
     * setup() takes the activity through create, start and resume, but the fragment array and
     * banner adapter are only filled once the server data arrives, so the helper waits for both
     * before handing the activity back.
     */
    static StampLibActivity open(int fromCode, long groupId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StampLibActivity.class)
                .putExtra("from_code", fromCode).putExtra("value_group_id", groupId);
        ActivityController<StampLibActivity> controller = Robolectric.buildActivity(StampLibActivity.class, intent).setup();
        StampLibActivity activity = controller.get();
        waitFor(() -> activity.fragments != null && activity.bannerAdapter != null);
        return activity;
    }

    /**
     * The group strip's first child holds one cell per group, and each cell carries a group_name
     * label; the tests read the selected tab from that label's colour.
     */
    static TextView tab(StampLibActivity activity, int index) {
        return (TextView) ((ViewGroup) ((ViewGroup) activity.groupList.getChildAt(0)).getChildAt(index))
                .findViewById(R.id.group_name);
    }

    @Test
    public void opensWithBannersTabsAndOnePagePerGroup() throws Exception {
        StampLibActivity activity = open(1, -1);
        // Three pages are expected, and the activity starts on page 1 rather than page 0, so the
        // tab at index 1 is the one drawn white.
        assertEquals(3, activity.fragments.length);
        assertTrue(activity.fragments[0] instanceof StampListFragment);
        assertTrue(activity.fragments[1] instanceof StampGroupPageFragment);
        assertEquals(1, activity.stampPager.getCurrentItem());
        assertEquals("萌宠", tab(activity, 1).getText().toString());
        assertEquals(Color.WHITE, tab(activity, 1).getCurrentTextColor());
        assertEquals(Color.BLACK, tab(activity, 0).getCurrentTextColor());

        // With two banners the adapter reports Integer.MAX_VALUE pages so the carousel can keep
        // scrolling, and one indicator dot is added per banner.
        assertEquals(Integer.MAX_VALUE, activity.bannerAdapter.getCount());
        assertEquals(2, activity.indicatorGroup.getChildCount());
        assertEquals(R.drawable.dot_blue, dot(activity, 1));
        assertEquals(R.drawable.dot_gray, dot(activity, 0));
        // Six seconds of idle main-looper time lets the carousel's timer advance the banner pager
        // on its own, which moves it to item 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.banner_view_pager)).getCurrentItem());

        activity.findViewById(R.id.back_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Returns the drawable resource the indicator dot at the given index was created from, so the
     * blue or gray dot can be told apart.
     */
    private static int dot(StampLibActivity activity, int index) {
        return shadowOf(((ImageView) activity.indicatorGroup.getChildAt(index)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tabsAndPagesFollowEachOther() throws Exception {
        StampLibActivity activity = open(1, -1);
        ((ViewGroup) tab(activity, 2).getParent()).performClick();
        assertEquals(2, activity.stampPager.getCurrentItem());
        assertEquals(Color.WHITE, tab(activity, 2).getCurrentTextColor());
        activity.stampPager.setCurrentItem(0);
        assertEquals(Color.WHITE, tab(activity, 0).getCurrentTextColor());
        assertEquals(Color.BLACK, tab(activity, 2).getCurrentTextColor());
    }

    @Test
    public void fromCodeThreeOpensTheGroupFullScreen() throws Exception {
        // From code 3 with group id 1002 shows that group in the full-screen container instead of
        // the tab pager; the title is filled only after the group data loads.
        StampLibActivity activity = open(3, 1002);
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.full_screen_container);
        assertTrue(shown instanceof StampGroupFragment);
        waitFor(() -> "文字".equals(((TextView) shown.getView().findViewById(R.id.group_title)).getText().toString()));
    }

    @Test
    public void leavingAGroupPageWhileItDownloadsHandsOnNoResult() throws Exception {
        StampLibActivity activity = open(3, 1002);
        StampGroupFragment shown = (StampGroupFragment) activity.getSupportFragmentManager().findFragmentById(R.id.full_screen_container);
        // The download is started and the fragment left at once; once groupStamps fills, the short
        // sleep gives background work time to post back before the looper is drained, and no toast
        // may appear.
        shown.getView().findViewById(R.id.group_download).performClick();
        activity.onBackPressed();
        waitFor(() -> !shown.groupStamps.isEmpty());
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannerWithAGroupOpensItAndOtherBannersTheirPage() throws Exception {
        StampLibActivity activity = open(1, -1);
        Stamp group = (Stamp) activity.banners.get(0);
        // A banner that is a stamp group opens that group full screen; the listener is handed a
        // null view because only its stamp and adapter are used.
        new BannerAdapter.BannerClickListener(activity.bannerAdapter, group).onClick(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.full_screen_container) instanceof StampGroupFragment);

        Stamp page = (Stamp) activity.banners.get(1);
        // A banner that is not a group starts an ACTION_VIEW intent whose data is the banner's
        // linkUrl.
        new BannerAdapter.BannerClickListener(activity.bannerAdapter, page).onClick(null);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(page.linkUrl, opened.getDataString());
    }

    @Test
    public void groupPageDownloadsTheGroupAndSharesThroughWeChat() throws Exception {
        StampLibActivity activity = open(1, -1);
        StampGroupFragment page = (StampGroupFragment) activity.fragments[1];
        // The group page's grid is ready once its adapter holds 15 stamps; before the download
        // some cells show a download mark, and afterwards none may.
        waitFor(() -> page.stampAdapter.getCount() == 15);
        ViewGroup grid = (ViewGroup) page.getView().findViewById(R.id.group_grid);
        assertTrue(marks(grid) > 0);
        page.getView().findViewById(R.id.group_download).performClick();
        waitFor(() -> "成功".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, marks(grid));
        assertEquals(15, page.groupStamps.size());
        // Each downloaded stamp gets a localPath, and the file at that path must exist on disk.
        assertTrue(new java.io.File(page.groupStamps.get(0).localPath).exists());

        page.getView().findViewById(R.id.group_share).performClick();
        // WeChat is not installed under Robolectric, so sharing ends with the wechat_uninstalled
        // toast.
        waitFor(() -> activity.getString(R.string.wechat_uninstalled).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void deleteCheckboxesShowOnlyInDeleteEditMode() throws Exception {
        StampLibActivity activity = open(1, -1);
        StampListFragment list = (StampListFragment) activity.fragments[0];
        StampGroupFragment page = (StampGroupFragment) activity.fragments[1];
        waitFor(() -> list.stampAdapter.getCount() == 24 && page.stampAdapter.getCount() == 15);
        // The list fragment's gridView is a pull-to-refresh wrapper whose first child is the real
        // grid, while the group page's grid is found by id.
        ViewGroup[] grids = {(ViewGroup) list.gridView.getChildAt(0), (ViewGroup) page.getView().findViewById(R.id.group_grid)};
        // Both true and false are run so the checkbox is seen to appear and to go away again; the
        // adapters are notified and the looper idled so the cells are rebuilt under the new
        // setting.
        for (boolean editing : new boolean[] {true, false}) {
            SettingPreferences.getInstance().setEditDeleteSomeStamps(editing);
            list.stampAdapter.notifyDataSetChanged();
            page.stampAdapter.notifyDataSetChanged();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (ViewGroup grid : grids) {
                assertEquals(editing ? View.VISIBLE : View.GONE,
                        grid.getChildAt(0).findViewById(R.id.iv_stamp_cb).getVisibility());
            }
        }
    }

    /** The download marks the grid's cells show. */
    private static int marks(ViewGroup grid) {
        // Each cell can add 0, 1 or 2 to the count, one for each indicator that exists and is
        // visible; cells lacking an indicator add nothing for it.
        int shown = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            for (int id : new int[] {R.id.stamp_sub_indicator, R.id.stamp_default_indicator}) {
                View mark = grid.getChildAt(i).findViewById(id);
                shown += mark != null && mark.getVisibility() == View.VISIBLE ? 1 : 0;
            }
        }
        return shown;
    }

    /**
     * The list shows 24 stamps on its first page; the click goes to position 0 with no view and id
     * 0.
     */
    private static void pickFirstStamp(StampListFragment list) throws Exception {
        waitFor(() -> list.stampAdapter.getCount() == 24);
        GridView grid = (GridView) list.gridView.getChildAt(0);
        grid.performItemClick(null, 0, 0);
    }

    @Test
    public void pickedStampOpensTheEditorWithFromCodeOne() throws Exception {
        StampLibActivity activity = open(1, -1);
        StampListFragment list = (StampListFragment) activity.fragments[0];
        pickFirstStamp(list);
        // A picked stamp is downloaded first, so the test waits for its localPath before looking
        // for the started editor.
        waitFor(() -> list.stampAdapter.getStamp(0).localPath != null);
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult editor = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(com.meltavex.tcamera.android.publisher.camera.CameraActivity.class.getName(), editor.intent.getComponent().getClassName());
        // The request code must be (1 << 8) | 16, which is 256 + 16 = 272, and the intent carries
        // a one-item stamp_list.
        assertEquals((1 << 8) | 16, editor.requestCode);
        assertEquals(1, editor.intent.getParcelableArrayListExtra("stamp_list").size());
        // Picking also counts a use under the stamp's id in the stamp_use preferences, so the
        // first pick stores 1.
        assertEquals(1, activity.getSharedPreferences("stamp_use", 0).getInt(String.valueOf(list.stampAdapter.getStamp(0).id), 0));
    }

    @Test
    public void pickedStampReturnsToTheCallerWithFromCodeTwo() throws Exception {
        // From code 2 hands the picked stamp back to the caller instead of opening the editor: the
        // activity finishes with RESULT_OK and a stamp extra with the same id.
        StampLibActivity activity = open(2, -1);
        StampListFragment list = (StampListFragment) activity.fragments[0];
        pickFirstStamp(list);
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Stamp picked = shadowOf(activity).getResultIntent().getParcelableExtra("stamp");
        assertEquals(list.stampAdapter.getStamp(0).id, picked.id);
    }

    @Test
    public void pullingAtTheEndLoadsPagesUntilNoneIsLeft() throws Exception {
        StampLibActivity activity = open(1, -1);
        StampListFragment list = (StampListFragment) activity.fragments[0];
        waitFor(() -> list.stampAdapter.getCount() == 24);
        assertEquals(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_END, list.gridView.getMode());
        ((GridView) list.gridView.getChildAt(0)).setSelection(23);
        waitFor(() -> list.stampAdapter.getCount() == 30);
        waitFor(() -> activity.getString(R.string.stamp_req_finish).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.DISABLED, list.gridView.getMode());
    }

    @Test
    public void aSingleBannerIsShownPlainWithoutDots() throws Exception {
        StampLibActivity activity = open(1, -1);
        // The banner list is cut down to its first entry and the old dots are removed, so the
        // counts after setupBanner reflect only what a single banner produces: one page and no
        // dots.
        Object first = activity.banners.get(0);
        activity.banners.clear();
        activity.banners.add(first);
        activity.indicatorGroup.removeAllViews();
        activity.setupBanner();
        assertEquals(1, activity.bannerAdapter.getCount());
        assertEquals(0, activity.indicatorGroup.getChildCount());
    }

    /**
     * Each event goes to the view at x = 100 and the given y, and the looper is idled after each
     * one so the layout changes it posts take effect before the next event.
     */
    private static void touch(View view, int action, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A drag is a down, four evenly spaced moves and an up; from 300 to 50 the moves land at
     * 237.5, 175, 112.5 and 50.
     */
    private static void drag(View view, float fromY, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromY);
        for (int step = 1; step <= 4; step++) {
            touch(view, MotionEvent.ACTION_MOVE, fromY + (toY - fromY) * step / 4);
        }
        touch(view, MotionEvent.ACTION_UP, toY);
    }

    @Test
    public void draggingThePagerCollapsesAndExpandsTheHeader() throws Exception {
        StampLibActivity activity = open(1, -1);
        int pullRange = activity.getResources().getDimensionPixelSize(R.dimen.stamp_lib_pull_range);
        LinearLayout.LayoutParams container = (LinearLayout.LayoutParams) ((View) activity.stampPager.getParent()).getLayoutParams();
        // The moves land at 299, 291.5, 284, 276.5 and 269, a 31 px upward drag in five steps,
        // after which the pager's container must have a top margin of -20.
        touch(activity.stampPager, MotionEvent.ACTION_DOWN, 300);
        for (float y = 299; y >= 269; y -= 7.5f) {
            touch(activity.stampPager, MotionEvent.ACTION_MOVE, y);
        }
        assertEquals(-20, container.topMargin);
        touch(activity.stampPager, MotionEvent.ACTION_UP, 269);

        // A drag far longer than the pull range collapses the header fully to -pullRange, and the
        // pager then reaches down to the bottom of the full-screen container.
        drag(activity.stampPager, 300, 50);
        assertEquals(-pullRange, container.topMargin);
        View root = activity.findViewById(R.id.full_screen_container);
        assertEquals(bottom(root), bottom(activity.stampPager));
        // Dragging back down by the same distance restores the top margin to 0.
        drag(activity.stampPager, 50, 300);
        assertEquals(0, container.topMargin);
    }

    /**
     * Gives the view's bottom edge in window coordinates: its top y in the window plus its height.
     */
    private static int bottom(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1] + view.getHeight();
    }
}
