/*
 * Sets the five-level logging contract that NLog writes through, so the output can be swapped out.
 */
package com.peldatia.android.screenshot.util.logger;

public interface Logger {

  int debug(String tag, String msg);

  int info(String tag, String msg);

  int verbose(String tag, String msg);

  int warn(String tag, String msg);

  int error(String tag, String msg);

}
