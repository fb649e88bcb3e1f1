/*
 * Builds the Uris and Intents for getting an image. newTempImageUri makes a file Uri under a root
 * folder. The camera intent writes its capture to that Uri. The gallery intent picks any image
 * type, and the crop intent crops a source Uri into a target Uri with optional aspect and output
 * sizes.
 */
package com.peldatia.android.screenshot.util.image;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.peldatia.android.screenshot.image.ImageSelectOptions;
import com.peldatia.android.screenshot.util.FileUtil;

import java.io.File;

public class ImageSelectUtils {

  public static Uri newTempImageUri(File rootPath) {
    // The name is "tmp_" plus the current epoch milliseconds, with no extension.
    return newTempImageUri(rootPath, "tmp_" + String.valueOf(System.currentTimeMillis()));
  }

  public static Uri newTempImageUri(File rootPath, String fileName) {
    return Uri.fromFile(new File(rootPath, fileName));
  }

  public static Intent getCameraIntent(Uri uri) {
    Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
    return intent;
  }

  public static Intent getGalleryIntent() {
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_PICK);
    intent.setType("image/*");
    return intent;
  }

  public static Intent getCropIntent(Uri sourceUri, Uri targetUri, ImageSelectOptions options) {
    // This action is not a public SDK constant, so only apps that register it can handle the
    // intent.
    Intent intent = new Intent("com.android.camera.action.CROP");
    intent.setDataAndType(sourceUri, "image/*");

    // Any existing target is deleted before the crop writes to it. FileUtil.delete receives the
    // full Uri string, with the scheme included.
    String tempImageFilePath = targetUri.toString();
    FileUtil.delete(tempImageFilePath);

    intent.putExtra(MediaStore.EXTRA_OUTPUT, targetUri);
    intent.putExtra("scale", true);

    // Each crop extra is added only when its option is positive; zero or a negative value leaves
    // that extra unset.
    if (options.getCropAspectX() > 0) {
      intent.putExtra("aspectX", options.getCropAspectX());
    }
    if (options.getCropAspectY() > 0) {
      intent.putExtra("aspectY", options.getCropAspectY());
    }
    if (options.getCropOutputX() > 0) {
      intent.putExtra("outputX", options.getCropOutputX());
    }
    if (options.getCropOutputY() > 0) {
      intent.putExtra("outputY", options.getCropOutputY());
    }

    return intent;
  }
}
