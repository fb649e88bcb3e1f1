/*
 * Declares ways to compare a Datetime with another value, a range or the current week. Most
 * overloads take an isCheckTime flag. Overloads with no Datetime argument leave the reference
 * point to the implementation.
 */
package com.peldatia.android.screenshot.util.date;

public interface DatetimeComparable {

  int compareTo(Datetime o, boolean isCheckTime);

  boolean equals(Datetime o, boolean isCheckTime);

  boolean before();

  boolean before(boolean isCheckTime);

  boolean before(Datetime o);

  boolean before(Datetime o, boolean isCheckTime);

  boolean beforeOrEquals();

  boolean beforeOrEquals(boolean isCheckTime);

  boolean beforeOrEquals(Datetime o);

  boolean beforeOrEquals(Datetime o, boolean isCheckTime);

  boolean after();

  boolean after(boolean isCheckTime);

  boolean after(Datetime o);

  boolean after(Datetime o, boolean isCheckTime);

  boolean afterOrEquals();

  boolean afterOrEquals(boolean isCheckTime);

  boolean afterOrEquals(Datetime o);

  boolean afterOrEquals(Datetime o, boolean isCheckTime);

  /**
   * The range is given as from and to; which ends count as inside is decided by the
   * implementation, and outOf mirrors between.
   */
  boolean between(Datetime from, Datetime to);

  boolean between(Datetime from, Datetime to, boolean isCheckTime);

  boolean outOf(Datetime from, Datetime to);

  boolean outOf(Datetime from, Datetime to, boolean isCheckTime);

  boolean isThisWeek();
}
