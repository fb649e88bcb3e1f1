/*
 * Defines the log tags for each area of the app. All of them share one prefix, so a single logcat
 * filter on that prefix catches every tag.
 */
package com.peldatia.android.screenshot.util.logger;

public class LogTag {
  /**
   * The prefix is joined to each name when the class loads, giving for example "SHERBET_DB".
   */
  private static final String PREFIX = "SHERBET_";
  public static final String TEST = PREFIX + "TEST";
  public static final String SYSTEM = PREFIX + "SYSTEM";
  public static final String SERVICE = PREFIX + "SERVICE";
  public static final String UPGRADER = PREFIX + "UPGRADER";
  public static final String DB = PREFIX + "DB";
  public static final String IMAGE_UTIL = PREFIX + "IMAGE_UTIL";
  public static final String BACKUP = PREFIX + "BACKUP";
  public static final String RESTORE = PREFIX + "RESTORE";
  public static final String FLURRY = PREFIX + "FLURRY";
  public static final String ERROR = PREFIX + "ERROR";
}
