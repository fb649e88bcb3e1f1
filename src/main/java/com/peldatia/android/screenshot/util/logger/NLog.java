/*
 * Static logging facade with one global threshold and a Logger that can be replaced, AndroidLogger
 * by default. The info, warn and error calls prefix the caller's file and line. The error overload
 * that takes a Throwable also reports to Flurry.
 */
package com.peldatia.android.screenshot.util.logger;

import com.peldatia.android.screenshot.log.FlurryAgentHelper;

public class NLog {

  /**
   * A lower value lets more messages through; NONE at 100 is above every threshold and silences
   * all output.
   */
  private static int level = NLog.DEBUG;

  static Logger logger = new AndroidLogger();

  public static final int DEBUG = 1;
  public static final int INFO = 2;
  public static final int WARN = 3;
  public static final int ERROR = 4;
  public static final int NONE = 100;

  public static void test(String msg) {
    NLog.debug(LogTag.TEST, msg);
  }

  public static boolean isDebug() {
    // The is* checks test for exact equality, not for a threshold.
    return level == DEBUG;
  }

  public static boolean isInfo() {
    return level == INFO;
  }

  public static boolean isWarn() {
    return level == WARN;
  }

  public static boolean isError() {
    return level == ERROR;
  }

  public static boolean isNone() {
    return level == NONE;
  }

  public static int getLevel() {
    return level;
  }

  public static void setLevel(int level) {
    NLog.level = level;
  }

  public static void setLogger(Logger logger) {
    NLog.logger = logger;
  }

  public static void debug(String tag, String msg) {
    // Unlike the other levels, debug messages get no file and line prefix.
    if (level <= DEBUG) {
      logger.debug(tag, msg);
    }
  }

  public static void info(String tag, String msg) {
    if (level <= INFO) {
      logger.info(tag, getLine() + msg);
    }
  }

  public static void warn(String tag, String msg) {
    if (level <= WARN) {
      logger.warn(tag, getLine() + msg);
    }
  }

  public static void error(String tag, String msg) {
    if (level <= ERROR) {
      logger.error(tag, getLine() + msg);
    }
  }

  public static void error(String tag, String msg, Throwable ex) {
    // At DEBUG the stack trace is printed and Flurry gets the report. At ERROR or NONE, Flurry
    // gets the report even when logcat output is off. At INFO or WARN, nothing is sent to Flurry.
    if (level == DEBUG) {
      ex.printStackTrace();
      FlurryAgentHelper.onError(tag, msg, ex);
    } else if (level >= ERROR) {
      FlurryAgentHelper.onError(tag, msg, ex);
    }
    if (level <= ERROR) {
      logger.error(tag, getLine() + msg);
    }
  }

  static String getLine() {
    // Frame 0 is getLine and frame 1 is the NLog method that called it, so frame 2 is the app code
    // that called NLog.
    StackTraceElement el = new Throwable().getStackTrace()[2];
    return el.getFileName() + "[" + el.getLineNumber() + "] ";
  }
}
