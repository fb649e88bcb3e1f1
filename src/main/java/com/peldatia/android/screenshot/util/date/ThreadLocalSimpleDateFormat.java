/*
 * Hands out one cached SimpleDateFormat per thread for each pattern and locale language, because a
 * SimpleDateFormat must not be shared between threads. Every formatter gets a shared time zone
 * that is computed once at class load from the device default's raw offset.
 */
package com.peldatia.android.screenshot.util.date;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class ThreadLocalSimpleDateFormat {
  /**
   * Serves as the zone if the static block below fails. The field initializer runs first because
   * it comes first in the source.
   */
  private static TimeZone mTimezone = TimeZone.getTimeZone("GMT+9");
  private static ThreadLocalSimpleDateFormat instance = new ThreadLocalSimpleDateFormat();
  private ThreadLocal<Map<String, SimpleDateFormat>> threadLocal =
      new ThreadLocal<Map<String, SimpleDateFormat>>() {
        protected Map<String, SimpleDateFormat> initialValue() {
          return new ConcurrentHashMap<String, SimpleDateFormat>();
        }
      };

  static {
    // getRawOffset excludes daylight saving, so the zone built here has a fixed offset that never
    // shifts with DST.
    try {
      TimeZone mytimezone = TimeZone.getDefault();
      // The offset is kept to the minute: +5:30 (19800000 ms) gives 330 minutes, so the zone
      // becomes GMT+5:30.
      int offsetMinutes = mytimezone.getRawOffset() / (1 * 60 * 1000);
      String offset = Math.abs(offsetMinutes) / 60 + ":" + String.format(Locale.US, "%02d", Math.abs(offsetMinutes) % 60);

      // The string is built from absolute values, so the sign is added here: -210 minutes gives
      // "3:30" and then GMT-3:30.
      if (offsetMinutes < 0) {
        mTimezone = TimeZone.getTimeZone("GMT-" + offset);
      } else {
        mTimezone = TimeZone.getTimeZone("GMT+" + offset);
      }
    } catch (Exception e) {
      Log.e("TEST", "GMT를 얻어오지 못해 기본 값으로 설정 합니다.", e);
    }
  }

  private ThreadLocalSimpleDateFormat() {
  }

  public static SimpleDateFormat getFormatter(String format, Locale locale) {
    SimpleDateFormat simpleDateFormat = null;
    Map<String, SimpleDateFormat> sdfMap = instance.threadLocal.get();
    // The key joins the pattern to the language code only, for example "yyyyMMdd" with "ko" gives
    // "yyyyMMddko". Locales that differ only by country therefore share one formatter.
    String key = format.concat(locale.getLanguage());
    if ((simpleDateFormat = sdfMap.get(key)) == null) {

      simpleDateFormat = new SimpleDateFormat(format, locale);
      // The zone is fixed when the formatter is created; callers that change it on the returned
      // object change it for later calls on this thread.
      simpleDateFormat.setTimeZone(mTimezone);
      sdfMap.put(key, simpleDateFormat);
      instance.threadLocal.set(sdfMap);
    }
    return simpleDateFormat;
  }

  public static SimpleDateFormat getFormatter(String format) {
    // Uses Locale.KOREA when the caller gives no locale.
    return getFormatter(format, Locale.KOREA);
  }
}
