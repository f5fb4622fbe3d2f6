/*
 * Supplies the stamp library's banner pager with one image page per banner, wrapping the position
 * by modulo so the infinite loop can repeat them. Each page is a new image view loaded from the
 * banner's imageUrl and carrying its own click listener, which either opens the banner's group as
 * a full-screen StampGroupFragment or hands the banner to StampHelper.
 */
package com.meltavex.tcamera.android.publisher.photo.stamp;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meltavex.tcamera.android.R;
import com.meltavex.tcamera.android.base.activity.ProgressCapable;
import com.meltavex.tcamera.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.meltavex.tcamera.android.publisher.helper.StampHelper;

import java.util.List;

/** The banners of the stamp library; in an infinite loop the pages repeat the banners endlessly. */
public class BannerAdapter extends PagerAdapter {
    /**
     * Package-visible so BannerClickListener can reach the activity's fragment manager.
     */
    final FragmentActivity activity;
    private final List banners;
    private boolean infiniteLoop;

    public BannerAdapter(FragmentActivity activity, List banners) {
        this.activity = activity;
        this.banners = banners;
    }

    public void setInfiniteLoop(boolean infiniteLoop) {
        this.infiniteLoop = infiniteLoop;
        // Notifying makes the pager read getCount again, since the count switches between the
        // banner count and Integer.MAX_VALUE.
        notifyDataSetChanged();
    }

    public int getRealCount() {
        return banners.size();
    }

    @Override
    public int getCount() {
        // With the loop on, the pager sees a nearly endless row of pages; getRealCount still gives
        // the true banner count.
        return infiniteLoop ? Integer.MAX_VALUE : banners.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Example: with three banners, position 7 shows banner 1 (7 % 3); with the loop on, at
        // least one banner is needed, as a modulo by zero throws.
        Stamp stamp = (Stamp) banners.get(position % banners.size());
        AutoAttachRecyclingImageView image = new AutoAttachRecyclingImageView(activity);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.loadImage(stamp.imageUrl);
        image.setOnClickListener(new BannerClickListener(this, stamp));
        container.addView(image);
        // The view itself is the page key, which is why isViewFromObject compares by identity and
        // destroyItem removes that same object.
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    static class BannerClickListener implements View.OnClickListener {
        final Stamp stamp;
        final BannerAdapter adapter;

        BannerClickListener(BannerAdapter adapter, Stamp stamp) {
            this.adapter = adapter;
            this.stamp = stamp;
        }

        @Override
        public void onClick(View view) {
            // A banner with a positive group id opens that group full screen on the back stack. Any
            // other banner is handled by StampHelper. A null groupName leaves info.name unset.
            if (stamp.groupId > 0) {
                StampGroupInfo info = new StampGroupInfo();
                info.groupId = stamp.groupId;
                if (stamp.groupName != null) {
                    info.name = stamp.groupName;
                }
                StampGroupFragment fragment = StampGroupFragment.newInstance(info);
                FragmentManager main = adapter.activity.getSupportFragmentManager();
                // Naming the back stack entry after the fragment's class lets Back pop the group
                // page off again.
                main.beginTransaction().add(R.id.full_screen_container, fragment)
                        .addToBackStack(fragment.getClass().getSimpleName())
                        .commit();
                // Only a ProgressCapable host is told that a fragment was shown.
                if (adapter.activity instanceof ProgressCapable) {
                    ((ProgressCapable) adapter.activity).onFragmentShown();
                }
            } else {
                StampHelper.handleBannerClick(adapter.activity, stamp, adapter);
            }

        }
    }
}
