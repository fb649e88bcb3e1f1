package com.peldatia.android.screenshot.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

import com.peldatia.android.screenshot.util.FileUtil;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Two-level bitmap cache: a memory LRU sized in KB of bitmap bytes, and one PNG file per key in
 * FileUtil.getImageCacheDir()/uniqueName. Every put writes the file at once, so there is nothing
 * to flush. Caches built with the same uniqueName share the same folder.
 */
public class ImageCache {

  private final LruCache<String, Bitmap> memoryCache;
  private final File diskCacheDir;

  public ImageCache(ImageCacheParams params) {
    // A share of the heap limit, in KB, counted against the bitmaps' pixel bytes.
    int memCacheSizeKb = Math.round(params.memCacheSizePercent * Runtime.getRuntime().maxMemory() / 1024);
    memoryCache = new LruCache<String, Bitmap>(memCacheSizeKb) {
      @Override
      protected int sizeOf(String key, Bitmap bitmap) {
        return Math.max(1, bitmap.getRowBytes() * bitmap.getHeight() / 1024);
      }
    };
    diskCacheDir = params.diskCacheDir;
    diskCacheDir.mkdirs();
  }

  public Bitmap getBitmapFromMemCache(String key) {
    return memoryCache.get(key);
  }

  /**
   * Returns null when no file exists for the key or it cannot be decoded.
   */
  public Bitmap getBitmapFromDiskCache(String key) {
    File file = getDiskCacheFile(key);
    return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
  }

  /**
   * Puts the bitmap in memory and writes it to disk unless a file for the key already exists.
   * The file is written under a per-thread temporary name and then renamed, so a reader on
   * another worker never sees half a file.
   */
  public void addBitmapToCache(String key, Bitmap bitmap) {
    memoryCache.put(key, bitmap);
    File file = getDiskCacheFile(key);
    if (!file.exists()) {
      File tempFile = new File(file.getPath() + "." + Thread.currentThread().getId());
      if (ImageUtil.savePngDataToFile(tempFile.getPath(), bitmap, 100)) {
        tempFile.renameTo(file);
      } else {
        tempFile.delete();
      }
    }
  }

  public void clearCache() {
    memoryCache.evictAll();
    if (diskCacheDir.exists()) {
      FileUtil.cleanDirectory(diskCacheDir);
    }
  }

  public void flush() {
    // Files are written on every put.
  }

  /**
   * Releases the memory cache; the files stay for the next session.
   */
  public void close() {
    memoryCache.evictAll();
  }

  private File getDiskCacheFile(String key) {
    return new File(diskCacheDir, hashKey(key));
  }

  static String hashKey(String key) {
    try {
      MessageDigest digest = MessageDigest.getInstance("MD5");
      return new BigInteger(1, digest.digest(key.getBytes())).toString(16);
    } catch (NoSuchAlgorithmException e) {
      return String.valueOf(key.hashCode());
    }
  }

  public static class ImageCacheParams {
    float memCacheSizePercent = 0.1f;
    final File diskCacheDir;

    public ImageCacheParams(Context context, String uniqueName) {
      diskCacheDir = new File(FileUtil.getImageCacheDir(), uniqueName);
    }

    /**
     * percent is a fraction of Runtime.maxMemory(), for example 0.25f for a quarter.
     */
    public void setMemCacheSizePercent(float percent) {
      memCacheSizePercent = percent;
    }
  }
}
