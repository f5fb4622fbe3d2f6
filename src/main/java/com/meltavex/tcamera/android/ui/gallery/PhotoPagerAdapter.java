package com.meltavex.tcamera.android.ui.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meltavex.tcamera.android.img.recycling.view.AutoAttachRecyclingImageView;

/**
 * A page for each item of a PhotoSet: the image, or a video's thumbnail. A photo or GIF page plays
 * while it is the one shown; videos play in their own screen.
 */
class PhotoPagerAdapter extends PagerAdapter {
    private final Context context;
    private final PhotoSet photoSet;
    private final View.OnClickListener clickListener;
    private final SparseArray<ImageView> pages = new SparseArray<>();
    private int activeItem;
    private int playingItem = -1;

    PhotoPagerAdapter(Context context, PhotoSet photoSet, View.OnClickListener clickListener, int position) {
        this.context = context;
        this.photoSet = photoSet;
        this.clickListener = clickListener;
        this.activeItem = position;
    }

    @Override
    public int getCount() {
        return photoSet.ids.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        AutoAttachRecyclingImageView page = new AutoAttachRecyclingImageView(context);
        page.setScaleType(ImageView.ScaleType.FIT_CENTER);
        page.loadImage(photoSet.types.get(position) == 2 ? photoSet.thumbUrls.get(position) : photoSet.urls.get(position));
        page.setOnClickListener(clickListener);
        container.addView(page);
        pages.put(position, page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        pages.remove(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** Shows the item playing, or stops it; a video plays in its own screen, not here. */
    void playControl(boolean play, int position) {
        playingItem = play && photoSet.types.get(position) != 2 ? position : -1;
    }

    void setActiveItem(int position) {
        activeItem = position;
    }

    boolean isPlaying(int position) {
        return position == playingItem;
    }

    /** Photos stay and GIFs loop, so what plays here never finishes. */
    boolean isFinished() {
        return false;
    }

    boolean hasBitmap() {
        return getCurrentBitmap() != null;
    }

    /** The image the shown page has loaded, or null before it is loaded. */
    Bitmap getCurrentBitmap() {
        ImageView page = pages.get(activeItem);
        Drawable drawable = page == null ? null : page.getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }
}
