package com.torsavel.postop.sdk.android.tool;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 类名称：TimeTool
 * 类描述：时间显示
 */
public class TimeTool {
	/**
	 * A millisecond time as shown in chats: "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd HH:mm"
	 * earlier this year, else "yyyy-MM-dd HH:mm".
	 */
	public static String getSukangTime(long time) {
		Calendar input = Calendar.getInstance();
		input.setTimeInMillis(time);
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		String pattern;
		if (!input.before(day)) {
			pattern = "HH:mm";
		} else {
			day.add(Calendar.DATE, -1);
			if (!input.before(day)) {
				pattern = "昨天 HH:mm";
			} else if (input.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
				pattern = "MM-dd HH:mm";
			} else {
				pattern = "yyyy-MM-dd HH:mm";
			}
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}
}
