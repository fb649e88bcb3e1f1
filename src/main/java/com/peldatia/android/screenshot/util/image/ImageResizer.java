package com.peldatia.android.screenshot.util.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Loads bitmaps into ImageViews off the UI thread. Subclasses decode in processBitmap.
 * <p>
 * Each view remembers what it last asked for through the drawable it shows while loading: an
 * AsyncDrawable that points to the task loading that data. A task only sets its result if the
 * view still shows its AsyncDrawable, so a recycled view never gets an older image.
 */
public abstract class ImageResizer {
  private static final int FADE_IN_TIME = 200;
  private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
    @Override
    public Thread newThread(Runnable runnable) {
      Thread thread = new Thread(runnable, "ImageResizer");
      thread.setDaemon(true);
      thread.setPriority(Thread.MIN_PRIORITY);
      return thread;
    }
  });

  protected final Resources resources;
  protected final int imageSize;
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private final Object pauseWorkLock = new Object();
  private ImageCache imageCache;
  private Bitmap loadingBitmap;
  private boolean fadeInBitmap = true;
  private boolean pauseWork = false;
  private volatile boolean exitTasksEarly = false;

  protected ImageResizer(Context context, int imageSize) {
    this.resources = context.getResources();
    this.imageSize = imageSize;
  }

  /** Decodes the bitmap for data on a worker thread. */
  protected abstract Bitmap processBitmap(Object data);

  public void setLoadingImage(int resId) {
    loadingBitmap = BitmapFactory.decodeResource(resources, resId);
  }

  /**
   * Gives this fetcher its own memory cache; the disk folder is shared by every fetcher using the
   * same uniqueName.
   */
  public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
    imageCache = new ImageCache(cacheParams);
  }

  public void setImageFadeIn(boolean fadeIn) {
    fadeInBitmap = fadeIn;
  }

  public void loadImage(Object data, ImageView imageView) {
    loadImage(data, imageView, null);
  }

  /**
   * A memory-cache hit is shown at once. Otherwise the loading image is shown, the progress bar
   * (if any) is made visible, and a task looks in the disk cache and then calls processBitmap.
   */
  public void loadImage(Object data, ImageView imageView, ProgressBar progressBar) {
    Bitmap bitmap = imageCache != null ? imageCache.getBitmapFromMemCache(String.valueOf(data)) : null;
    if (bitmap != null) {
      cancelWork(imageView);
      imageView.setImageBitmap(bitmap);
      setProgressVisibility(progressBar, View.GONE);
    } else if (cancelPotentialWork(data, imageView)) {
      BitmapWorkerTask task = new BitmapWorkerTask(data, imageView, progressBar);
      imageView.setImageDrawable(new AsyncDrawable(resources, loadingBitmap, task));
      setProgressVisibility(progressBar, View.VISIBLE);
      task.future = EXECUTOR.submit(task);
    }
  }

  /** While paused, tasks wait before loading until setPauseWork(false). */
  public void setPauseWork(boolean pause) {
    synchronized (pauseWorkLock) {
      pauseWork = pause;
      if (!pause) {
        pauseWorkLock.notifyAll();
      }
    }
  }

  /** While set, tasks skip loading and finish without touching their views. */
  public void setExitTasksEarly(boolean exitEarly) {
    exitTasksEarly = exitEarly;
  }

  public void flushCache() {
    if (imageCache != null) {
      imageCache.flush();
    }
  }

  public void closeCache() {
    if (imageCache != null) {
      imageCache.close();
    }
  }

  /** Safe to call from a worker thread. */
  public void clearCache() {
    if (imageCache != null) {
      imageCache.clearCache();
    }
  }

  private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
    Drawable drawable = imageView != null ? imageView.getDrawable() : null;
    return drawable instanceof AsyncDrawable ? ((AsyncDrawable) drawable).task : null;
  }

  private static void cancelWork(ImageView imageView) {
    BitmapWorkerTask task = getBitmapWorkerTask(imageView);
    if (task != null) {
      task.cancel();
    }
  }

  /**
   * Returns false when the view is still loading the same data; otherwise cancels the view's
   * older task, if any, and returns true. A finished task (for example one dropped by exit-early)
   * does not count, so asking again for the same data starts a new one.
   */
  private static boolean cancelPotentialWork(Object data, ImageView imageView) {
    BitmapWorkerTask task = getBitmapWorkerTask(imageView);
    if (task != null) {
      if (task.data.equals(data) && !task.future.isDone()) {
        return false;
      }
      task.cancel();
    }
    return true;
  }

  private static void setProgressVisibility(ProgressBar progressBar, int visibility) {
    if (progressBar != null) {
      progressBar.setVisibility(visibility);
    }
  }

  private void setImageBitmap(ImageView imageView, Bitmap bitmap) {
    if (fadeInBitmap) {
      TransitionDrawable transition = new TransitionDrawable(new Drawable[]{
          new ColorDrawable(Color.TRANSPARENT), new BitmapDrawable(resources, bitmap)});
      imageView.setImageDrawable(transition);
      transition.startTransition(FADE_IN_TIME);
    } else {
      imageView.setImageBitmap(bitmap);
    }
  }

  /**
   * Loads one piece of data for one view. The result is posted to the main thread and set only if
   * the task was not cancelled, exit-early is off, and the view still shows this task's drawable.
   */
  private class BitmapWorkerTask implements Runnable {
    final Object data;
    private final WeakReference<ImageView> imageViewReference;
    private final ProgressBar progressBar;
    volatile Future<?> future;
    private volatile boolean cancelled = false;

    BitmapWorkerTask(Object data, ImageView imageView, ProgressBar progressBar) {
      this.data = data;
      this.imageViewReference = new WeakReference<ImageView>(imageView);
      this.progressBar = progressBar;
    }

    void cancel() {
      cancelled = true;
      if (future != null) {
        future.cancel(false);
      }
    }

    private boolean shouldStop() {
      return cancelled || exitTasksEarly;
    }

    @Override
    public void run() {
      synchronized (pauseWorkLock) {
        while (pauseWork && !cancelled) {
          try {
            pauseWorkLock.wait();
          } catch (InterruptedException e) {
            return;
          }
        }
      }
      String key = String.valueOf(data);
      Bitmap bitmap = null;
      if (imageCache != null && !shouldStop()) {
        bitmap = imageCache.getBitmapFromDiskCache(key);
      }
      if (bitmap == null && !shouldStop()) {
        bitmap = processBitmap(data);
      }
      if (bitmap == null) {
        return;
      }
      if (imageCache != null) {
        imageCache.addBitmapToCache(key, bitmap);
      }
      final Bitmap result = bitmap;
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          ImageView imageView = imageViewReference.get();
          if (!shouldStop() && imageView != null && getBitmapWorkerTask(imageView) == BitmapWorkerTask.this) {
            setImageBitmap(imageView, result);
            setProgressVisibility(progressBar, View.GONE);
          }
        }
      });
    }
  }

  /** The loading image, marking its view as waiting for the given task. */
  private static class AsyncDrawable extends BitmapDrawable {
    final BitmapWorkerTask task;

    AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask task) {
      super(res, bitmap);
      this.task = task;
    }
  }
}
