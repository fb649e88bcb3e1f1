/*
 * Backs a multi-select grid of captured images. The constructor sizes every cell from the display
 * width; getView inflates fixed-size cells, loads their thumbnails through a ThumbnailImageFetcher
 * and shows a selection box for checked items. Selection is kept in each CaptureImage's checked
 * state, which the toggle, select-all and cancel methods change before refreshing the grid.
 * deleteSelectedImages removes the checked images from the media store and from storage, then
 * drops them from the list. The fetcher methods at the end let the owning screen pause, stop and
 * close thumbnail loading and its cache in step with its own lifecycle.
 */
package com.peldatia.android.screenshot.ui.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.peldatia.android.screenshot.R;
import com.peldatia.android.screenshot.ScreenshotApplication;
import com.peldatia.android.screenshot.constant.ScreenshotConstants;
import com.peldatia.android.screenshot.ui.bean.CaptureImage;
import com.peldatia.android.screenshot.ui.custom.RecyclingImageView;
import com.peldatia.android.screenshot.util.CommonUtil;
import com.peldatia.android.screenshot.util.DisplayUtil;
import com.peldatia.android.screenshot.util.FileUtil;
import com.peldatia.android.screenshot.util.image.ImageCache;
import com.peldatia.android.screenshot.util.image.ImageUtil;
import com.peldatia.android.screenshot.util.image.ImageViewHolder;
import com.peldatia.android.screenshot.util.image.ThumbnailImageFetcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GridviewImageAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Shared with the caller: the constructor and setImageList keep the given list rather than a
     * copy, so changes made here appear in the caller's list and the other way round.
     */
    ArrayList<CaptureImage> imageList = new ArrayList<CaptureImage>();
    private static final String IMAGE_CACHE_DIR = "thumbs";
    private int numColumns = 0;
    private int maxWidth = 0;
    private int maxHeight = 0;
    private ThumbnailImageFetcher imageFetcher;
    private LayoutInflater layoutInflater;

    public GridviewImageAdapter(Context context, ArrayList<CaptureImage> imageList, FragmentManager fragmentManager) {
        this.context = context;
        this.imageList = imageList;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Three spacings are taken off the display width before it is split into columns.
        int horizontalSpacing = context.getResources().getDimensionPixelOffset(R.dimen.grid_item_horizontal_spacing) * 3;

        // E.g. a 1080px display, 8px spacing and a column count of 3 give (1080 - 24) / 3 = 352px
        // per cell; integer division drops any remainder.
        int width = (DisplayUtil.getDisplayWidth() - horizontalSpacing) / ScreenshotConstants.MAX_GALLERY_COLUMN;
        this.maxWidth = width;
        // Height follows the width by a fixed ratio and is truncated, e.g. a ratio of 1.5 would
        // turn 352 into 528.
        this.maxHeight = (int) (width * ScreenshotConstants.GALLERY_IMAGE_HEIGHT_RATIO);

        makeImageFetcher(fragmentManager);
    }

    private void makeImageFetcher(FragmentManager fragmentManager) {
        ImageCache.ImageCacheParams gridCacheParams = new ImageCache.ImageCacheParams(context, IMAGE_CACHE_DIR);
        gridCacheParams.setMemCacheSizePercent(0.25f);
        // Cells are requested at the size computed in the constructor, so makeImageFetcher must
        // run after maxWidth and maxHeight are set.
        imageFetcher = new ThumbnailImageFetcher(context, MediaStore.Images.Thumbnails.MINI_KIND, 2, maxWidth, maxHeight);
        imageFetcher.setLoadingImage(R.drawable.empty_photo_small);
        imageFetcher.addImageCache(fragmentManager, gridCacheParams);
    }

    @Override
    public int getCount() {
        // A null list reads as an empty grid.
        return imageList != null ? imageList.size() : 0;
    }

    /**
     * Appends to the shared list and refreshes the grid; duplicates are not filtered.
     */
    public void addAllItem(ArrayList<CaptureImage> imageList) {
        this.imageList.addAll(imageList);
        this.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return imageList != null ? imageList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return (position < numColumns) ? 1 : 0;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Flips one item's checked state, redraws the grid and returns the new state, e.g. true when
     * an unchecked item was tapped.
     */
    public boolean toggleItemChecked(int position) {
        CaptureImage img = imageList.get(position);
        img.setCheckedState(!img.isCheckedState());
        notifyDataSetChanged();
        return img.isCheckedState();
    }

    public int getSelectedCount() {
        int count = 0;
        for (CaptureImage img : imageList) {
            if (img.isCheckedState()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Builds a new list, in grid order, that holds the same CaptureImage objects rather than
     * copies.
     */
    public ArrayList<CaptureImage> getSeletedImages() {
        ArrayList<CaptureImage> selectImageList = new ArrayList<CaptureImage>();
        for (CaptureImage image : imageList) {
            if (image.isCheckedState()) {
                selectImageList.add(image);
            }
        }
        return selectImageList;
    }

    public void cancelAll() {
        for (CaptureImage image : imageList) {
            image.setCheckedState(false);
        }
        notifyDataSetChanged();
    }

    public void selectAll() {
        for (CaptureImage image : imageList) {
            image.setCheckedState(true);
        }
        notifyDataSetChanged();
    }

    /**
     * Does not refresh the grid; the caller needs notifyDataSetChanged afterwards.
     */
    public void setImageList(ArrayList<CaptureImage> imageList) {
        this.imageList = imageList;
    }

    /**
     * Works only on the checked items, and ends by removing them from the list without notifying,
     * so the caller must refresh the grid.
     */
    public void deleteSelectedImages() {
        ArrayList<CaptureImage> tempImages = getSeletedImages();

        List<String> fileNameList = new ArrayList<String>();
        for (CaptureImage captureImage : tempImages) {
            String tempName = captureImage.getImagePath();
            fileNameList.add(tempName);
        }

        // 디바이스 파일 삭제
        Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Maps each selected path to its media id; a null id is handled in the loop below.
        Map<String, Long> deletedIdMap = ImageUtil.getDeletedMediaIdMap(fileNameList);
        if (CommonUtil.isNotEmptyMap(deletedIdMap)) {

            for (Map.Entry<String, Long> e : deletedIdMap.entrySet()) {
                int deletedRow = 0;
                // Without an id nothing is deleted through the resolver, so deletedRow stays 0 and
                // the path is handled directly.
                if(e.getValue() != null){
                    Uri deleteUri = ContentUris.withAppendedId(baseUri, e.getValue() );
                    deletedRow = ScreenshotApplication.getContext().getContentResolver().delete(deleteUri, null, null);
                }
                // deletedRow 결과가 0이라는 이야기는 지우지 못했다는 이야기. 파일 지우고, 브로드 캐스트.
                if(deletedRow == 0){
                    FileUtil.delete(e.getKey());
                    // The scan broadcast for the path tells the media scanner to look at that file
                    // again after the deletion.
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + e.getKey())));
                }
            }
        }
        // fileNameList now holds the paths that have no row.
        for (String tempName : fileNameList) {
            // Every selected path is deleted and rescanned here as well, whether or not the loop
            // above already handled it.
            FileUtil.delete(tempName);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + tempName)));
        }

        imageList.removeAll(tempImages);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageViewHolder holder = null;

        // Holder reuse: a cell is inflated only when none can be recycled, and its fixed layout
        // params keep every cell at the computed size.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.gallery_image_item, null);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(this.maxWidth, this.maxHeight);
            convertView.setLayoutParams(params);

            holder = new ImageViewHolder();
            holder.thumbnail = (RecyclingImageView) convertView.findViewById(R.id.image_item);
            holder.selectBoxImage = (ImageView) convertView.findViewById(R.id.selected_background);
            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }

        // Reset first, because a recycled cell may still show the box from an earlier checked
        // item.
        holder.selectBoxImage.setVisibility(View.GONE);
        CaptureImage image = (CaptureImage) this.getItem(position);

        if (image != null) {
            holder.thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
            String imageFilePath = image.getImagePath();
            imageFetcher.loadImage(imageFilePath, holder.thumbnail);
            if (image.isCheckedState()) {
                holder.selectBoxImage.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    public void closeFetcherCache() {
        imageFetcher.closeCache();
    }

    /**
     * Clears pausing, then asks tasks to exit early and flushes the cache; closeFetcherCache is a
     * separate, later call.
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
