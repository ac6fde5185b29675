/*
 * Converts between times, durations and age strings for display, and gates repeated clicks.
 * getCurrentTime adds a stored offset to SystemClock.uptimeMillis and feeds getBirthdayFromAge and
 * getYear. computePassTime shares the static timeStamp with every caller, so after any accepted
 * call all calls within 200 ms are refused. dealTime and dealTime2 split a second count into
 * zero-padded fields through timeStrFormat. getSelectPosition parses the age strings written by
 * getAgeFromBirthday back into a year and month pair.
 */
package com.torsavel.postop.doctor.android.comm.tool;

import android.os.SystemClock;
import android.text.TextUtils;

import com.torsavel.postop.doctor.android.android.app.GoGoApp;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.PathUtil;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import com.torsavel.postop.sdk.android.tool.SharedPreferencesTool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 防重复点击的工具类
 */
public class TimerTool {
	
	/** 记录上一次点击时间*/
	public static long timeStamp = 0;

	/**
	 * 修改时间变为与后台时间一致
	 * @return
	 */
	public static long getCurrentTime() {
		// A stored value of 0 counts as no offset saved, so 0 is returned instead of a time, and
		// getBirthdayFromAge and getYear then work from the epoch instant.
		long differentTime = SharedPreferencesTool.getSharedPreferences(GoGoApp.getContext(), PathUtil.SP_DIFFERENCE_TIME, 0L);
		if (differentTime == 0L) {
			LogHelper.e("时间为空");
			return 0L;
		}
		
		// uptimeMillis counts from boot and pauses in deep sleep, so the sum matches the server
		// clock only if the stored offset was measured against this same clock.
		long currentTime = differentTime + SystemClock.uptimeMillis(); // 根据后台时间差矫正时间
		return currentTime;
	}

	/**
	 * 通过记录点击时间的方式防止重复点击
	 * @return
	 */
	public static boolean computePassTime() {
		long timeStampNew = SystemClock.uptimeMillis();
		boolean isPass = false;
		// Calls at uptime 1000 and 1150 give true, then false; a refused call leaves timeStamp
		// unchanged, so a third call at 1250 passes because 1250 - 1000 = 250 > 200.
		if (timeStampNew - TimerTool.timeStamp > 200) {
			TimerTool.timeStamp = timeStampNew;
			isPass = true;
		}
		return isPass;
	}
	/**
	 * 处理value显示的倒计时
	 * @param time 秒数
	 */
	public static CountDownTime dealTime(long time){
		// time is in seconds. For 90061 this gives day 1, hour 25 % 24 = 1, minute 1501 % 60 = 1
		// and second 1, so days is "1" and the rest are "01"; the days string is not padded.
		long day = 0;
		String dayStr;
		if(time >= DAY){
			day = time / 60 / 60 / 24;
		}
		
		long hour = (time / 60 / 60) % 24;
		long mi = (time / 60) % 60;
		long second = (time) % 60;
		dayStr =  String.valueOf(day);
		String hoursStr =  timeStrFormat(String.valueOf(hour)); 
		String minutesStr =  timeStrFormat(String.valueOf(mi));
		String secondStr =  timeStrFormat(String.valueOf(second));
		CountDownTime downTime = new CountDownTime();
		downTime.days = dayStr;
		downTime.hours = hoursStr;
		downTime.minutes = minutesStr;
		downTime.second = secondStr;
		return downTime;
	}

	/**
	 * Seconds in one day, hour and minute; DAY is the threshold dealTime checks before computing
	 * days.
	 */
	public static final int DAY = 86400;
	public static final int HOUR = 3600;
	public static final int MINUTE = 60;
	public static String dealTime2(long time) {
		StringBuffer returnString = new StringBuffer();
		// Hours are dropped rather than carried into minutes: 3725 seconds gives 62 % 60 = 2
		// minutes and 5 seconds, returned as 02:05.
		long mi = (time / 60) % 60;
		long second = (time) % 60;
		String minutesStr =  timeStrFormat(String.valueOf(mi));
		String secondStr =  timeStrFormat(String.valueOf(second));
		returnString.append(minutesStr).append(":").append(secondStr);
		return returnString.toString();
	}
	
	private static String timeStrFormat(String timeStr){
		// One-character values are padded, so "7" becomes "07"; three-character values lose their
		// first character, so "-12" becomes "12"; two characters and other lengths pass unchanged.
		switch (timeStr.length()) {
		case 1:
			timeStr = "0" + timeStr;
			break;
		case 3:
			timeStr = timeStr.substring(1,timeStr.length());
			break;
		default:
			break;
		}
		return timeStr;
	}
	private static long getYearLong(int year,int month){
		
		// Long literals keep the product in long arithmetic, since an int millisecond count
		// overflows past about 24.8 days; the month argument does not affect the result.
		long year_long = year * 365L * 24L * 60L * 60L * 1000L;
		
		return year_long;
	}
	private static long getMonthLong(int month){
		// Counts every month as 30 days of milliseconds, again in long arithmetic.
		long month_long =  month * 30L * 24L * 60L * 60L * 1000L;
		return month_long;
	}
	/**
	 * 根据生日时间转成年龄字串
	 * @param birthdayTime
	 * @return
	 */
	public static String getAgeFromBirthday(Long birthdayTime, long currentTime) {
		if (birthdayTime == null) {
			return "";
		}
		// Both instants are formatted in the default time zone, so the age follows local calendar
		// dates; the day of month is parsed but plays no part below.
		SimpleDateFormat format_yyyy_MM_dd = new SimpleDateFormat("yyyy-MM-dd");
		String birthdayTimeToString = format_yyyy_MM_dd.format(birthdayTime);
		String currentTimeToString = format_yyyy_MM_dd.format(currentTime);
		String[] birthdayTimeSplit = birthdayTimeToString.split("-");
		String[] currentTimeSplit = currentTimeToString.split("-");
		int birthdayTimeToInt[] = new int[3];
		int currentTimeToInt[] = new int[3];
		//转为整型数组
		for (int i = 0; i < birthdayTimeSplit.length; i++) {
			int birthday_int = Integer.parseInt(birthdayTimeSplit[i]);
			int current_int = Integer.parseInt(currentTimeSplit[i]);
			birthdayTimeToInt[i] = birthday_int;
			currentTimeToInt[i] = current_int;
		}
		String age_v = "";
		
		int month = 0;
		//月相减
		int month_int = currentTimeToInt[1] - birthdayTimeToInt[1];
		//年相减
		int year = currentTimeToInt[0] - birthdayTimeToInt[0];
		// With birth month 10, current month 3 and a year difference of 2, month is -7, then year
		// becomes 1 and month 5, shown as 1岁5个月; year is not lowered below 0.
		if (month_int < 0) {
			if (year > 0) {
				year--;
			}
			month_int += 12;
		}
		
		month = month_int;
		
		
		String age_year_str = year + "";
		String age_month_str = month_int + "";
		
		
		
		// Under 6 years, years and months are shown, and a month difference of 0 shows as less
		// than one month; from 6 up, only whole years appear.
		if (year < 6) {
			if (month == 0) {
				age_v = age_year_str + "岁小于1月";
			} else {
				age_v = age_year_str + "岁" + age_month_str + "个月";	
			}
		} else {
			age_v = age_year_str + "岁";
		}
		
		return age_v;
	}
	/**
	 * 从年龄字串中解析出岁和月
	 * @param age_str
	 * @return
	 */
	public static int[] getSelectPosition(String age_str){
		// The defaults of 40 years and 0 months are returned for empty input or text without the
		// year marker, and are kept for any part that fails to parse.
		int[] result = {40,0};
		if (TextUtils.isEmpty(age_str)|| !age_str.contains("岁")) {
			return result;
		}
		// "3岁5个月" splits into "3" and "5个月", giving {3, 5}; "45岁" splits into one element because
		// trailing empty strings are dropped, giving {45, 0}.
		String[] split = age_str.split("岁");
		if (split.length > 0) {
			try {
				int temp = Integer.parseInt(split[0]);
				result[0] = temp;
			} catch (NumberFormatException e) {
				e.printStackTrace();
				//出现异常的话,不设置
			}
		}
		if (split.length > 1) {
			String strMonth = split[1];
			if (strMonth.contains("小于")) {
				result[1] = 0;	
			} else {
				//提取出数字
				strMonth = strMonth.replaceAll("[^0-9]", "");
				// After non-digits are stripped, a month text with no digits becomes empty, fails
				// to parse and leaves the month at 0.
				try {
					int tempMonth = Integer.parseInt(strMonth);
					result[1] = tempMonth;
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	/**
	 * 根据生日时间转成年龄字串(只要整岁数)
	 * @param birthdayTime
	 * @return
	 */
	public static String getAgeYearFromBirthday(Long birthdayTime,long currentTime) {
		if (birthdayTime == null) {
			return "";
		}
		// As in getAgeFromBirthday, both dates are compared by local-zone calendar fields, here
		// including the day.
		SimpleDateFormat format_yyyy_MM_dd = new SimpleDateFormat("yyyy-MM-dd");
		String birthdayTimeToString = format_yyyy_MM_dd.format(birthdayTime);
		String currentTimeToString = format_yyyy_MM_dd.format(currentTime);
		String[] birthdayTimeSplit = birthdayTimeToString.split("-");
		String[] currentTimeSplit = currentTimeToString.split("-");
		int birthdayTimeToInt[] = new int[3];
		int currentTimeToInt[] = new int[3];
		//转为整型数组
		for (int i = 0; i < birthdayTimeSplit.length; i++) {
			int birthday_int = Integer.parseInt(birthdayTimeSplit[i]);
			int current_int = Integer.parseInt(currentTimeSplit[i]);
			birthdayTimeToInt[i] = birthday_int;
			currentTimeToInt[i] = current_int;
		}
		
		//月相减
		int month_int = currentTimeToInt[1] - birthdayTimeToInt[1];
		//年相减
		int year = currentTimeToInt[0] - birthdayTimeToInt[0];
		//日相减
		int day_int = currentTimeToInt[2] - birthdayTimeToInt[2];
		// Removes one year while the current month, or the same month with an earlier day, is
		// before the birth date. On the birthday itself, the plain year difference is returned.
		if (month_int < 0) {
			year--;
		} else if (month_int == 0) {
			if (day_int < 0) {
				year--;
			}
		}		
		String age_year_str = year + "";
		return age_year_str;
	}
	
	/**
	 * 根据岁和月数反算一个生日时间戳
	 * @param year
	 * @param month
	 */
	public static long getBirthdayFromAge(int year, int month) {
		SimpleDateFormat format_yyyy_MM_dd = new SimpleDateFormat("yyyy-MM-dd");
		// The current date comes from getCurrentTime, so with no stored offset this starts from
		// the epoch instant.
		String nowDateStr = format_yyyy_MM_dd.format(getCurrentTime());
		String[] nowDateStrSplit = nowDateStr.split("-");
		int nowYear_int = Integer.parseInt(nowDateStrSplit[0]);
		int nowMonth_int = Integer.parseInt(nowDateStrSplit[1]);
		//生日字符串
		String birthday = (nowYear_int - year) + "-" + (nowMonth_int - month) + "-" + nowDateStrSplit[2];
		
		// The month text can be 0 or negative, e.g. current month 3 minus 5 gives -2; the
		// formatter's default lenient parsing rolls this back, so 1 year 5 months before March
		// lands in October two years earlier.
		Date date = null;
		try {
			date = format_yyyy_MM_dd.parse(birthday);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date.getTime();
	}
	
	/**
	 * 根据传入的时间戳转为yyyy-MM-dd格式
	 * @param time
	 * @return
	 */
	public static String getStandardYMD(Long time) {
		// Null, 0 and negative timestamps all give an empty string.
		if (time == null || time <= 0) {
			return "";
		}
		return CommUtil.sdf_ymd.format(time);
	}
	
	/**
	 * 根据传入的时间戳转为yyyy-MM-dd HH:mm格式
	 * @param time
	 * @return
	 */
	public static String getStandardYMDHM(Long time) {
		// Only null and 0 are blanked here; a negative timestamp is still formatted.
		if (time == null || time == 0) {
			return "";
		}
		return CommUtil.sdf_ymdhm.format(time);
	}
	
	/**
	 * 根据传入的秒数，转为如  10分27秒
	 * @param second
	 * @return
	 */
	public static String getStandardMS(int second) {
		if (second <= 0) {
			return "";
		} 
		// 627 gives 10分27秒; seconds are not padded, so 65 gives 1分5秒.
		int mm = second / 60;
		int ss = second % 60;
		return mm+"分"+ss+"秒";
	}
	
	/**
	 * 根据时间戳转成yyyy-MM格式
	 * 
	 * @param time
	 * @return
	 */
	public static String getStandardYM(long time) {
		String yearMonth = CommUtil.sdf_ym.format(time);
		return yearMonth;
	}
	/**
	 * Formats only the year of the timestamp, with the shared CommUtil formatter; getYear parses
	 * this result back to an int.
	 */
	public static String getStandardY(long time) {
		String year = CommUtil.sdf_y.format(time);
		return year;
	}
	
	 /** 
	 * 根据yyyy-MM-dd转化为时间戳
     */  
    public static Long getLongFromYMD(String dateStr){      
    	Date date = null;
    	try {
			date = CommUtil.sdf_ymd.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
			// A parse failure returns null, so callers must check before unboxing;
			// getDateTimeStamp returns 0 instead.
			return null;
		}
		return date.getTime();
    }
    public static int getYear(){
    	// Uses getCurrentTime, so with no stored offset this reads the year of the epoch instant
    	// in the default zone.
    	return Integer.parseInt(getStandardY(getCurrentTime()));
    }
	/**
	 * 根据传入的结果时间字符串yyyy-MM-dd来推算其时间戳
	 * @param time
	 * @return
	 */
	 public static long getDateTimeStamp(String time){
		// A new formatter is made on each call; a parse failure leaves millis at 0, which callers
		// cannot tell apart from the epoch instant.
		java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd");
		Date date;
		long millis = 0L;
		try {
			date = format.parse(time);
			millis = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return millis;
	   
	}
    
    
    
	
}
