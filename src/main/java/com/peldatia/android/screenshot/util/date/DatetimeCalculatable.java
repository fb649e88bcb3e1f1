/*
 * Declares date and time arithmetic on Datetime: flattening, min and max, day and time
 * differences, and increase/add pairs for year, month, day, hour, minute and second, with the
 * arithmetic methods returning a Datetime.
 */
package com.peldatia.android.screenshot.util.date;

public interface DatetimeCalculatable {

  Datetime flatten();

  Datetime max(Datetime o);

  /**
   * The day difference is an int, while the time difference is a long.
   */
  int getDayDiff(Datetime o);
  long getTimeDiff(Datetime o);

  Datetime min(Datetime o);

  Datetime add(int year, int month, int date, int hour, int minute, int second);

  Datetime increaseMonth(int amount);

  Datetime addMonth(int amount);

  Datetime increaseDay(int amount);

  Datetime addDay(int amount);

  Datetime increaseYear(int amount);

  Datetime addYear(int amount);

  Datetime increaseHour(int amount);

  Datetime addHour(int amount);

  Datetime increaseMinute(int amount);

  Datetime addMinute(int amount);

  Datetime increaseSecond(int amount);

  Datetime addSecond(int amount);

  Datetime increase(int year, int month, int date, int hour, int minute, int second);
}
