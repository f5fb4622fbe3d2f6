package com.meltavex.tcamera.android.publisher.photo.stamp;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meltavex.tcamera.android.img.recycling.view.AutoAttachRecyclingImageView;

import java.util.List;

/** The banners of the stamp library; in an infinite loop the pages repeat the banners endlessly. */
public class BannerAdapter extends PagerAdapter {
    final FragmentActivity activity;
    private final List banners;
    private boolean infiniteLoop;

    public BannerAdapter(FragmentActivity activity, List banners) {
        this.activity = activity;
        this.banners = banners;
    }

    public void setInfiniteLoop(boolean infiniteLoop) {
        this.infiniteLoop = infiniteLoop;
        notifyDataSetChanged();
    }

    public int getRealCount() {
        return banners.size();
    }

    @Override
    public int getCount() {
        return infiniteLoop ? Integer.MAX_VALUE : banners.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Stamp stamp = (Stamp) banners.get(position % banners.size());
        AutoAttachRecyclingImageView image = new AutoAttachRecyclingImageView(activity);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.loadImage(stamp.imageUrl);
        image.setOnClickListener(new BannerAdapter$1(this, stamp));
        container.addView(image);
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
}
