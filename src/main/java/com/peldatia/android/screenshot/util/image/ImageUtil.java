/*
 * Decodes, resizes, rotates, saves and downloads bitmaps for the screenshot app, taking input from
 * file paths, MediaStore rows, content URIs and HTTP URLs. Most decode paths first read only the
 * bounds with inJustDecodeBounds, choose a sample size from them, then decode pixels. EXIF
 * rotation flows through exifOrientationToDegrees and rotate, where a null result from rotate
 * means "keep the source bitmap". getBitmapSize reports EXIF-corrected dimensions,
 * getImageWithMaxSizeSampling fits them into a box, and loadImageWithSampling does the decode. The
 * static synchronized methods share the ImageUtil.class lock, so calls to them from different
 * threads run one at a time.
 */
package com.peldatia.android.screenshot.util.image;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.peldatia.android.screenshot.R;
import com.peldatia.android.screenshot.ScreenshotApplication;
import com.peldatia.android.screenshot.base.ScreenshotInfo;
import com.peldatia.android.screenshot.image.ResizedBitmap;
import com.peldatia.android.screenshot.ui.bean.CaptureImage;
import com.peldatia.android.screenshot.util.CommonUtil;
import com.peldatia.android.screenshot.util.FileUtil;
import com.peldatia.android.screenshot.util.logger.LogTag;
import com.peldatia.android.screenshot.util.logger.NLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageUtil {
    /**
     * Read buffer for downloadFile; each read moves at most 32 KiB to the output file.
     */
    private static final int BUF_SIZE = 32768;
    /**
     * Sentinel for computeSampleSize and computeInitialSampleSize meaning "this bound is not
     * applied"; makeBitmap passes it for the minimum side length.
     */
    static final int UNCONSTRAINED = -1;
    /**
     * Milliseconds, applied by downloadFile to both the connect timeout and the read timeout.
     */
    private static final int URL_TIMEOUT = 1000;
    /**
     * Sent as the User-Agent request header by downloadFile.
     */
    private static final String USER_AGENT = "theCalendarApp";
    private static final String TAG = ImageUtil.class.getSimpleName();

    /**
     * Returns null when the file does not exist or decoding throws. compressionSize goes straight
     * into inSampleSize, so 2 decodes at half width and half height.
     */
    public static Bitmap readBitmapFromFS(File bitmapFile, int compressionSize) {
        Bitmap bitmap = null;
        FileInputStream fileStream = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = compressionSize;
        try {
            if (bitmapFile.exists()) {
                fileStream = new FileInputStream(bitmapFile);
                bitmap = BitmapFactory.decodeStream(fileStream, null, options);
            }
        } catch (Exception e) {
            NLog.error(LogTag.IMAGE_UTIL, e.getMessage(), e);
            bitmap = null;
        } finally {
            CommonUtil.closeQuietly(fileStream);
        }
        return bitmap;
    }

    /**
     * Decodes at ARGB_8888. On OutOfMemoryError it doubles inSampleSize and retries, for at most
     * three attempts: compression 1 tries 1, 2 and 4, and it returns null if all three run out of
     * memory.
     */
    public static Bitmap readImage(String fullpath, int compression) {
        Bitmap bitmap = null;
        int errcnt = 0;
        BitmapFactory.Options decodeOption = new BitmapFactory.Options();
        decodeOption.inPreferredConfig = Bitmap.Config.ARGB_8888;
        decodeOption.inPurgeable = true;
        decodeOption.inSampleSize = compression;
        // on OutOfMemoryError retry up to three times with a doubled sample size
        while (errcnt < 3) {
            try {
                // decodeFile returns null instead of throwing for a missing or undecodable file,
                // so the loop ends on the first pass with a null result.
                bitmap = BitmapFactory.decodeFile(fullpath, decodeOption);
                break;
            } catch (OutOfMemoryError oom) {
                decodeOption.inSampleSize *= 2;
                NLog.debug(LogTag.IMAGE_UTIL, oom.toString());
                errcnt++;
            }
        }
        return bitmap;
    }

    /**
     * Decodes through readImage and then applies the EXIF orientation. Returns null when the EXIF
     * block cannot be read, or when the decode failed and the orientation is non-zero.
     */
    public static Bitmap readImageWithExif(String fullpath, int compression) {
        Bitmap returnImg;
        Bitmap org = readImage(fullpath, compression);
        try {
            ExifInterface ei = new ExifInterface(fullpath);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int degrees = exifOrientationToDegrees(orientation);
            returnImg = rotate(org, degrees);
            // rotate gives a non-null result only for a non-zero angle, so that result is a new
            // bitmap and the unrotated one can be recycled. On null (angle 0 or out of memory),
            // the decoded bitmap is returned as it is.
            if (returnImg != null) {
                org.recycle();
            } else {
                returnImg = org;
            }
        } catch (IOException e) {
            NLog.debug(LogTag.IMAGE_UTIL, "readImageWithExif - err : " + e.toString());
            returnImg = null;
        }
        return returnImg;
    }

    /**
     * Copies the whole stream into memory in 4 KiB chunks, then decodes the bytes. Returns null
     * for an empty stream or when reading or decoding throws an Exception. Only its own byte-array
     * streams are closed here; the caller keeps ownership of stream.
     */
    public static Bitmap readImage(InputStream stream) {
        ByteArrayOutputStream byteArrayOut = null;
        ByteArrayInputStream byteArrayIn = null;
        Bitmap thumbnail = null;
        try {
            byteArrayOut = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            while (true) {
                int n = stream.read(b);
                if (-1 == n) {
                    break;
                }
                byteArrayOut.write(b, 0, n);
            }
            int nSize = byteArrayOut != null ? byteArrayOut.size() : 0;
            // A zero-length stream skips decoding and leaves thumbnail null.
            if (nSize > 0) {
                byteArrayIn = new ByteArrayInputStream(byteArrayOut.toByteArray());
                thumbnail = BitmapFactory.decodeStream(byteArrayIn);
            }
        } catch (Exception e) {
            NLog.debug(LogTag.IMAGE_UTIL, "readImage err : " + e.toString());
            return null;
        } catch (Error e) {
            // errors such as OutOfMemoryError leave the current result
        } finally {
            CommonUtil.closeQuietly(byteArrayOut);
            CommonUtil.closeQuietly(byteArrayIn);
        }
        return thumbnail;
    }

    /**
     * Returns the result of Bitmap.compress. Returns false for a null bitmap, or when opening or
     * writing the file throws. FileOutputStream truncates any existing file at filename. quality
     * uses the JPEG scale of 0 to 100.
     */
    public static boolean saveJpegDataToFile(String filename, Bitmap data, int quality) {
        boolean result = false;
        if (data == null) {
            NLog.debug("sun", "data is null!");
            return false;
        }
        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(filename);
            result = data.compress(Bitmap.CompressFormat.JPEG, quality, outStream);
        } catch (Exception e) {
            NLog.error(LogTag.IMAGE_UTIL, "saveJpegDataToFile : " + e.getMessage(), e);
        } finally {
            CommonUtil.closeQuietly(outStream);
        }
        return result;
    }

    /**
     * Same flow as saveJpegDataToFile, but writes PNG. PNG is lossless, so compress ignores
     * quality.
     */
    public static boolean savePngDataToFile(String filename, Bitmap data, int quality) {
        boolean result = false;
        if (data == null) {
            NLog.debug("sun", "data is null!");
            return false;
        }
        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(filename);
            result = data.compress(Bitmap.CompressFormat.PNG, quality, outStream);
        } catch (Exception e) {
            NLog.error(LogTag.IMAGE_UTIL, "savePngDataToFile" + e.getMessage(), e);
        } finally {
            CommonUtil.closeQuietly(outStream);
        }
        return result;
    }

    /**
     * Prefers the thumbnail embedded in the EXIF block and rotates it by the EXIF orientation.
     * Without one, it falls back to a full decode scaled to fit 240x240. Returns null on
     * IOException.
     */
    public static Bitmap getThumbnailInJpeg(String fullpath) {
        ExifInterface ei;
        BitmapFactory.Options decodeOption;
        Bitmap retImg = null;
        try {
            ei = new ExifInterface(fullpath);
            decodeOption = new BitmapFactory.Options();
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int degrees = exifOrientationToDegrees(orientation);
            if (!ei.hasThumbnail()) {
                // This path goes through loadImageWithSampling, which already applies the EXIF
                // rotation, so degrees is not applied again here.
                retImg = readImage(fullpath, 240, 240, Bitmap.Config.ARGB_8888);
            } else {
                decodeOption.inPreferredConfig = Bitmap.Config.ARGB_8888;
                byte[] byteThumb = ei.getThumbnail();
                // decodeByteArray may return null for bad thumbnail bytes. rotate then returns
                // null, and the null thumbnail itself is returned.
                Bitmap thumbnail = BitmapFactory.decodeByteArray(byteThumb, 0, byteThumb.length, decodeOption);
                Bitmap return_img = rotate(thumbnail, degrees);
                if (return_img != null) {
                    thumbnail.recycle();
                } else {
                    return_img = thumbnail;
                }
                retImg = return_img;
            }
        } catch (IOException e) {
            NLog.error(LogTag.IMAGE_UTIL, "getThumbnailInJpeg err - " + e.getMessage(), e);
        }
        return retImg;
    }

    /**
     * Finds the image's MediaStore row by its _data path and uses only the first match. It fetches
     * the stored thumbnail by row id and kind, then rotates it by the row's orientation column.
     * Returns null when the query gives no cursor or no row.
     */
    public static Bitmap getThumbnailFromGallery(ContentResolver cr, String filepath, int imageType, int sampleSize) {
        Bitmap returnImg;
        String[] proj = {"_id", "orientation"};
        String selection = "_data=?";
        String[] selectionArgs = {filepath};
        Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, selection, selectionArgs, null);
        if (cur == null) {
            returnImg = null;
        } else if (cur.getCount() == 0) {
            cur.close();
            returnImg = null;
        } else {
            cur.moveToFirst();
            int nId = cur.getInt(0);
            // The MediaStore orientation column already holds degrees (0, 90, 180, 270), so it is
            // passed to rotate without an EXIF conversion.
            int orientation = cur.getInt(1);
            Bitmap thumbnail = getThumbnailFromGallery(cr, nId, imageType, sampleSize);
            Bitmap rotated = rotate(thumbnail, orientation);
            // A non-null rotated result implies a non-null thumbnail, because rotate returns null
            // for a null source. The recycle call therefore never sees null.
            if (rotated != null) {
                thumbnail.recycle();
                returnImg = rotated;
            } else {
                returnImg = thumbnail;
            }
            cur.close();
        }
        return returnImg;
    }

    /**
     * imageType is the MediaStore thumbnail kind, such as MINI_KIND or MICRO_KIND. sampleSize
     * shrinks the stored thumbnail further during decoding.
     */
    private static Bitmap getThumbnailFromGallery(ContentResolver cr, int nId, int imageType, int sampleSize) {
        BitmapFactory.Options decodeOption = new BitmapFactory.Options();
        decodeOption.inPurgeable = true;
        decodeOption.inSampleSize = sampleSize;
        decodeOption.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return MediaStore.Images.Thumbnails.getThumbnail(cr, nId, imageType, decodeOption);
    }

    /**
     * Looks up the video's MediaStore row by exact _data path and returns the stored thumbnail of
     * the given kind for the first match. Returns null when the cursor is null or has no rows.
     */
    public static Bitmap getVideoThumbnailInGalleryDB(ContentResolver cr, String videoName, int kind) {
        Bitmap bitmap = null;
        Bitmap imgThumb = null;
        String selection = "_data=?";
        String[] selectionArgs = {videoName};
        // A null projection returns all columns, so indexes are found by name with getColumnIndex
        // below. The debug log also reads _data and bucket_display_name.
        Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs, null);
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                BitmapFactory.Options op = new BitmapFactory.Options();
                op.inSampleSize = 1;
                op.inPurgeable = true;
                if (NLog.isDebug()) {
                    NLog.debug(LogTag.IMAGE_UTIL, "video thumb id = " + id);
                    NLog.debug(LogTag.IMAGE_UTIL, "video thumb file = " + cursor.getString(cursor.getColumnIndex("_data")));
                    NLog.debug(LogTag.IMAGE_UTIL, "video thumb BUCKET_DISPLAY_NAME = " + cursor.getString(cursor.getColumnIndex("bucket_display_name")));
                }
                imgThumb = MediaStore.Video.Thumbnails.getThumbnail(cr, id, kind, op);
            }
            cursor.close();
            bitmap = imgThumb;
        }
        return bitmap;
    }

    /**
     * Maps only the three pure rotations to degrees. Normal, unknown, mirrored, transpose and
     * transverse values all give 0, so callers apply no rotation for them. For example,
     * ORIENTATION_ROTATE_90 gives 90.
     */
    public static int exifOrientationToDegrees(int exifOrientation) {
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
            case ExifInterface.ORIENTATION_TRANSPOSE:
            case ExifInterface.ORIENTATION_TRANSVERSE:
            default:
                return 0;
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
        }
    }

    /**
     * Returns null when angle is 0 or source is null, and callers read null as "keep the source".
     * On OutOfMemoryError it returns null too, so callers keep the source and do not recycle it.
     * createBitmap re-bounds the rotated result, so 90 and 270 swap width and height.
     */
    public static Bitmap rotate(Bitmap source, int angle) {
        Bitmap return_img = null;
        if (angle != 0 && source != null) {
            Matrix mat = new Matrix();
            mat.setRotate(angle, source.getWidth() / 2.0f, source.getHeight() / 2.0f);
            try {
                return_img = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), mat, true);
            } catch (OutOfMemoryError e) {
                NLog.error(LogTag.IMAGE_UTIL, "app2 rotate OutOfmemoryError : " + e.toString(), e);
                return null;
            }
        }
        return return_img;
    }

    /**
     * Returns null when the file is missing. Otherwise it decodes with the given config and sample
     * size and applies the EXIF rotation for 90, 180 or 270. Any Exception, including an
     * interrupted sleep, or an OutOfMemoryError gives null. The retry loop sleeps while holding
     * the class lock, for up to 5 x 200 ms = 1 s, and other synchronized callers wait during that
     * time.
     */
    public static synchronized Bitmap loadImageWithSampling(String filepath, int targetWidth, int targetHeight, Bitmap.Config bmConfig, int sampleSize) {
        Bitmap bitmap;
        // Both helpers return null for the same null, empty or missing path, so bmOption is
        // non-null when the else branch runs.
        BitmapFactory.Options bmOption = getBitmapOptions(filepath);
        int[] bmSize = getBitmapSize(filepath);
        if (bmSize == null) {
            bitmap = null;
        } else {
            bmOption.inPreferredConfig = bmConfig;
            // The options come from a bounds-only pass. inJustDecodeBounds must be cleared, or
            // decodeFile would again fill in only the sizes and return no pixels.
            bmOption.inJustDecodeBounds = false;
            bmOption.inSampleSize = sampleSize;
            bmOption.inPurgeable = true;
            try {
                Bitmap orgImage = BitmapFactory.decodeFile(filepath, bmOption);
                // the file may still be being written; retry up to five times
                int retry = 0;
                while (orgImage == null && retry < 5) {
                    retry++;
                    Thread.sleep(200L);
                    orgImage = BitmapFactory.decodeFile(filepath, bmOption);
                }
                // If orgImage is still null after the retries, rotate returns null and bitmap
                // falls back to that null orgImage.
                ExifInterface exif = new ExifInterface(filepath);
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                int degrees = exifOrientationToDegrees(orientation);
                // isRotated accepts exactly the orientations that exifOrientationToDegrees maps to
                // a non-zero angle, so degrees is non-zero inside this branch.
                boolean rotated = isRotated(orientation);
                if (rotated) {
                    bitmap = rotate(orgImage, degrees);
                    if (bitmap != null) {
                        orgImage.recycle();
                    } else {
                        bitmap = orgImage;
                    }
                } else {
                    bitmap = orgImage;
                }
            } catch (Exception e) {
                NLog.error(LogTag.IMAGE_UTIL, e.getMessage(), e);
                bitmap = null;
            } catch (OutOfMemoryError e) {
                NLog.error(LogTag.IMAGE_UTIL, e.getMessage(), e);
                bitmap = null;
            }
        }
        return bitmap;
    }

    /**
     * Queries the content URI for its _data column and returns the value in the first row.
     */
    public static String getVideoRealPathFromURI(ContentResolver cr, Uri contentUri) {
        String[] proj = {"_data"};
        Cursor cursor = cr.query(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow("_data");
        cursor.moveToFirst();
        String tmp = cursor.getString(column_index);
        cursor.close();
        return tmp;
    }

    /**
     * Falls back to the URI's own path when the query returns no cursor. An empty cursor makes
     * getString throw after moveToFirst fails; that exception is caught, the cursor is closed and
     * null is returned.
     */
    public static String getImageRealPathFromURI(ContentResolver cr, Uri contentUri) {
        String[] proj = {"_data"};
        Cursor cursor = cr.query(contentUri, proj, null, null, null);
        String tmp = null;
        if (cursor == null) {
            tmp = contentUri.getPath();
        } else {
            int column_index = cursor.getColumnIndexOrThrow("_data");
            cursor.moveToFirst();
            try {
                tmp = cursor.getString(column_index);
                cursor.close();
            } catch (Exception e) {
                cursor.close();
            }
        }
        return tmp;
    }

    /**
     * Decodes at full resolution (sample size 1) with EXIF rotation applied, then fits the result
     * into the target box without enlarging it. The intermediate bitmap is recycled. Returns null
     * when decoding fails.
     */
    public static final Bitmap readImage(String fullpath, int targetWidth, int targetHeight, Bitmap.Config bmConfig) {
        Bitmap retImg = null;
        Bitmap sImg = loadImageWithSampling(fullpath, targetWidth, targetHeight, bmConfig, 1);
        if (sImg != null) {
            retImg = resizeBitmap(sImg, targetWidth, targetHeight, false);
            sImg.recycle();
        }
        return retImg;
    }

    /**
     * Scales uniformly so the width matches. For example, 1080x1920 to width 540 gives rate 0.5
     * and a 540x960 result. The int casts truncate any fractional height.
     */
    public static final Bitmap resizeBitmap(Bitmap orgImage, int width) {
        float rate = (float) width / orgImage.getWidth();
        int newWidth = (int) (orgImage.getWidth() * rate);
        int newHeight = (int) (orgImage.getHeight() * rate);
        return Bitmap.createScaledBitmap(orgImage, newWidth, newHeight, true);
    }

    /**
     * The larger required value goes on the image's longer side, and a square image is treated as
     * portrait. The image is then scaled uniformly by the smaller of the two ratios. For example,
     * 4000x3000 into 240x240 gives rate min(0.08, 0.06) = 0.06, which yields 240x180.
     */
    public static final Bitmap resizeBitmap(Bitmap orgImage, int requiredWidth, int requiredHeight, boolean force) {
        int realWidth;
        int realHeight;
        if (orgImage.getWidth() > orgImage.getHeight()) {
            realWidth = requiredWidth > requiredHeight ? requiredWidth : requiredHeight;
            realHeight = requiredWidth > requiredHeight ? requiredHeight : requiredWidth;
        } else {
            realWidth = requiredWidth > requiredHeight ? requiredHeight : requiredWidth;
            realHeight = requiredWidth > requiredHeight ? requiredWidth : requiredHeight;
        }
        float rate = Math.min((float) realHeight / orgImage.getHeight(), (float) realWidth / orgImage.getWidth());
        int newWidth = (int) (orgImage.getWidth() * rate);
        int newHeight = (int) (orgImage.getHeight() * rate);
        // Scales only when the result is no larger in area, or when force is set. Otherwise it
        // returns an immutable copy at the original size. For example, 100x50 into 240x240 gives
        // 240x120; that is larger in area, so a 100x50 copy is returned.
        return (orgImage.getWidth() * orgImage.getHeight() >= newWidth * newHeight || force) ? Bitmap.createScaledBitmap(orgImage, newWidth, newHeight, true) : orgImage.copy(orgImage.getConfig(), false);
    }

    /**
     * Picks a sample size so the decoded pixel count stays within maxNumOfPixels, then decodes at
     * ARGB_8888. For example, 4000x3000 with a budget of 1,000,000 gives sample 4, which decodes
     * to 1000x750. Returns null when the bounds pass fails or memory runs out.
     */
    public static Bitmap makeBitmap(String imagePath, int maxNumOfPixels) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            // outWidth and outHeight stay -1 when the header cannot be parsed, and mCancel is set
            // if the decode was cancelled. In either case the second decode is skipped.
            if (!options.mCancel && options.outWidth != -1 && options.outHeight != -1) {
                options.inSampleSize = computeSampleSize(options, UNCONSTRAINED, maxNumOfPixels);
                options.inJustDecodeBounds = false;
                options.inDither = false;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                bitmap = BitmapFactory.decodeFile(imagePath, options);
            }
            return bitmap;
        } catch (OutOfMemoryError ex) {
            NLog.error(LogTag.IMAGE_UTIL, ex.getMessage(), ex);
            return null;
        }
    }

    /**
     * Rounds the initial size up: to a power of two when it is 8 or less (3 becomes 4, 5 becomes
     * 8), and to a multiple of 8 above that (9 becomes 16, 17 becomes 24).
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
        if (initialSize <= 8) {
            int roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
            return roundedSize;
        }
        return ((initialSize + 7) / 8) * 8;
    }

    /**
     * lowerBound is the smallest factor that meets the pixel budget, and upperBound is the largest
     * factor that keeps the shorter side at least minSideLength. When they conflict, the pixel
     * budget wins. For example, 4000x3000 with a budget of 1,000,000 and no side limit gives
     * lowerBound ceil(sqrt(12)) = 4 and upperBound 128, so the result is 4.
     */
    private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound = maxNumOfPixels == UNCONSTRAINED ? 1 : (int) Math.ceil(Math.sqrt((w * h) / maxNumOfPixels));
        int upperBound = minSideLength == UNCONSTRAINED ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        if (upperBound < lowerBound) {
            return lowerBound;
        }
        if (maxNumOfPixels != UNCONSTRAINED || minSideLength != UNCONSTRAINED) {
            return minSideLength == UNCONSTRAINED ? lowerBound : upperBound;
        }
        // Reached only when both limits are UNCONSTRAINED, which means no downsampling.
        return 1;
    }

    /**
     * File.renameTo does not copy bytes and can fail, for example across file systems. Callers get
     * only the boolean result.
     */
    public static boolean move(String oriPath, String desPath) {
        File oriFile = new File(oriPath);
        File desFile = new File(desPath);
        return oriFile.renameTo(desFile);
    }

    /**
     * Copies the file byte for byte in 1 KiB chunks, creating or truncating desPath. Returns false
     * on any IOException and closes both streams either way.
     */
    public static boolean copyImage(String oriPath, String desPath) {
        FileInputStream fInputStream = null;
        FileOutputStream fOutputStream = null;
        byte[] buffer = new byte[1024];
        try {
            fInputStream = new FileInputStream(oriPath);
            fOutputStream = new FileOutputStream(desPath);
            while (true) {
                int nRead = fInputStream.read(buffer);
                if (nRead <= 0) {
                    break;
                }
                fOutputStream.write(buffer, 0, nRead);
            }
            return true;
        } catch (IOException e) {
            NLog.error(LogTag.IMAGE_UTIL, e.getMessage(), e);
            return false;
        } finally {
            CommonUtil.closeQuietly(fInputStream);
            CommonUtil.closeQuietly(fOutputStream);
        }
    }

    /**
     * Returns null for a null, empty or missing path. Otherwise it returns bounds-only options
     * whose outWidth and outHeight hold the stored size, or -1 when the file cannot be decoded. No
     * pixel memory is allocated.
     */
    public static BitmapFactory.Options getBitmapOptions(String imagePath) {
        BitmapFactory.Options opt;
        if (imagePath == null || imagePath.length() == 0 || !new File(imagePath).exists()) {
            opt = null;
        } else {
            opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, opt);
        }
        return opt;
    }

    /**
     * Returns the options themselves, not an array. Their outWidth and outHeight give the
     * resource's decoded size without allocating pixels.
     */
    public static BitmapFactory.Options getBitmapSize(Resources res, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, opt);
        return opt;
    }

    /**
     * Returns the Euclidean distance between pointers 0 and 1, so the event must carry at least
     * two pointers. For example, points (0,0) and (3,4) give 5.
     */
    public static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt((x * x) + (y * y));
    }

    /**
     * Writes the midpoint of pointers 0 and 1 into the caller's PointF, so no object is allocated
     * per touch event. The event needs at least two pointers.
     */
    public static void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2.0f, y / 2.0f);
    }

    /**
     * Resolves the URI to a file path and checks its EXIF orientation. Returns false when the EXIF
     * block cannot be read.
     */
    public static boolean isRotated(Uri imageUri) {
        String realImagePath = getImageRealPathFromURI(ScreenshotApplication.getContext().getContentResolver(), imageUri);
        try {
            ExifInterface exif = new ExifInterface(realImagePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            return isRotated(orientation);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True only for the pure 90, 180 and 270 degree rotations. Mirrored and transposed
     * orientations count as not rotated.
     */
    public static boolean isRotated(int orientation) {
        return orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_180 || orientation == ExifInterface.ORIENTATION_ROTATE_270;
    }

    /**
     * Resolves the URI to a path and delegates. Java monitors are reentrant, so the nested
     * synchronized call on the same class lock does not block.
     */
    public static synchronized ResizedBitmap getImageWithMaxSizeSampling(Uri imageUri, int maxWidth, int maxHeight, int sampleSize) {
        String realImagePath = getImageRealPathFromURI(ScreenshotApplication.getContext().getContentResolver(), imageUri);
        return getImageWithMaxSizeSampling(realImagePath, maxWidth, maxHeight, sampleSize);
    }

    /**
     * Computes the largest size that fits the box while keeping the aspect ratio, using
     * EXIF-corrected dimensions. For example, 3000x4000 in 1080x1920: the box ratio 0.5625 is not
     * above the image ratio 0.75, so the width becomes 1080 and the height 4000*1080/3000 = 1440.
     * Returns null when the file is missing.
     */
    public static synchronized ResizedBitmap getImageWithMaxSizeSampling(String realImagePath, int maxWidth, int maxHeight, int sampleSize) {
        ResizedBitmap resizedBitmap;
        int[] savedImageSize = getBitmapSize(realImagePath);
        if (savedImageSize == null) {
            resizedBitmap = null;
        } else {
            int imageWidth = savedImageSize[0];
            int imageHeight = savedImageSize[1];
            float imageRatio = (float) imageWidth / imageHeight;
            float boundaryRatio = (float) maxWidth / maxHeight;
            int resizedBitmapWidth = imageWidth;
            int resizedBitmapHeight = imageHeight;
            if (imageWidth > maxWidth || imageHeight > maxHeight) {
                // A box that is relatively wider than the image is height-bound. For example,
                // 500x5000 in 1080x1920 gives height 1920 and width 500*1920/5000 = 192.
                if (boundaryRatio > imageRatio) {
                    resizedBitmapHeight = maxHeight;
                    resizedBitmapWidth = (imageWidth * resizedBitmapHeight) / imageHeight;
                } else {
                    resizedBitmapWidth = maxWidth;
                    resizedBitmapHeight = (imageHeight * resizedBitmapWidth) / imageWidth;
                }
            }
            // The integer division can reach 0 for extreme aspect ratios. For example, 1x5000 in
            // 1080x1920 gives width 1*1920/5000 = 0, which is clamped to 1.
            if (resizedBitmapWidth == 0) {
                resizedBitmapWidth = 1;
            }
            if (resizedBitmapHeight == 0) {
                resizedBitmapHeight = 1;
            }
            resizedBitmap = new ResizedBitmap();
            resizedBitmap.setHopefulReiszedBitmapWidth(resizedBitmapWidth);
            resizedBitmap.setHopefulResizedBitmapHeight(resizedBitmapHeight);
            // The loaded bitmap's size comes only from the file, sampleSize and EXIF rotation. The
            // computed width and height are stored alongside it as the hoped-for size.
            resizedBitmap.setBitmap(loadImageWithSampling(realImagePath, resizedBitmapWidth, resizedBitmapHeight, Bitmap.Config.ARGB_8888, sampleSize));
        }
        return resizedBitmap;
    }

    /**
     * Returns the hoped-for {width, height}, not the size of the bitmap actually shown. Returns null
     * when the file is missing.
     */
    public static synchronized int[] displayImageWithMaxSizeSampling(ImageView imageView, Uri imageUri, int maxWidth, int maxHeight, int sampleSize) {
        ResizedBitmap resizedBitmap = getImageWithMaxSizeSampling(imageUri, maxWidth, maxHeight, sampleSize);
        if (resizedBitmap == null) {
            return null;
        }
        // The bitmap set here may be null when decoding failed, yet the hoped-for size is still
        // returned.
        imageView.setImageBitmap(resizedBitmap.getBitmap());
        return new int[]{resizedBitmap.getHopefulReiszedBitmapWidth(), resizedBitmap.getHopefulResizedBitmapHeight()};
    }

    /**
     * Returns {width, height} as displayed. Width and height are swapped for EXIF 90 and 270,
     * while 180 keeps them. For example, a 4000x3000 JPEG tagged ROTATE_90 gives {3000, 4000}.
     * Returns null for a missing file, and the raw size if EXIF cannot be read.
     */
    public static int[] getBitmapSize(String imagePath) {
        BitmapFactory.Options savedBitmapSize = getBitmapOptions(imagePath);
        if (savedBitmapSize == null) {
            return null;
        }
        int imageWidth = savedBitmapSize.outWidth;
        int imageHeight = savedBitmapSize.outHeight;
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                int temp = imageWidth;
                imageWidth = imageHeight;
                imageHeight = temp;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new int[]{imageWidth, imageHeight};
    }

    /**
     * Chooses the thumbnail width from the default display's pixel width: 240 gives 150, 320 gives
     * 230, and any other width gives 390.
     */
    public static int dynamicThumbnailWidth(Context mContext) {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int deviceWidth = metrics.widthPixels;
        return deviceWidth == 240 ? 150 : deviceWidth == 320 ? 230 : 390;
    }

    /**
     * Scales the height in proportion to the thumbnail width. For example, 230 with 1080x1920
     * gives 441600/1080 = 408 after integer division. A realWidth of 0 throws ArithmeticException,
     * which is caught, and 0 is returned.
     */
    public static int getThumnailHeight(int thumnailWidth, int realWidth, int realHeight) {
        int result = 0;
        try {
            result = (thumnailWidth * realHeight) / realWidth;
            return result;
        } catch (Exception e) {
            return result;
        }
    }

    /**
     * new File(path) throws NullPointerException for a null path; otherwise this is a plain
     * existence check.
     */
    public static boolean isImageExisted(String path) {
        return new File(path).exists();
    }

    /**
     * Opens an HTTP connection and decodes the body with the caller's options. An IOException is
     * swallowed and gives null. When options request bounds only, the result is null but outWidth
     * and outHeight are filled in, which is how decodeSampledBitmapFromUrl uses it.
     */
    public static Bitmap getBitmapFromUrl(String url, BitmapFactory.Options options) {
        Bitmap myBitmap = null;
        HttpURLConnection conn = null;
        try {
            URL myUrl = new URL(url);
            conn = (HttpURLConnection) myUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            myBitmap = BitmapFactory.decodeStream(is, null, options);
            is.close();
        } catch (IOException e) {
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return myBitmap;
    }

    /**
     * Divides each side by its requested size, rounds, and keeps the smaller ratio so the limiting
     * side stays near the request. For example, 4000x3000 against 1080x1920 gives width
     * round(3.70) = 4 and height round(1.56) = 2, so the result is 2. The decoder rounds values
     * that are not powers of two down to one.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int height_rate = Math.round((float) height / reqHeight);
            int width_rate = Math.round((float) width / reqWidth);
            if (height_rate < width_rate) {
                inSampleSize = height_rate;
            } else {
                inSampleSize = width_rate;
            }
        }
        return inSampleSize;
    }

    /**
     * Two-pass decode: bounds first, then pixels at the computed sample size. No EXIF rotation is
     * applied.
     */
    public static Bitmap decodeSampledBitmapFromFile(String pathname, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathname, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathname, options);
    }

    /**
     * The bounds pass consumed the first download, so the image is fetched again for the pixel
     * decode. Returns null when either fetch fails.
     */
    public static Bitmap decodeSampledBitmapFromUrl(String url, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        getBitmapFromUrl(url, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return getBitmapFromUrl(url, options);
    }

    /**
     * Only BitmapDrawable instances are changed. mutate() comes first so the repeat tile mode does
     * not spread to other drawables that share the same loaded state.
     */
    public static void makeDrawableRepeat(Drawable object) {
        if (object instanceof BitmapDrawable) {
            BitmapDrawable tile = (BitmapDrawable) object;
            tile.mutate();
            tile.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
    }

    /**
     * The minimum sample size follows the pixel value of R.dimen.dp: 1 below 2.0, 2 at exactly
     * 2.0, and 4 above it. The final sample is used only when the image area is at least the
     * thumbnail area. RGB_565 uses half the memory of ARGB_8888 and keeps no alpha.
     */
    public static Bitmap decodeSampledBitmapForThumbnail(String imagePath, int thumbWidth, int thumbHeight) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, option);
        int minimumSampleSize = 4;
        float dp = ScreenshotApplication.getContext().getResources().getDimension(R.dimen.dp);
        if (dp < 2.0d) {
            minimumSampleSize = 1;
        } else if (dp == 2.0d) {
            minimumSampleSize = 2;
        }
        if (option.outHeight * option.outWidth >= thumbWidth * thumbHeight) {
            // This is the largest power of two not above outHeight/thumbHeight, using integer
            // division. For example, 4000/300 = 13 gives 8, and with dp 3.0 the result is max(4,
            // 8) = 8. When the quotient is 0, the log is -Infinity, the power becomes 0, and the
            // minimum applies.
            int yRatio = (int) Math.pow(2.0d, (int) Math.floor(Math.log(option.outHeight / thumbHeight) / Math.log(2.0d)));
            option.inSampleSize = Math.max(minimumSampleSize, yRatio);
        }
        option.inJustDecodeBounds = false;
        option.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(imagePath, option);
    }

    /**
     * Downloads to a temporary file, re-encodes it as JPEG at quality 75 and scaled toward screen
     * size into saveName without auto-rotation, then deletes the temporary file. Returns null only
     * when the download yields no bytes. Otherwise it returns the URI of saveName, including after
     * a logged exception.
     */
    public static Uri processingImageFromUrl(Context context, String url, String saveName) {
        File imgFile = new File(saveName);
        try {
            String tempFile = FileUtil.getFilePathWithPrefix("temp", "temp_" + System.currentTimeMillis());
            int imageSize = downloadFile(url, tempFile);
            if (imageSize <= 0) {
                return null;
            }
            saveImageFile(context, 75, imgFile, new File(tempFile), false);
            FileUtil.delete(tempFile);
        } catch (FileNotFoundException e) {
            NLog.error(TAG, "잘못된 파일이 선택되었습니다.");
        } catch (IOException e) {
            NLog.error(TAG, "파일 처리중 오류가 발생하였습니다.");
        }
        return Uri.fromFile(imgFile);
    }

    /**
     * Bounds decoding consumes its stream, so the source file is opened twice: once for bounds and
     * once for pixels. Output goes to toFile when external memory is available; otherwise it goes
     * to an app-private file with only toFile's name. For example, a 4000x3000 photo on a
     * 1080x1920 screen with dp 3.0 gives 3000/1920 = 1, so the power of two is 1, max(4, 1) = 4,
     * and the output is 1000x750.
     */
    private static void saveImageFile(Context context, int quality, File toFile, File fromFile, boolean autoRotate) throws FileNotFoundException, IOException {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        float dp = context.getResources().getDimension(R.dimen.dp);
        int imageMaxWidth = wm.getDefaultDisplay().getWidth();
        int imageMaxHeight = wm.getDefaultDisplay().getHeight();
        int minimumSampleSize = 4;
        if (dp < 2.0f) {
            minimumSampleSize = 1;
        } else if (dp == 2.0f) {
            minimumSampleSize = 2;
        }
        InputStream boundsStream = new FileInputStream(fromFile);
        // openFileOutput with MODE_PRIVATE writes into the app's internal files directory and uses
        // only the file name, not toFile's directory.
        FileOutputStream outStream = FileUtil.isAvailableExternalMemory() ? new FileOutputStream(toFile) : context.openFileOutput(toFile.getName(), Context.MODE_PRIVATE);
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(boundsStream, null, option);
        // Downsampling happens only when the image area is at least the screen area, using the
        // same power-of-two rule as decodeSampledBitmapForThumbnail with the screen height as the
        // divisor.
        if (option.outHeight * option.outWidth >= imageMaxWidth * imageMaxHeight) {
            int yRatio = (int) Math.pow(2.0d, (int) Math.floor(Math.log(option.outHeight / imageMaxHeight) / Math.log(2.0d)));
            option.inSampleSize = Math.max(minimumSampleSize, yRatio);
        }
        boundsStream.close();
        InputStream pixelStream = new FileInputStream(fromFile);
        option.inJustDecodeBounds = false;
        Bitmap image = BitmapFactory.decodeStream(pixelStream, null, option);
        NLog.info(TAG, "option.inSampleSize : " + option.inSampleSize);
        NLog.info(TAG, "image : " + image);
        if (image != null) {
            if (autoRotate) {
                // The EXIF orientation is read from the source file, because the decoded bitmap
                // carries no metadata.
                image = restoreImageOrientation(fromFile, image);
            }
            // The pixels are already written to outStream by compress, so the bitmap can be
            // recycled right after.
            image.compress(Bitmap.CompressFormat.JPEG, quality, outStream);
            image.recycle();
        }
        pixelStream.close();
        outStream.close();
    }

    /**
     * Uses the same three rotations as exifOrientationToDegrees. preRotate turns about the origin,
     * and createBitmap re-bounds the result, so no translation is needed. Any other orientation,
     * or an IOException, returns the image unchanged.
     */
    private static Bitmap restoreImageOrientation(File imageFile, Bitmap image) {
        try {
            ExifInterface exif = new ExifInterface(imageFile.getPath());
            int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            NLog.info(TAG, "origin exifOrientation : " + exifOrientation);
            int rotate_degree = 0;
            switch (exifOrientation) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate_degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate_degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate_degree = 270;
                    break;
            }
            if (rotate_degree > 0) {
                Matrix vMatrix = new Matrix();
                vMatrix.preRotate(rotate_degree);
                image = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), vMatrix, true);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Returns the number of bytes written; 0 means the transfer failed. On an exception the output
     * file is deleted. Connect and read timeouts are 1 s each.
     */
    public static int downloadFile(String downUrl, String saveFileName) {
        URLConnection urlConn;
        InputStream inputStream = null;
        int size = 0;
        byte[] buf = new byte[BUF_SIZE];
        FileOutputStream saveFile = null;
        File outFile = new File(saveFileName);
        try {
            // The output file is created before connecting, so a failed connection leaves an empty
            // file, which the catch blocks delete.
            saveFile = new FileOutputStream(saveFileName);
            urlConn = new URL(downUrl).openConnection();
            urlConn.setReadTimeout(URL_TIMEOUT);
            urlConn.setConnectTimeout(URL_TIMEOUT);
            urlConn.setRequestProperty("User-Agent", USER_AGENT);
            inputStream = urlConn.getInputStream();
            while (true) {
                int cnt = inputStream.read(buf);
                if (cnt == -1) {
                    break;
                }
                saveFile.write(buf, 0, cnt);
                size += cnt;
            }
            saveFile.flush();
        } catch (MalformedURLException mue) {
            outFile.delete();
        } catch (IOException ioe) {
            outFile.delete();
            size = 0;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (saveFile != null) {
                    saveFile.close();
                }
            } catch (IOException ioe) {
                outFile.delete();
                size = 0;
            }
        }
        return size;
    }

    /**
     * Returns null when the download wrote no bytes. Otherwise it returns a stream over the
     * temporary file, which the caller must close.
     */
    private static InputStream openInputStreamWithDownload(String imageUrl, String tempFilePath) throws FileNotFoundException {
        int tempImageSize = downloadFile(imageUrl, tempFilePath);
        return tempImageSize == 0 ? null : new FileInputStream(tempFilePath);
    }

    /**
     * Only the exact scheme http is downloaded to a temporary file for the bounds pass; every
     * other scheme is opened through the ContentResolver. The pixel pass opens the source a second
     * time. Any Throwable, including a null scheme or a null stream at close, gives null, and the
     * finally block always deletes the temporary file.
     */
    public static Bitmap getBitmapForLazyList(String path, int IMAGE_MAX_SIZE, Context mContext) {
        Bitmap bitmap;
        String tempFilePath = FileUtil.getFilePathWithPrefix("temp", "pre_" + System.currentTimeMillis());
        try {
            Uri imageUri = Uri.parse(path);
            BitmapFactory.Options option = new BitmapFactory.Options();
            InputStream is = null;
            try {
                if (imageUri.getScheme().equals("http")) {
                    is = openInputStreamWithDownload(path, tempFilePath);
                } else {
                    is = mContext.getContentResolver().openInputStream(imageUri);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            option.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, option);
            if (option.outHeight * option.outWidth >= IMAGE_MAX_SIZE * IMAGE_MAX_SIZE) {
                // Rounds log2(longest side / IMAGE_MAX_SIZE) and raises 2 to that power. For
                // example, 3000 against 500: log(1/6)/log(0.5) = 2.585, which rounds to 3, giving
                // sample 8 and a longest side of 375.
                option.inSampleSize = (int) Math.pow(2.0d, (int) Math.round(Math.log((double) IMAGE_MAX_SIZE / Math.max(option.outHeight, option.outWidth)) / Math.log(0.5d)));
            }
            option.inJustDecodeBounds = false;
            is.close();
            try {
                if (imageUri.getScheme().equals("http")) {
                    // The second http fetch reads the URL directly through getContent rather than
                    // the downloaded temporary file.
                    URL url = new URL(imageUri.toString());
                    is = (InputStream) url.getContent();
                } else {
                    is = mContext.getContentResolver().openInputStream(imageUri);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            bitmap = BitmapFactory.decodeStream(is, null, option);
            is.close();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        } finally {
            FileUtil.delete(tempFilePath);
        }
        return bitmap;
    }

    /**
     * Lists the images in the capture folder's bucket, newest date_modified first. Rows whose
     * _size is 0 are skipped. Returns an empty list, never null, when nothing matches.
     */
    public static ArrayList<CaptureImage> getCaptureImageList(ContentResolver cr) {
        ArrayList<CaptureImage> imageList = new ArrayList<>();
        String[] proj = {"_data", "_size", "width", "height"};
        String[] projSimple = {"_data", "_size"};
        String selection = "bucket_display_name=?";
        String[] directoryArgs = {String.valueOf(ScreenshotInfo.getScreenCaptureFolderName())};
        Cursor cur = null;
        try {
            cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, selection, directoryArgs, "date_modified DESC");
        } catch (SQLiteException e) {
            // older media stores lack the width and height columns
            cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projSimple, selection, directoryArgs, "date_modified DESC");
        }
        if (cur != null) {
            if (cur.getCount() != 0) {
                cur.moveToFirst();
                while (!cur.isAfterLast()) {
                    String imagePath = cur.getString(0);
                    if (cur.getInt(1) == 0) {
                        cur.moveToNext();
                    } else {
                        CaptureImage captureImage = new CaptureImage();
                        captureImage.setImagePath(imagePath);
                        // Only the full projection has more than two columns, so width and height
                        // are set only when the first query succeeded.
                        if (cur.getColumnCount() > 2) {
                            captureImage.setWidth(cur.getInt(2));
                            captureImage.setHeight(cur.getInt(3));
                        }
                        imageList.add(captureImage);
                        cur.moveToNext();
                    }
                }
            }
            cur.close();
        }
        return imageList;
    }

    /**
     * Returns the newest row in the capture bucket whose _size is non-zero, or null when there is
     * none.
     */
    public static CaptureImage getLastCaptureImage(ContentResolver cr) {
        CaptureImage captureImage = null;
        String[] proj = {"_data", "_size"};
        String selection = "bucket_display_name=?";
        String[] directoryArgs = {String.valueOf(ScreenshotInfo.getScreenCaptureFolderName())};
        Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, selection, directoryArgs, "date_modified DESC");
        if (cur != null) {
            if (cur.getCount() != 0) {
                cur.moveToFirst();
                while (true) {
                    if (cur.isAfterLast()) {
                        break;
                    }
                    String imagePath = cur.getString(0);
                    if (cur.getInt(1) != 0) {
                        captureImage = new CaptureImage();
                        captureImage.setImagePath(imagePath);
                        break;
                    }
                    cur.moveToNext();
                }
            }
            cur.close();
        }
        return captureImage;
    }

    /**
     * Decodes the placeholder resource again on every call; nothing is cached.
     */
    public static Bitmap getDefaultImageBitmap() {
        return BitmapFactory.decodeResource(ScreenshotApplication.getContext().getResources(), R.drawable.ic_noimage_big);
    }

    public static Bitmap getDefaultImageBitmapSmall() {
        return BitmapFactory.decodeResource(ScreenshotApplication.getContext().getResources(), R.drawable.ic_noimage_small);
    }

    /**
     * Single-path wrapper around getDeletedMediaIdMap. Returns null when the path has no
     * MediaStore row.
     */
    public static Long getDeletedMediaId(String imagePath) {
        List<String> pathList = new ArrayList<>();
        pathList.add(imagePath);
        Map<String, Long> mediaIdMap = getDeletedMediaIdMap(pathList);
        if (CommonUtil.isNotEmptyMap(mediaIdMap)) {
            return mediaIdMap.get(imagePath);
        }
        return null;
    }

    /**
     * Scans every external image row with no selection and maps each listed path to its _id. Each
     * matched path is removed from the caller's list, so the list is changed in place and must be
     * modifiable. The scan stops early once the list is empty.
     */
    public static Map<String, Long> getDeletedMediaIdMap(List<String> pathList) {
        Map<String, Long> mediaIdMap = new HashMap<>();
        String[] projections = {"_data", "_id"};
        ContentResolver cr = ScreenshotApplication.getContext().getContentResolver();
        Cursor metaCursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projections, null, null, null);
        if (metaCursor != null) {
            try {
                if (metaCursor.moveToFirst()) {
                    do {
                        String data = metaCursor.getString(0);
                        long mediaId = metaCursor.getLong(1);
                        if (pathList.contains(data)) {
                            mediaIdMap.put(data, Long.valueOf(mediaId));
                            pathList.remove(data);
                        }
                    } while (metaCursor.moveToNext() && CommonUtil.isNotEmptyList(pathList));
                }
            } finally {
                metaCursor.close();
            }
        }
        return mediaIdMap;
    }

    /**
     * Package-private contract with a single method that supplies a Bitmap; as a functional
     * interface it can be implemented by a lambda.
     */
    interface BitmapLoadStrategy {
        Bitmap loadBitmap();
    }
}
