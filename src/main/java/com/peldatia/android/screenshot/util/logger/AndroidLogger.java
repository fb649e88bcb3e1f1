/*
 * Implements Logger by passing each level to the matching android.util.Log call and returning that
 * call's result, the number of bytes written.
 */
package com.peldatia.android.screenshot.util.logger;

import android.util.Log;

public class AndroidLogger implements Logger {
  @Override
  public int debug(String tag, String msg) {
    return Log.d(tag, msg);
  }

  @Override
  public int info(String tag, String msg) {
    return Log.i(tag, msg);
  }

  @Override
  public int verbose(String tag, String msg) {
    return Log.v(tag, msg);
  }

  @Override
  public int warn(String tag, String msg) {
    return Log.w(tag, msg);
  }

  @Override
  public int error(String tag, String msg) {
    return Log.e(tag, msg);
  }
}
