/*
 * Drives the course-reminder flow under Robolectric. todaysTasks signs a student in through
 * PlanTest and opens today's task list. The other helpers click the first row's alarm icon to get
 * the time-picker dialog, read its date and time fields, and check them against the string
 * DBOperateAlarm stores and the schedule the shadow AlarmManager holds. picked and millis convert
 * between the picker's text, the stored "year-month-dayThour:minute" form and epoch milliseconds.
 * This lets a stored time be matched to an alarm's trigger time. Every test starts from
 * todaysTasks, and settle hands clean-up to AppDriver after each one.
 */
package cn.belvovio.yl005client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.belvovio.yl005client.activity.AlarmDetailActivity;
import cn.belvovio.yl005client.activity.MainActivity;
import cn.belvovio.yl005client.activity.TaskDetailActivity;
import cn.belvovio.yl005client.db.DBOperateAlarm;
import cn.belvovio.yl005client.utils.AlarmUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Course reminders: the picker on a courseware row, the alarm, its notification and detail. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
	static final long COURSEWARE = 1105; // today's first courseware in the stand-in's data, product 1
	/**
	 * Intent action passed to AlarmUtils.setAlarm for the extra alarm the second test schedules by
	 * hand.
	 */
	static final String ACTION = "action.alarm.cn.bdqn.yl005client";

	@After
	public void settle() {
		// Runs after every test through JUnit's @After.
		AppDriver.settle();
	}

	/** Today's task list, opened from the information centre's next-plan row. */
	static ListView todaysTasks() throws Exception {
		MainActivity main = PlanTest.student();
		PlanTest.tabs(main).findViewById(R.id.rl_main_planview).performClick();
		TaskDetailActivity detail = PlanTest.open(TaskDetailActivity.class,
				PlanTest.started(main, TaskDetailActivity.class, 106));
		ListView list = detail.findViewById(R.id.listView1);
		// The rows arrive after the activity opens, so this waits until PlanTest.shown reports at
		// least one; every caller then works on row 0.
		AppDriver.waitUntil(() -> !PlanTest.shown(list).isEmpty());
		return list;
	}

	static int alarmIcon(ListView list) {
		// Builds a fresh view for position 0 from the adapter, so the icon reflects the adapter's
		// current data after an alarm is set or removed.
		View row = list.getAdapter().getView(0, null, list);
		return PlanTest.res(((ImageView) row.findViewById(R.id.iv_plan_alert)).getDrawable());
	}

	static Dialog picker(ListView list) {
		list.getAdapter().getView(0, null, list).findViewById(R.id.iv_plan_alert).performClick();
		// The latest dialog Robolectric recorded is the one the icon click just opened.
		return ShadowDialog.getLatestDialog();
	}

	static String text(Dialog d, int id) {
		return PlanTest.text(d.getWindow().getDecorView(), id);
	}

	/** The time the picker shows, as the alarm table stores it. */
	static String picked(Dialog d) {
		// Month and day are zero-padded; hour and minute are used as displayed. For example, a
		// date text of Y-3-7 with hour 09 and minute 05 gives Y-03-07T09:05.
		String[] ymd = text(d, R.id.tv_date).split("-");
		return String.format("%s-%02d-%02dT%s:%s", ymd[0], Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]),
				text(d, R.id.tv_hour), text(d, R.id.tv_minute));
	}

	static long millis(String stored) {
		// Splitting on '-', 'T' and ':' yields year, month, day, hour and minute; seconds are zero
		// and the system zone is applied, so the result equals a trigger time only at a whole
		// minute in that zone.
		String[] p = stored.split("[-T:]");
		return LocalDateTime.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]),
				Integer.parseInt(p[3]), Integer.parseInt(p[4])).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	/** Sets an alarm on the first row for tomorrow at the picker's time; returns it as stored. */
	static String setForTomorrow(ListView list) {
		Dialog d = picker(list);
		// One day ahead guarantees a future time, because the picker opens at the current minute.
		d.findViewById(R.id.iv_date_next).performClick();
		String at = picked(d);
		d.findViewById(R.id.tv_confirm).performClick();
		// A successful confirm closes the picker; a refused one leaves it open.
		assertFalse(d.isShowing());
		return at;
	}

	@Test
	public void pickerRefusesPastTimesStoresFutureOnesAndChangesOrDeletesThem() throws Exception {
		ListView list = todaysTasks();
		assertEquals(R.drawable.ic_alarm, alarmIcon(list));
		Dialog d = picker(list);
		assertEquals("设置提醒时间", text(d, R.id.dialog_title));
		assertEquals(View.GONE, d.findViewById(R.id.tv_delete).getVisibility());
		// the picker opens at the current minute, which is not later than now; yesterday is past
		d.findViewById(R.id.tv_confirm).performClick();
		d.findViewById(R.id.iv_date_prev).performClick();
		d.findViewById(R.id.tv_confirm).performClick();
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("提醒时间必须晚于当前时间", ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());
		assertNull(DBOperateAlarm.getAlarmTime(1, COURSEWARE));
		// From yesterday, two steps forward land on tomorrow.
		d.findViewById(R.id.iv_date_next).performClick();
		d.findViewById(R.id.iv_date_next).performClick();
		d.findViewById(R.id.tv_confirm).performClick();
		String at = DBOperateAlarm.getAlarmTime(1, COURSEWARE);
		assertEquals(picked(d), at);
		// The stored minute and the scheduled trigger time must agree.
		assertEquals(millis(at), alarms().peekNextScheduledAlarm().triggerAtTime);
		assertEquals(R.drawable.ic_alarm_setted, alarmIcon(list));
		// an existing alarm opens the picker at its time, to change it ...
		d = picker(list);
		assertEquals("修改提醒时间", text(d, R.id.dialog_title));
		assertEquals(at, picked(d));
		d.findViewById(R.id.iv_date_next).performClick();
		d.findViewById(R.id.tv_confirm).performClick();
		at = DBOperateAlarm.getAlarmTime(1, COURSEWARE);
		// Changing the time replaces the alarm rather than adding a second one.
		assertEquals(1, alarms().getScheduledAlarms().size());
		assertEquals(millis(at), alarms().peekNextScheduledAlarm().triggerAtTime);
		// ... or to delete it
		d = picker(list);
		// Deleting removes both the stored time and the scheduled alarm, and the icon goes back to
		// the unset drawable.
		d.findViewById(R.id.tv_delete).performClick();
		assertNull(DBOperateAlarm.getAlarmTime(1, COURSEWARE));
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		assertEquals(R.drawable.ic_alarm, alarmIcon(list));
	}

	@Test
	public void firedAlarmNotifiesForTheCurrentProductAndOpensItsCourseware() throws Exception {
		ListView list = todaysTasks();
		setForTomorrow(list);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		// a later alarm of product 4 whose ids have the same sum is a second alarm with its own courseware
		AlarmUtils.setAlarm(ACTION, 4, COURSEWARE - 3, alarm.triggerAtTime + 60000);
		// Sorted order puts 1102 before 1105.
		assertEquals(Arrays.asList(COURSEWARE - 3, COURSEWARE), coursewares());
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("yl005", 0);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// an alarm of another product than the current one is dropped
		prefs.edit().putInt("productId", 4).putBoolean("sound", false).commit();
		alarm.operation.send();
		// Idling the main looper lets the broadcast be handled before the empty check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
		prefs.edit().putInt("productId", 1).commit();
		alarm.operation.send();
		AppDriver.waitUntil(() -> shadowOf(nm).getAllNotifications().size() == 1);
		// The notification id is the courseware id narrowed to int.
		Notification n = shadowOf(nm).getNotification((int) COURSEWARE);
		assertEquals(Notification.DEFAULT_VIBRATE, n.defaults);
		assertEquals("学习提醒", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("该学习《设计模式》了", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Opening the notification leads to AlarmDetailActivity for courseware 1105.
		n.contentIntent.send();
		AlarmDetailActivity detail = AppDriver.next(AlarmDetailActivity.class);
		String shown = AppDriver.texts(detail);
		assertTrue(shown, shown.contains("学习提醒\n设计模式\n常用设计模式的概念与用法\n学习状态：\n学习中\n完成进度：\n45%"));
		// After firing, the alarm for 1105 is gone from storage and the row icon, while product
		// 4's alarm stays scheduled.
		assertNull(DBOperateAlarm.getAlarmTime(1, COURSEWARE));
		assertEquals(R.drawable.ic_alarm, alarmIcon(list));
		assertEquals(Arrays.asList(COURSEWARE - 3), coursewares());
	}

	/** The courseware ids the scheduled alarms carry, in order. */
	static List<Long> coursewares() {
		List<Long> ids = new ArrayList<>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
			// Reads the "coursewareId" long extra from each pending intent, or -1 when it is
			// absent.
			ids.add(shadowOf(alarm.operation).getSavedIntent().getLongExtra("coursewareId", -1));
		}
		// Sorting keeps comparisons independent of the order the alarms were scheduled in.
		Collections.sort(ids);
		return ids;
	}
}
