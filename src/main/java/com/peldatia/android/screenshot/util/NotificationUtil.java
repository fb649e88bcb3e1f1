/*
 * Posts and cancels status-bar notifications through the system NotificationManager, always using
 * the context returned by ScreenshotApplication.getContext(). The three notifyEvent overloads
 * differ only in how the large icon is given. The resource-id and Uri versions turn it into a
 * Bitmap and delegate to the Bitmap version, which builds and posts the notification. Each
 * notification is keyed by an integer id, so cancelEvent with that id removes what notifyEvent
 * posted.
 */
package com.peldatia.android.screenshot.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;

import com.peldatia.android.screenshot.ScreenshotApplication;

public class NotificationUtil {
    /**
     * Ids to pass to notifyEvent and cancelEvent; posting again under an id replaces the
     * notification shown for it.
     */
    public static final int NOTI_RECEIVE_MEMO_CREATION = 10;
    public static final int NOTI_RECEIVE_MEMO_MODIFICATION = 20;
    public static final int NOTI_RECEIVE_QUICK_WRITING = 30;
    public static final int NOTI_RECEIVE_PICTURE_SAVE = 40;
    public static final int NOTI_RECEIVE_AUTH_USER = 50;

    public static boolean notifyEvent(int ntId, PendingIntent pendingIntent, int noticeSmallIcon, Bitmap noticeLargeIcon, String tickerText,
                               String contentTitle, String contentText, long eventTime) {
        Context context = ScreenshotApplication.getContext();

        NotificationManager ntMgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Auto-cancel removes the notification when the user taps it, and the timestamp shown is
        // the moment of posting.
        NotificationCompat.Builder ntfBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(noticeSmallIcon)
                .setTicker(tickerText)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());

        // A null bitmap leaves the builder without a large icon.
        if (noticeLargeIcon != null) {
            ntfBuilder.setLargeIcon(noticeLargeIcon);
        }

        // Cancelling first makes a repeat post under the same id appear as a new notification
        // rather than an update of the existing one.
        ntMgr.cancel(ntId);
        ntMgr.notify(ntId, ntfBuilder.build());

        return true;
    }

    public static boolean notifyEvent(int ntId, PendingIntent pendingIntent, int noticeSmallIcon, int noticeLargeIcon, String tickerText,
                               String contentTitle, String contentText, long eventTime) {
        Context context = ScreenshotApplication.getContext();
        Bitmap bitmapIcon = null;

        // Zero or a negative id means no large icon. A positive id must name a bitmap resource, or
        // the cast throws ClassCastException.
        if ( noticeLargeIcon > 0 ) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable)context.getResources().getDrawable(noticeLargeIcon);
            bitmapIcon = bitmapDrawable.getBitmap();
        }

        return  notifyEvent(ntId, pendingIntent, noticeSmallIcon, bitmapIcon, tickerText, contentTitle, contentText, eventTime);
    }

    public static boolean notifyEvent(int ntId, PendingIntent pendingIntent, int noticeSmallIcon, Uri noticeLargeIcon, String tickerText,
                               String contentTitle, String contentText, long eventTime) {
        // Returns false without posting anything when no image Uri is given.
        if (noticeLargeIcon == null) {
            return false;
        }

        Context context = ScreenshotApplication.getContext();
        Resources res = context.getResources();

        // The image is scaled to the platform's large-icon size, ignoring its aspect ratio, with
        // filtering off.
        int iconHeight = (int)res.getDimension(android.R.dimen.notification_large_icon_height);
        int iconWith = (int)res.getDimension(android.R.dimen.notification_large_icon_width);

        Bitmap scaledBitmap = null;

        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), noticeLargeIcon);
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, iconWith, iconHeight, false);
        } catch(Exception exception) {
            return false;
        }

        boolean ret = notifyEvent(ntId, pendingIntent, noticeSmallIcon, scaledBitmap, tickerText, contentTitle, contentText, eventTime);
        scaledBitmap.recycle();
        return ret;
    }

    public static void cancelEvent(int ntId) {
        Context context = ScreenshotApplication.getContext();
        NotificationManager ntMgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        ntMgr.cancel(ntId);
    }

}
