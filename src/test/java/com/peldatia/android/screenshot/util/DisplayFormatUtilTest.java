/*
 * Pins formatCreatedAt's output for past times on each side of every bucket edge, and
 * formatGreaterThanHundred's cap at 99.
 */
package com.peldatia.android.screenshot.util;

import static org.junit.Assert.assertEquals;

import com.peldatia.android.screenshot.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Calendar;

public class DisplayFormatUtilTest extends AppTestBase {
	private static final long SECOND = 1000;
	private static final long MINUTE = 60 * SECOND;
	private static final long HOUR = 60 * MINUTE;

	@Test
	public void formatCreatedAtBuckets() {
		long now = System.currentTimeMillis();
		// 14 s reads "just now" and 15 s starts the seconds; 90 s reads "1 minutes", so minutes
		// round down.
		assertEquals("just now", DisplayFormatUtil.formatCreatedAt(now - 14 * SECOND));
		assertEquals("15 seconds ago", DisplayFormatUtil.formatCreatedAt(now - 15 * SECOND));
		assertEquals("59 seconds ago", DisplayFormatUtil.formatCreatedAt(now - 59 * SECOND));
		assertEquals("1 minutes ago", DisplayFormatUtil.formatCreatedAt(now - 90 * SECOND));
		// One second short of an hour still reads in minutes, and exactly an hour turns to hours.
		assertEquals("59 minutes ago", DisplayFormatUtil.formatCreatedAt(now - HOUR + SECOND));
		assertEquals("1 hours ago", DisplayFormatUtil.formatCreatedAt(now - HOUR));
		assertEquals("23 hours ago", DisplayFormatUtil.formatCreatedAt(now - 24 * HOUR + SECOND));

		Calendar newYear = Calendar.getInstance();
		// This is 1 January of this year at 01:00:00. If less than a day has passed since then,
		// the shadow clock moves two days on so that the date falls past the hour bucket.
		newYear.set(newYear.get(Calendar.YEAR), Calendar.JANUARY, 1, 1, 0, 0);
		if (now - newYear.getTimeInMillis() < 24 * HOUR) {
			ShadowSystemClock.advanceBy(Duration.ofDays(2));
		}
		assertEquals("01.01", DisplayFormatUtil.formatCreatedAt(newYear.getTimeInMillis()));

		Calendar lastYear = Calendar.getInstance();
		// This is noon on 5 March of last year; a past year puts the year in front of the month
		// and day.
		lastYear.set(lastYear.get(Calendar.YEAR) - 1, Calendar.MARCH, 5, 12, 0);
		assertEquals(lastYear.get(Calendar.YEAR) + ".03.05", DisplayFormatUtil.formatCreatedAt(lastYear.getTimeInMillis()));
	}

	@Test
	public void formatGreaterThanHundredCapsAt99Plus() {
		// Up to 99 the number shows as it is; from 100 it is capped to "99+".
		assertEquals("99", DisplayFormatUtil.formatGreaterThanHundred(99));
		assertEquals("99+", DisplayFormatUtil.formatGreaterThanHundred(100));
	}
}
