/*
 * Serves full-size images to a ViewPager, inflating a fresh image_detail page for each position.
 * Each image loads, together with a progress bar, through a ViewPagerImageFetcher backed by an
 * "images" cache. The list is shared with the caller; removeItem, addAllItems and clear change it
 * and refresh the pager. getItemPosition makes every page rebuild on each refresh, so removed
 * items disappear. The fetcher methods let the owning screen stop or close loading in step with
 * its lifecycle.
 */
package com.peldatia.android.screenshot.ui.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.peldatia.android.screenshot.R;
import com.peldatia.android.screenshot.ui.bean.CaptureImage;
import com.peldatia.android.screenshot.ui.custom.RecyclingImageView;
import com.peldatia.android.screenshot.util.image.ImageCache;
import com.peldatia.android.screenshot.util.image.ViewPagerImageFetcher;

import java.util.List;

public class ImagePageAdapter extends PagerAdapter {
    private static final String VIEWPAGER_IMAGE_CACHE_DIR = "images";

    Context context;
    List<CaptureImage> imageList;
    LayoutInflater inflater;
    ViewPagerImageFetcher viewPagerFetcher;

    public ImagePageAdapter(Context context, List<CaptureImage> imageList, FragmentManager fragmentManager) {
        super();
        this.context = context;
        this.imageList = imageList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        makeImageFetcher(fragmentManager);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each call inflates a new page, and destroyItem later removes it from the pager.
        FrameLayout view = (FrameLayout) inflater.inflate(R.layout.image_detail, null);
        RecyclingImageView viewPagerImage = (RecyclingImageView) view.findViewById(R.id.imageView);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        viewPagerImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

        ((ViewPager) container).addView(view);
        CaptureImage image = imageList.get(position);
        viewPagerFetcher.loadImage(image.getImagePath(), viewPagerImage, progressBar);

        return view;
    }

    private void makeImageFetcher(FragmentManager fragmentManager) {

        ImageCache.ImageCacheParams pagerCacheParams = new ImageCache.ImageCacheParams(context, VIEWPAGER_IMAGE_CACHE_DIR);
        pagerCacheParams.setMemCacheSizePercent(0.25f);
        viewPagerFetcher = new ViewPagerImageFetcher(context);
        viewPagerFetcher.addImageCache(fragmentManager, pagerCacheParams);
        viewPagerFetcher.setImageFadeIn(false);
    }

    public void removeItem(int position) {
        // remove(int) shifts later items down: removing 1 from [a, b, c] leaves [a, c], so after
        // the refresh the page at position 1 shows c.
        imageList.remove(position);
        if (imageList.size() == 0) {
        }
        notifyDataSetChanged();
    }

    public CaptureImage getItem(int position) {
        // Returns null for a null or empty list; a position out of range still throws
        // IndexOutOfBoundsException.
        return (imageList != null && imageList.size() != 0) ? imageList.get(position) : null;
    }

    public void addAllItems(List<CaptureImage> newImageList) {
        imageList.addAll(newImageList);
        notifyDataSetChanged();
    }

    public void setImageList(List<CaptureImage> imageList) {
        // No refresh here; call notifyDataSetChanged after swapping lists.
        this.imageList = imageList;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and rebuild every page on notifyDataSetChanged,
        // which is how removeItem's shifted list reaches the screen.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        ((ViewPager) container).removeView((View) view);
    }

    @Override
    public int getCount() {
        return imageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    public void clear() {
        imageList.clear();
        notifyDataSetChanged();
    }

    public void closeFetcherCache() {
        viewPagerFetcher.closeCache();
    }

    /**
     * Asks running loads to exit early and flushes the cache; closeFetcherCache is the separate
     * call that closes it.
     */
    public void stopFetcher() {
        viewPagerFetcher.setExitTasksEarly(true);
        viewPagerFetcher.flushCache();
    }

    public void setFetcherExitTasksEarly(boolean isExit) {
        viewPagerFetcher.setExitTasksEarly(isExit);
    }

}
