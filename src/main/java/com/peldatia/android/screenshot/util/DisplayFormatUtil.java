/*
 * Formats values for display. A creation time in milliseconds becomes a localized relative age
 * (just now, seconds, minutes or hours ago) or a dotted date, and a count is capped at a two-digit
 * label.
 */
package com.peldatia.android.screenshot.util;

import android.content.res.Resources;

import com.peldatia.android.screenshot.R;
import com.peldatia.android.screenshot.ScreenshotApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DisplayFormatUtil {

    public static String formatCreatedAt(Long createdAt) {
        Resources res = ScreenshotApplication.getContext().getResources();
        long now = System.currentTimeMillis();
        // createdAt must not be null, because unboxing it for the subtraction would throw
        // NullPointerException. A time in the future gives a negative age and falls into the first
        // branch.
        long val = (now - createdAt);

        if (val < 15 * 1000) { // 15초 이내는 just 처리, 초 단위(15초 이상)
            return res.getString(R.string.identity_cell_just_post);
        } else if (val < 60 * 1000) { // 60초 이내라면 초 단위(60초 이상)
            // The long division already truncates, so 45,500 ms gives 45 followed by the seconds
            // suffix. In the next branch, 90,000 ms gives 1 followed by the minutes suffix.
            return ((int) Math.floor(val / 1000L)) + res.getString(R.string.identity_cell_x_seconds_ago_post);
        } else if (val < 60 * 60 * 1000) { // 60분 이내라면 분 단위(1시간 이상)
            return ((int) Math.floor(val / 60L / 1000L)) + res.getString(R.string.identity_cell_x_minutes_ago_post);
        } else if (val < 24 * 60 * 60 * 1000) { // 시간 단위(하루 이상)
            return ((int) Math.floor(val / 60L / 60L / 1000L)) + res.getString(R.string.identity_cell_x_hours_ago_post);
        } else { // 날짜 "yyyy.MM.dd"(하루 지난 이후부터)
            // Both years come from Calendar in the default time zone. The year is printed only
            // when the creation year differs from the current year; otherwise only month and day
            // are shown.
            String pattern;
            int year = Calendar.getInstance().get(Calendar.YEAR);

            //다른 해 인경우 연도까지 표기
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(createdAt);
            int createdYear = cal.get(Calendar.YEAR);
            if (year == createdYear) {
                pattern = "MM.dd";
            } else {
                pattern = "yyyy.MM.dd";
            }
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.KOREA);
            return sdf.format(cal.getTime());
        }
    }

    /**
     * Values from 100 upward all become "99+", while 99 and anything below, negatives included,
     * are printed as they are.
     */
    public static String formatGreaterThanHundred(int n) {
        if (n < 100) {
            return Integer.toString(n);
        } else {
            return "99+";
        }
    }

}
