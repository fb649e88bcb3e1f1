/*
 * Feeds a horizontal strip of small thumbnails for captured images. They load through a
 * ThumbnailImageFetcher built with MICRO_KIND and sized from two dimension resources. The list is
 * shared with the caller, and each item's checked state decides whether getView shows its
 * selection box. setSelectItem and cancelSelectItem change that state without redrawing, so
 * callers refresh the strip themselves. The fetcher methods at the end let the owning screen
 * pause, stop and close loading in step with its lifecycle.
 */
package com.peldatia.android.screenshot.ui.adapter;

import android.content.Context;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.peldatia.android.screenshot.R;
import com.peldatia.android.screenshot.ui.bean.CaptureImage;
import com.peldatia.android.screenshot.ui.custom.RecyclingImageView;
import com.peldatia.android.screenshot.util.image.ImageCache;
import com.peldatia.android.screenshot.util.image.ImageViewHolder;
import com.peldatia.android.screenshot.util.image.ThumbnailImageFetcher;

import java.util.ArrayList;
import java.util.List;

public class HorizontalListImageThumbnailAdapter extends BaseAdapter {
    private static final String HORIZONTAL_IMAGE_CACHE_DIR = "thumbs";

    ThumbnailImageFetcher imageFetcher;
    Context context;
    /**
     * Kept by reference from the constructor and setImageList, so clear and addAllItems also
     * change the caller's list.
     */
    ArrayList<CaptureImage> imageList;
    LayoutInflater layoutInflater;

    public HorizontalListImageThumbnailAdapter(Context context, ArrayList<CaptureImage> imageList, FragmentManager fragmentManager) {
        this.context = context;
        this.imageList = imageList;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        makeImageFetcher(fragmentManager);
    }

    private void makeImageFetcher(FragmentManager fragmentManager) {
        // Thumbnails are requested at the strip's item size, taken from dimension resources.
        int maxWidth = context.getResources().getDimensionPixelSize(R.dimen.horizontal_image_view_width);
        int maxHeight = context.getResources().getDimensionPixelSize(R.dimen.horizontal_image_view_height);

        ImageCache.ImageCacheParams horizontalCacheParams = new ImageCache.ImageCacheParams(context, HORIZONTAL_IMAGE_CACHE_DIR);
        horizontalCacheParams.setMemCacheSizePercent(0.25f);
        imageFetcher = new ThumbnailImageFetcher(context, MediaStore.Images.Thumbnails.MICRO_KIND, 1, maxWidth, maxHeight);
        imageFetcher.setLoadingImage(R.drawable.empty_photo_small);
        imageFetcher.addImageCache(fragmentManager, horizontalCacheParams);
    }

    public void setImageList(ArrayList<CaptureImage> imageList) {
        this.imageList = imageList;
    }

    @Override
    public int getCount() {
        return imageList.size();
    }

    @Override
    public Object getItem(int index) {
        return imageList.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public void addAllItems(List<CaptureImage> tempImageList){
        imageList.addAll(tempImageList);
        notifyDataSetChanged();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageViewHolder holder = null;

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.horizontal_image_item, null);
            holder = new ImageViewHolder();

            holder.thumbnail = (RecyclingImageView) convertView.findViewById(R.id.thumbnail_image_item);
            holder.selectBoxImage = (ImageView) convertView.findViewById(R.id.selected_background);

            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }
        // Records which row this recycled view now shows.
        holder.position = position;
        // checkedState 에 따라 아이템 선택/해제 처리
        holder.selectBoxImage.setVisibility(View.GONE);
        if (imageList.get(position).isCheckedState()) {
            holder.selectBoxImage.setVisibility(View.VISIBLE);
        }

        CaptureImage image = imageList.get(position);
        if (image != null) {
            // CENTER_CROP fills the item and trims the overflow instead of stretching the image as
            // the grid's FIT_XY does.
            holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String imagePath = image.getImagePath();
            imageFetcher.loadImage(imagePath, holder.thumbnail);
        }
        return convertView;
    }

    /**
     * Changes only the model; there is no notifyDataSetChanged here.
     */
    public void setSelectItem(int position) {

        // An empty list or a position at or past the end is ignored, e.g. with 3 items position 3
        // does nothing; a negative position reaches get() and throws.
        if (imageList.size() == 0) {
            return;
        }
        if (imageList.size() > position) {
            // 아이템선택상태로 변경
            imageList.get(position).setCheckedState(true);
        }
    }

    public void cancelSelectItem(int position) {

        if (imageList.size() == 0) {
            return;
        }
        if (imageList.size() > position) {
            // 아이템선택해제상태로 변경
            imageList.get(position).setCheckedState(false);
        }
    }

    /**
     * Only redraws from the current list, whose contents this method leaves as they are.
     */
    public void removeItem(int itemPosition) {
        notifyDataSetChanged();
    }

    public void clear() {
        // Empties the caller's list too, since it is the same object.
        imageList.clear();
        notifyDataSetChanged();
    }

    public void closeFetcherCache() {
        imageFetcher.closeCache();
    }

    /**
     * Same stop sequence as the grid adapter: unpause, exit early, then flush.
     */
    public void stopFetcher() {
        imageFetcher.setPauseWork(false);
        imageFetcher.setExitTasksEarly(true);
        imageFetcher.flushCache();
    }

    public void setFetcherExitTasksEarly(boolean isExit) {
        imageFetcher.setExitTasksEarly(isExit);
    }

    public void setFetcherPauseWork(boolean pauseWork) {
        imageFetcher.setPauseWork(pauseWork);
    }

}
