/*
 * Shows a short or long toast with a message given as a string or as a resource id. An existing
 * Toast passed in is reused with new text and duration; when null is passed, a new Toast is made.
 */
package com.peldatia.android.screenshot.util;

import android.content.Context;
import android.widget.Toast;

public class NToast {

    public static void showToast(Toast toast, Context ctx, int msgId, boolean shortTime) {
        showToast(toast, ctx, ctx.getString(msgId), shortTime);
    }

    public static void showToast(Toast toast, Context ctx, String msg, boolean shortTime) {
        if (toast == null) {
            toast = Toast.makeText(ctx, msg,
                    shortTime ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        } else {
            toast.setText(msg);
            toast.setDuration(shortTime ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        }

        toast.show();
    }

}
