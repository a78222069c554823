/*
 * Provides calendar-grid arithmetic, date parsing and formatting, and loading of product icons
 * from assets. The month helpers take zero-based months and work on the current year from
 * Calendar.getInstance. Every formatter creates a new SimpleDateFormat on each call, so no
 * formatter state is shared between threads. The parse helpers either throw or, in formatDate,
 * return null on bad input.
 */
package cn.belvovio.yl005client.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.belvovio.yl005client.R;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CommonUtils {
	/**
	 * 获取日历每月总行数。
	 * 
	 * @param month
	 *            日历月份(0,1,2,3,...)
	 * @return 总行数
	 */
	public static int calculateMonthLine(int month) {
		int amount = 0; // 总方块数
		int remainder = 0; // 求模后值
		int quotient = 0; // 求商后值

		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DATE, 1); // day 1 first, so that e.g. the 31st does not roll into the next month
		// A lenient Calendar carries months outside 0 to 11 into a neighbouring year, e.g. 12
		// becomes January of the next year.
		calendar.set(Calendar.MONTH, month);
		amount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH); // 总方块数（各月天数）

		calendar.set(Calendar.DATE, 1);
		int firstWeek = calendar.get(Calendar.DAY_OF_WEEK);// 第一天是星期几(Calendar.DAY_OF_WEEK
															// - 1)

		remainder = amount % Constants.DAYS_IN_WEEK;
		quotient = amount / Constants.DAYS_IN_WEEK;

		int monthLine = 0;
		// This counts the rows needed to show the month in a Sunday-first grid. DAY_OF_WEEK runs
		// from 1 (Sunday) to 7 (Saturday), so 8 - firstWeek is the number of days that fit in the
		// first row, and leftover days beyond that spill into one more row. Example: 31 days
		// starting on a Saturday gives quotient 4 and remainder 3; since 3 > 1, the result is 6
		// rows. 30 days starting on a Friday gives remainder 2, which is not above 2, so the
		// result is 5 rows.
		if (remainder > (Constants.DAYS_IN_WEEK - firstWeek + 1)) {
			monthLine = quotient + 2;
		} else {
			// Only a 28-day month that starts on Sunday fills whole rows exactly, which gives 4
			// rows.
			if ((remainder == 0) && (firstWeek == Calendar.SUNDAY)) {
				monthLine = quotient;
			} else {
				monthLine = quotient + 1;
			}
		}
		return monthLine;
	}

	/**
	 * 获取指定月的天数。
	 * 
	 * @param calMonth
	 *            日历月份(0,1,2,3,...)
	 * @return 天数
	 */
	public static int getDaysInMonth(int calMonth) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DATE, 1); // day 1 first, so that e.g. the 31st does not roll into the next month
		calendar.set(Calendar.MONTH, calMonth);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 获取指定月1号对应的是星期几。
	 * 
	 * @param calMonth
	 *            日历月份(0,1,2,3,...)
	 * @return 星期几
	 */
	public static int getStartDayOfWeek(int calMonth) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.MONTH, calMonth);
		calendar.set(Calendar.DATE, 1);
		// Returns 1 for Sunday through 7 for Saturday.
		int firstDay = calendar.get(Calendar.DAY_OF_WEEK);// 1号是星期几(Calendar.DAY_OF_WEEK
															// - 1)
		return firstDay;
	}

	/**
	 * 日历(yyyy-MM-dd'T'HH:mm:ss)转成date
	 * 
	 * @param s
	 * @return
	 * @throws Exception
	 */
	public static Date string2Date(String s) throws Exception {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss");
		// parse throws ParseException when the start of s doesn't match the pattern.
		Date date = dateFormat.parse(s);
		return date;
	}

	/**
	 * date格式转换字符串（yyyy-MM-dd）
	 * 
	 * @param date
	 * @return
	 */
	public static String dateFormatYMD(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		String str = sdf.format(date);

		return str;
	}

	/**
	 * date格式转换字符串（yyyy-MM-）
	 * 
	 * @param date
	 * @return
	 */
	public static String dateFormatYM(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-");

		String str = sdf.format(date);

		return str;
	}

	/**
	 * date格式转换字符串（MM月dd日）
	 * 
	 * @param date
	 * @return
	 */
	public static String dateFormatMD(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");

		String str = sdf.format(date);

		return str;
	}

	/**
	 * date格式转换字符串（M月d日 或 MM月dd日...）
	 * 
	 * @param date
	 * @return
	 */
	public static String dateFormatMDSpec(Date date) {
		String strFomatParam = (date.getMonth() < 10) ? "M月" : "MM月";
		strFomatParam += (date.getDay() < 10) ? "d日" : "dd日";

		SimpleDateFormat sdf = new SimpleDateFormat(strFomatParam);

		String str = sdf.format(date);

		return str;
	}

	/**
	 * 根据产品id获取产品图标
	 * 
	 * @param pid
	 *            产品id
	 * @return
	 */
	public static Bitmap getProductIcon(Context context, int pid) {
		Bitmap bitmap = null;
		try {
			String fileName;
			// Some product ids share one bundled asset image; e.g. 72 loads accp_s2.png, while an
			// unlisted id such as 5 loads 5.png.
			if (pid == 61 || pid == 71) {
				fileName = "accp_s1.png";
			} else if (pid == 62 || pid == 72) {
				fileName = "accp_s2.png";
			} else if (pid == 63 || pid == 73 || pid == 64) {
				fileName = "accp_y2.png";
			} else {
				fileName = pid + ".png";
			}
			InputStream is = context.getAssets().open(fileName);
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/************
	 * 描述：计算指定日期是星期几
	 * 
	 * @param date
	 * @return
	 */
	public static String getDayofWeek(Context mContext, String date) {
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(string2Date(date));
		} catch (Exception e) {
			e.printStackTrace();
			return ""; // an unreadable date shows no weekday rather than today's
		}
		String[] week = mContext.getResources().getStringArray(R.array.week);
		// R.array.week is indexed from Sunday: DAY_OF_WEEK 1 (Sunday) maps to entry 0 and Monday
		// maps to entry 1, so the array needs seven entries in that order.
		int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		String dayofweek = week[day];
		return dayofweek;
	}

	/**
	 * 日历(yyyy-MM-dd)转成date
	 * 
	 * @param s
	 * @return
	 * @throws Exception
	 */
	public static Date string2DateYYMMDD(String s) throws Exception {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = dateFormat.parse(s);
		return date;
	}

	/**
	 * 日归date转换为yyyy-mm-dd String型
	 * 
	 * @param date
	 * @return
	 */
	public static String Date2stringYYMMDD(Date date) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String strDate = dateFormat.format(date);
		return strDate;
	}

	/**
	 * 日归date转换为YYYY年mm月dd日 String型
	 * 
	 * @param date
	 * @return
	 */
	public static String Date2stringYYMMDDC(Date date) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
		String strDate = dateFormat.format(date);
		return strDate;
	}

	/**
	 * 日期格式化
	 * 
	 * @param date
	 * @return
	 */
	public static String Date2stringYYMMDDHHMMSS(Date date) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss");
		String strDate = dateFormat.format(date);
		return strDate;
	}
	
	public static Date formatDate(String time) {
		// The pattern stops at minutes. Because parse reads only the leading part that matches, an
		// input that carries seconds still parses, with the seconds dropped.
		SimpleDateFormat sdfFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
		Date date = null;
		try {
			date = sdfFormat.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The result is null when time doesn't fit the pattern.
		return date;
	}
}
