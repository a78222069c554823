/*
 * Schedules and cancels one-shot wall-clock alarms that broadcast to AlarmReceiver, each keyed by
 * a product id and a courseware id. setAlarm builds the intent, wraps it in a PendingIntent and
 * hands it to AlarmManager. cancelAlarm has to rebuild an intent that matches on action, data and
 * target class, because that is how Android finds the pending intent to cancel. Extras take no
 * part in that matching, so the ids travel in the extras only for the receiver to read.
 */
package cn.belvovio.yl005client.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.belvovio.yl005client.app.MicroAppContext;
import cn.belvovio.yl005client.receiver.AlarmReceiver;

public class AlarmUtils {
	public final static String COURSEWARE_ID = "coursewareId";
	public final static String PRODUCT_ID = "productId";

	/**
	 * 设置闹钟
	 * @param nextAlarmTime 下一个闹铃时间
	 * @param productId 产品id
	 * @param action 闹铃动作
	 * @param coursewareId 课件id
	 */
	public static void setAlarm(String action, int productId, long coursewareId, long nextAlarmTime) {
		Intent intentToFire = new Intent(action);
		intentToFire.putExtra(PRODUCT_ID, productId);
		intentToFire.putExtra(COURSEWARE_ID, coursewareId);
		// The request code (the ids' sum) can repeat: the data keeps each alarm apart, and an
		// intent with data goes straight to the receiver, whose filter names no data.
		intentToFire.setData(Uri.parse("alarm:" + productId + "/" + coursewareId));
		intentToFire.setClass(MicroAppContext.getAppContext(), AlarmReceiver.class);
		// The sum is computed as a long and then truncated by the cast; e.g. product 3 with
		// courseware 10 gives request code 13, the same code as product 10 with courseware 3.
		int intentRequstCode = (int) (productId + coursewareId);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				MicroAppContext.getAppContext(), intentRequstCode, intentToFire, 0);
		AlarmManager alarmManager = (AlarmManager) MicroAppContext.getAppContext()
				.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP reads nextAlarmTime as epoch milliseconds and wakes the device if it is
		// asleep; a time already past fires at once.
		alarmManager.set(AlarmManager.RTC_WAKEUP, nextAlarmTime, pendingIntent);
	}
	
	/**
	 * 取消闹铃
	 * @param action 闹铃动作
	 * @param productId 产品id
	 * @param coursewareId 课件id
	 */
	public static void cancelAlarm(String action, int productId, long coursewareId) {
		// No extras are needed here because matching ignores them, so action, data, class and
		// request code alone must equal those used in setAlarm.
		Intent intentToFire = new Intent(action);
		intentToFire.setData(Uri.parse("alarm:" + productId + "/" + coursewareId));
		intentToFire.setClass(MicroAppContext.getAppContext(), AlarmReceiver.class);
		int intentRequstCode = (int) (productId + coursewareId);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				MicroAppContext.getAppContext(), intentRequstCode, intentToFire, 0);
		AlarmManager alarmManager = (AlarmManager) MicroAppContext.getAppContext()
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
	}
}
