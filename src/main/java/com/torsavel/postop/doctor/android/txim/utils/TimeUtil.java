/*
 * Turns a Unix timestamp in seconds into a display label relative to now. Future times and times
 * before this year get the full year-month-day. Times since today's midnight get HH:mm, and
 * yesterday's get the localised "yesterday" string. Earlier days this year get month and day. Unit
 * words come from app string resources. getChatTimeStr adds the clock time to the yesterday and
 * older labels.
 */
package com.torsavel.postop.doctor.android.txim.utils;

import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoApp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
    private TimeUtil() {

    }

    /**
     * Zero returns an empty string, and the seconds are multiplied by 1000 for Calendar. Every
     * check uses a strict before(), so an instant exactly on a boundary falls into the older
     * bucket. For example, a message at exactly today's 00:00:00 equals the midnight calendar and
     * is reported as yesterday.
     */
    public static String getTimeStr(long timeStamp) {
        if (timeStamp == 0) {
            return "";
        }
        Calendar inputTime = Calendar.getInstance();
        inputTime.setTimeInMillis(timeStamp * 1000);
        Date inputDate = inputTime.getTime();
        Calendar calendar = Calendar.getInstance();
        // A timestamp later than the current clock, for example from a skewed sender, is shown as
        // a full date rather than as today's time.
        if (calendar.before(inputTime)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy"+ GoGoApp.getContext().getResources().getString(R.string.time_year)+"MM"+ GoGoApp.getContext().getResources().getString(R.string.time_month)+"dd"+ GoGoApp.getContext().getResources().getString(R.string.time_day));
            return sdf.format(inputDate);
        }

        // Truncates the calendar to midnight at the start of today, which is the lower bound for
        // the HH:mm label.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        if (calendar.before(inputTime)) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            return sdf.format(inputDate);
        }

        // Now midnight at the start of yesterday, so this branch covers the whole previous day.
        calendar.add(Calendar.DATE, -1);

        if (calendar.before(inputTime)) {
            return GoGoApp.getContext().getResources().getString(R.string.time_yesterday);
        }

        // Moves back to today, then to 1 January at midnight of this year.
        calendar.add(Calendar.DATE, 1);
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.MONTH, 0);

        // The calendar now holds 1 January at midnight, so any time after it and before yesterday
        // gets month and day without the year.
        if (calendar.before(inputTime)) {
            SimpleDateFormat sdf = new SimpleDateFormat("M"+ GoGoApp.getContext().getResources().getString(R.string.time_month)+"d"+ GoGoApp.getContext().getResources().getString(R.string.time_day));
            return sdf.format(inputDate);
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy"+ GoGoApp.getContext().getResources().getString(R.string.time_year)+"MM"+ GoGoApp.getContext().getResources().getString(R.string.time_month)+"dd"+ GoGoApp.getContext().getResources().getString(R.string.time_day));
        return sdf.format(inputDate);
    }

    /**
     * Uses the same buckets and boundaries as getTimeStr. Results for future times and for today
     * are identical, while the yesterday, this-year and older labels also carry HH:mm.
     */
    public static String getChatTimeStr(long timeStamp) {
        if (timeStamp == 0) {
            return "";
        }
        Calendar inputTime = Calendar.getInstance();
        inputTime.setTimeInMillis(timeStamp * 1000);
        Date inputDate = inputTime.getTime();
        Calendar calendar = Calendar.getInstance();
        if (calendar.before(inputTime)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy"+ GoGoApp.getContext().getResources().getString(R.string.time_year)+"MM"+ GoGoApp.getContext().getResources().getString(R.string.time_month)+"dd"+ GoGoApp.getContext().getResources().getString(R.string.time_day));
            return sdf.format(inputDate);
        }

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        if (calendar.before(inputTime)) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            return sdf.format(inputDate);
        }

        calendar.add(Calendar.DATE, -1);

        if (calendar.before(inputTime)) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

            // Produces the localised "yesterday" word, a space and the time, for example
            // "<yesterday> 14:05".
            return GoGoApp.getContext().getResources().getString(R.string.time_yesterday)+" "+sdf.format(inputDate);
        }

        calendar.add(Calendar.DATE, 1);
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.MONTH, 0);

        if (calendar.before(inputTime)) {
            SimpleDateFormat sdf = new SimpleDateFormat("M"+ GoGoApp.getContext().getResources().getString(R.string.time_month)+"d"+ GoGoApp.getContext().getResources().getString(R.string.time_day)+" HH:mm");
            return sdf.format(inputDate);
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy"+ GoGoApp.getContext().getResources().getString(R.string.time_year)+"MM"+ GoGoApp.getContext().getResources().getString(R.string.time_month)+"dd"+ GoGoApp.getContext().getResources().getString(R.string.time_day)+" HH:mm");
        return sdf.format(inputDate);
    }

}
