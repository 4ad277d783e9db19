/*
 * Formats timestamps for display in the local time zone, picking DateUtils flags by comparing the
 * timestamp with the present. The caller supplies the Time objects, which are overwritten, so they
 * can be reused across list rows without a new allocation each time.
 */
package drasatra.invitewiz.ui;

import android.content.Context;
import android.text.format.DateUtils;
import android.text.format.Time;

import java.util.Formatter;

public final class DateFormats {

	public static long startOfToday() {
		// Returns local midnight at the start of the current day, in milliseconds.
		Time today = new Time();
		today.set(System.currentTimeMillis());
		today.hour = 0;
		today.minute = 0;
		today.second = 0;
		return today.toMillis(false /* use isDst */);
	}

	/**
	 * Format {@code millis} as a date string, or as a time string when it falls on today.
	 */
	public static String formatRelativeDate(final Context context, final long millis, final Time date, final Time now) {
		date.set(millis);
		now.setToNow();
		int flags = DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_NO_MIDNIGHT | DateUtils.FORMAT_NO_NOON
				| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR;
		if (date.year != now.year) {
			// Dates from the previous year drop the year when they fall at least 182 days (365/2
			// in integer math) after today's day of the year. With today at day 10, a date on day
			// 300 of last year passes, since 10+182=192 is at most 300, and shows no year.
			if (date.year == (now.year - 1) && now.yearDay + 365 / 2 <= date.yearDay) {
				flags = DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_NO_MIDNIGHT | DateUtils.FORMAT_NO_NOON
						| DateUtils.FORMAT_SHOW_DATE;
			} else {
				flags = DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_NO_MIDNIGHT | DateUtils.FORMAT_NO_NOON
						| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR;
			}
		} else {
			// Same year: another day shows only the date, and today shows only the time.
			if (date.yearDay != now.yearDay) {
				flags = DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_NO_MIDNIGHT | DateUtils.FORMAT_NO_NOON
						| DateUtils.FORMAT_SHOW_DATE;
			} else {
				flags = DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_NO_MIDNIGHT | DateUtils.FORMAT_NO_NOON
						| DateUtils.FORMAT_SHOW_TIME;
			}
		}
		return DateUtils.formatDateTime(context, millis, flags);
	}

	/**
	 * Format {@code millis} as a time string, preceded by the date when it does not fall on today.
	 */
	public static String formatTimeOrDate(final Context context, final long millis, final Time date, final Time now) {
		String value;
		date.set(millis);
		now.setToNow();
		// The time is always shown: alone for today, after the date for another day this year, and
		// after date and year for another year.
		int flags = DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_NO_MIDNIGHT | DateUtils.FORMAT_NO_NOON;
		if (date.year != now.year) {
			flags = DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_NO_MIDNIGHT | DateUtils.FORMAT_NO_NOON
					| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR;
		} else if (date.yearDay != now.yearDay) {
			flags = DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_NO_MIDNIGHT | DateUtils.FORMAT_NO_NOON
					| DateUtils.FORMAT_SHOW_DATE;
		}
		value = DateUtils.formatDateTime(context, millis, flags | DateUtils.FORMAT_SHOW_TIME);
		return value;
	}

	public static String formatRange(Context context, Formatter controller, long start, long end, int flags) {
		// Uses the caller's Formatter as the output buffer, then copies the result into a String.
		return DateUtils.formatDateRange(context, controller, start, end, flags).toString();
	}

}
