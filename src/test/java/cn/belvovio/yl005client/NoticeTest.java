/*
 * Robolectric tests that log a user in, start UpdateService by hand and then drive its alarms by
 * sending the broadcasts their PendingIntents hold. Each test checks what lands in
 * DBOperateNoticeInfo and how the main screen's information-centre rows, the notice tab and
 * NoticeDetailActivity respond. Every test begins with login, which fills main. The helpers view,
 * text, openNoticeTab, rows, tap and delete all read through main's fragment, so they only work
 * after it. Unread counts are checked twice: in the database through unread, and on screen through
 * the labels of the tab's two buttons.
 */
package cn.belvovio.yl005client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import cn.belvovio.yl005client.activity.LoginActivity;
import cn.belvovio.yl005client.activity.MainActivity;
import cn.belvovio.yl005client.activity.NoticeDetailActivity;
import cn.belvovio.yl005client.app.MicroAppContext;
import cn.belvovio.yl005client.db.DBOperateNoticeInfo;
import cn.belvovio.yl005client.db.DBOperateTime;
import cn.belvovio.yl005client.db.DBOperateUserInfo;
import cn.belvovio.yl005client.domain.NoticeDetailDomain;
import cn.belvovio.yl005client.domain.NoticeListDomain;
import cn.belvovio.yl005client.model.NoticeInfo;
import cn.belvovio.yl005client.service.UpdateService;
import cn.belvovio.yl005client.utils.CommonUtils;
import cn.belvovio.yl005client.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** UpdateService, the information centre's notice rows, the notice tab and the notice detail. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
	/**
	 * Actions of the two repeating alarms the service schedules; alarm() finds each one among the
	 * scheduled alarms by the action of the intent its PendingIntent saved.
	 */
	private static final String NOTICE_ALARM = "cn.belvovio.UpdateService";
	private static final String DAILY_ALARM = "cn.belvovio.updateplan";
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Reads the same database the app writes, through the test application's context, so tests can
	 * check stored rows directly.
	 */
	private final DBOperateNoticeInfo notices = new DBOperateNoticeInfo(app);
	/**
	 * Set by login and read by every view helper; it stays null until login has run.
	 */
	private MainActivity main;

	/** Logs in through LoginActivity and starts the UpdateService that the main screen asks for. */
	private void login(String passport, String password) throws Exception {
		AppDriver.server();
		// isKickOut is static, so a value left by an earlier test in the same JVM would otherwise
		// carry over into this one.
		UpdateService.isKickOut = false;
		app.getSharedPreferences("yl005", Context.MODE_PRIVATE).edit().putInt("isfirst", 0).commit();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(passport);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		main = AppDriver.next(MainActivity.class);
		// Robolectric records started services without running them. The test therefore takes the
		// recorded intent, checks that it names UpdateService, and runs create and startCommand
		// itself (flags 0, start id 1). Running it is what puts both alarms on the AlarmManager,
		// as the first test checks.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
	}

	/**
	 * Returns the first scheduled alarm whose saved intent carries the action; failing with the
	 * action's name keeps the failure readable when nothing was scheduled.
	 */
	private ScheduledAlarm alarm(String action) {
		for (ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			if (action.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
				return a;
			}
		}
		throw new AssertionError("no alarm " + action);
	}

	/** Sends the broadcast the alarm's PendingIntent carries, as AlarmManager would. */
	private void fire(String action) {
		// Robolectric never fires scheduled alarms on its own, so each run of the service's work
		// is triggered explicitly here.
		app.sendBroadcast(shadowOf(alarm(action).operation).getSavedIntent());
	}

	/** Fires the 20-minute alarm and waits until the information centre shows the new notices. */
	private void fetchNotices() {
		fire(NOTICE_ALARM);
		// Both rows leave their no-notice text only once fetched notices are stored and counted as
		// unread, so waiting on both covers the system type and the centre type.
		AppDriver.waitUntil(() -> text(R.id.tv_main_notice_school).equals(app.getString(R.string.main_schoolnotice))
				&& text(R.id.tv_main_notice_center).equals(app.getString(R.string.main_mainnotice)));
		AppDriver.settle();
	}

	/** A view of the main screen's fragment, which lies over the activity's own copy of its layout. */
	@SuppressWarnings("unchecked")
	private <T extends View> T view(int id) {
		// main.findViewById could return the activity's own copy of the same id, so the lookup
		// goes through the fragment registered at layout_center.
		return (T) main.getSupportFragmentManager().findFragmentById(R.id.layout_center).getView().findViewById(id);
	}

	/** What the 20-minute alarm does for one type, on this thread: the week up to the server's day. */
	private void fetchWeek(int type) throws Exception {
		// For a stored server day D the range runs from D minus 7 days to D, the same window the
		// alarm asks for; both ends are formatted by CommonUtils.
		Calendar day = Calendar.getInstance();
		day.setTime(CommonUtils.string2Date(new DBOperateTime().readTime()));
		String end = CommonUtils.Date2stringYYMMDD(day.getTime());
		day.add(Calendar.DAY_OF_MONTH, -7);
		new NoticeListDomain(app, Constants.URL_VISIT_NOTICE, type, CommonUtils.Date2stringYYMMDD(day.getTime()), end)
				.visitServerNotice();
		AppDriver.settle();
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private int unread(int type) {
		// Type 1 is the count shown on the left (system) button and type 2 the one on the right
		// (centre) button in these tests.
		return notices.readNoticeNewNum(MicroAppContext.getUID(), type);
	}

	/** Opens the notice tab through the information centre's row and waits for its list. */
	private ListView openNoticeTab(int row) {
		// A row is clickable only while it has unread notices, so this also checks that the fetch
		// reached the row.
		assertTrue(view(row).isClickable());
		view(row).performClick();
		// Tab index 2 is the notice tab; settle then lets its list load before it is read.
		assertEquals(2, ((TabHost) view(R.id.th_main)).getCurrentTab());
		ListView list = view(R.id.lv_notice);
		AppDriver.settle();
		return list;
	}

	/** The titles of the list's rows as the adapter draws them, and the footer's text if shown. */
	private static List<String> rows(ListView list) {
		// Each row is inflated fresh with no convertView, so it reflects the adapter's current
		// data. The footer row has no title view, so its whole text is used, which is how the
		// more-notices footer shows up as the last entry.
		List<String> rows = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView title = adapter.getView(i, null, list).findViewById(R.id.tv_notice_title);
			rows.add(title != null ? title.getText().toString().trim() : AppDriver.texts(adapter.getView(i, null, list)).trim());
		}
		return rows;
	}

	private NoticeDetailActivity tap(ListView list, int position) {
		// The click is sent with a null view and id 0; idling the main looper runs the posted
		// handler that starts NoticeDetailActivity.
		list.performItemClick(null, position, 0);
		shadowOf(Looper.getMainLooper()).idle();
		return AppDriver.next(NoticeDetailActivity.class);
	}

	@Test
	public void serviceFetchesTheLastSevenDaysOfNoticesEveryTwentyMinutes() throws Exception {
		login("student1", "java123");
		ScheduledAlarm noticeAlarm = alarm(NOTICE_ALARM);
		// 20 × 60 × 1000 = 1,200,000 ms between notice runs. The first trigger may be at most 50
		// ms past now, so the first run is due at once. The daily alarm repeats every 86,400,000
		// ms.
		assertEquals(20 * 60 * 1000, noticeAlarm.getIntervalMs());
		assertTrue(noticeAlarm.getTriggerAtMs() <= System.currentTimeMillis() + 50);
		assertEquals(24 * 60 * 60 * 1000, alarm(DAILY_ALARM).getIntervalMs());
		fetchNotices();
		// the stand-in's system notices of 0 to 7 days ago (ids 517 to 502), not the one of 10 days ago
		List<Integer> sys = new ArrayList<>();
		for (NoticeInfo n : notices.readDateNoticeInfos(MicroAppContext.getUID(), 1)) {
			sys.add(n.getId());
		}
		assertEquals(16, sys.size());
		assertEquals(517, (int) sys.get(0));
		assertEquals(502, (int) sys.get(15));
		// Three centre notices (type 2) arrive unread with the same fetch.
		assertEquals(3, unread(2));
		// the next run stores only notices it has not stored yet
		fetchWeek(1);
		assertEquals(16, notices.readDateNoticeInfos(MicroAppContext.getUID(), 1).size());
	}

	@Test
	public void noticeAlarmQueriesNothingWhileTheNetworkIsDown() throws Exception {
		login("student1", "java123");
		// With no active network info the app sees no connection. The alarm's broadcast then
		// stores nothing, so the count stays 0 and the centre row stays unclickable.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		fire(NOTICE_ALARM);
		AppDriver.settle();
		assertEquals(0, unread(1));
		assertFalse(view(R.id.rl_main_noticecenterview).isClickable());
		((RadioButton) view(R.id.radio_button2)).setChecked(true);
		TextView empty = view(R.id.tv_notice_nodata);
		AppDriver.waitUntil(() -> empty.getText().toString().equals(app.getString(R.string.notice_sys_fail)));
	}

	@Test
	public void dailyAlarmOnANewDayLogsInAgainAndPostsThePlanNotification() throws Exception {
		login("student1", "java123");
		DBOperateUserInfo users = new DBOperateUserInfo(app);
		int uid = MicroAppContext.getUID();
		// the last login was a day before the time table's day
		Calendar day = Calendar.getInstance();
		day.setTime(CommonUtils.string2Date(new DBOperateTime().readTime()));
		day.add(Calendar.DAY_OF_MONTH, -1);
		ContentValues values = new ContentValues();
		// Backdating updatetime by one day is what lets the daily alarm treat the server's day as
		// a new one.
		values.put("updatetime", CommonUtils.Date2stringYYMMDDHHMMSS(day.getTime()));
		users.updateUserInfo(values, uid);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// with the server unreachable the re-login gets no reply: nothing happens, and nothing crashes
		String port = System.getProperty("http.proxyPort");
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			fire(DAILY_ALARM);
			AppDriver.settle();
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		// Scans the yl005 log tag for an uncaught-exception line; together with the empty
		// notification list, this shows the failed run changed nothing visible.
		assertFalse(ShadowLog.getLogsForTag("yl005").stream().anyMatch(l -> l.msg.startsWith("uncaught exception")));
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
		// With the proxy restored, the same alarm now logs in again and posts exactly one
		// notification.
		fire(DAILY_ALARM);
		AppDriver.waitUntil(() -> shadowOf(nm).getAllNotifications().size() == 1);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// student1 has courseware today and overdue plans
		assertEquals(app.getString(R.string.notify_text, 2), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(new DBOperateTime().readTime().substring(0, 10), users.getUpdateTime(uid).substring(0, 10));
		// the login reply has no beans or skill: the re-login keeps those the user-info read stored
		assertEquals(120, users.readUserInfo(uid).getJbBean());
		assertEquals(35, users.readUserInfo(uid).getSkillValue());
	}

	@Test
	public void noticeRowsShowUnreadNoticesAndOpenTheirList() throws Exception {
		login("student1", "java123");
		assertEquals(app.getString(R.string.main_schoolnotice_null), text(R.id.tv_main_notice_school));
		assertFalse(view(R.id.rl_main_noticeschoolview).isClickable());
		fetchNotices();
		ListView list = openNoticeTab(R.id.rl_main_noticeschoolview);
		// Centre notices come newest first; the buttons carry the unread counts, 3 for the centre
		// and 16 for the system list.
		assertEquals(Arrays.asList("中心活动通知", "机房开放", "缴费提醒"), rows(list));
		assertEquals("中心通知(3)", text(R.id.btn_notice_right));
		assertEquals("系统通知(16)", text(R.id.btn_notice_left));
	}

	@Test
	public void noticeTabListsNewestFirstFifteenAPage() throws Exception {
		login("student1", "java123");
		fetchNotices();
		ListView list = openNoticeTab(R.id.rl_main_noticecenterview);
		List<String> page = rows(list);
		// 15 notices plus the footer row: the tab pages 15 at a time.
		assertEquals(16, page.size());
		assertEquals("系统维护通知", page.get(0));
		assertEquals("社团招新", page.get(14));
		assertEquals(app.getString(R.string.notice_list_more), page.get(15));
		// The footer's button loads the next page. With 16 notices in all, the list then holds 16
		// titles and no footer, so index 15 is the sixteenth notice.
		list.getAdapter().getView(15, null, list).findViewById(R.id.btn_notice_foot).performClick();
		page = rows(list);
		assertEquals(16, page.size());
		assertEquals("防诈骗提醒", page.get(15));
		// the centre list has no second page
		view(R.id.btn_notice_right).performClick();
		assertEquals(3, rows(list).size());
	}

	@Test
	public void tappingANoticeOpensItsDetailAndMarksItRead() throws Exception {
		login("student1", "java123");
		fetchNotices();
		ListView list = openNoticeTab(R.id.rl_main_noticecenterview);
		// Opening the newest system notice marks it read, so both the left button and the stored
		// count drop from 16 to 15.
		NoticeDetailActivity detail = tap(list, 0);
		assertEquals("系统通知(15)", text(R.id.btn_notice_left));
		assertEquals(15, unread(1));
		WebView page = detail.findViewById(R.id.wv_detail);
		// The content arrives asynchronously and is shown through loadDataWithBaseURL, so the test
		// waits until the shadow records a call.
		AppDriver.waitUntil(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		assertEquals("<p>本周六晚22点至24点系统维护。</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);
		NoticeInfo info = notices.readDateNoticeInfos(MicroAppContext.getUID(), 1).get(0);
		String texts = AppDriver.texts(detail);
		// The header shows the creation time's day of month (characters 8 and 9 of a yyyy-MM-dd
		// time), then the weekday from CommonUtils.getDayofWeek, then the title, one per line.
		assertTrue(texts, texts.contains(info.getCreateTime().substring(8, 10) + "\n"
				+ CommonUtils.getDayofWeek(app, info.getCreateTime()) + "\n  系统维护通知\n"));
		assertEquals(R.drawable.ic_notice_levelh,
				shadowOf(((ImageView) detail.findViewById(R.id.iv_notice_right)).getBackground()).getCreatedFromResId());
		// recreated (as after a rotation), the screen loads the same notice again
		WebView again = AppDriver.recreate(detail).findViewById(R.id.wv_detail);
		AppDriver.waitUntil(() -> shadowOf(again).getLastLoadDataWithBaseURL() != null);
		assertEquals("<p>本周六晚22点至24点系统维护。</p>", shadowOf(again).getLastLoadDataWithBaseURL().data);
		// a notice already read is not counted twice
		tap(list, 0);
		assertEquals("系统通知(15)", text(R.id.btn_notice_left));
		assertEquals(15, unread(1));
	}

	private void delete(ListView list, int position) {
		// The long-click listener is called directly with a null view. The confirmation dialog
		// must show dialog_notice_delete before its OK is pressed, and idling the looper lets the
		// deletion's follow-up run.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
		assertTrue(AppDriver.dialogTexts().contains(app.getString(R.string.dialog_notice_delete)));
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void longPressDeletesANoticeForGoodAndCountsItOnlyIfUnread() throws Exception {
		login("student1", "java123");
		fetchNotices();
		ListView list = openNoticeTab(R.id.rl_main_noticeschoolview);
		// Position 1 is an unread centre notice, so deleting it lowers the count from 3 to 2.
		delete(list, 1);
		assertEquals(Arrays.asList("中心活动通知", "缴费提醒"), rows(list));
		assertEquals(2, unread(2));
		assertEquals("中心通知(2)", text(R.id.btn_notice_right));
		// fetching the week again does not bring it back
		fetchWeek(2);
		// Two rows in the database after the refetch means the deletion is kept in storage, not
		// only removed from the list.
		assertEquals(2, notices.readDateNoticeInfos(MicroAppContext.getUID(), 2).size());
		assertEquals(2, unread(2));
		// a notice already read leaves the count as it is, also after switching lists
		tap(list, 0);
		delete(list, 0);
		// Switching lists and back redraws the label, so the count of 1 is checked as stored, not
		// just as last drawn.
		view(R.id.btn_notice_left).performClick();
		view(R.id.btn_notice_right).performClick();
		assertEquals("中心通知(1)", text(R.id.btn_notice_right));
	}

	@Test
	public void rowGoesOffOnceItsNoticesAreReadOrDeleted() throws Exception {
		login("student1", "java123");
		fetchNotices();
		ListView list = openNoticeTab(R.id.rl_main_noticeschoolview);
		// Two reads and one delete clear all three centre notices. Back on tab 0 the school row
		// returns to its no-notice text, while the centre row still has unread system notices.
		tap(list, 0);
		tap(list, 1);
		delete(list, 2);
		((RadioButton) view(R.id.radio_button0)).setChecked(true);
		AppDriver.waitUntil(() -> text(R.id.tv_main_notice_school).equals(app.getString(R.string.main_schoolnotice_null)));
		assertFalse(view(R.id.rl_main_noticeschoolview).isClickable());
		assertEquals(app.getString(R.string.main_mainnotice), text(R.id.tv_main_notice_center));
	}

	/** Stores system notices 1 to count for the logged-in user, as the service would. */
	private void saveNotices(int count) {
		// All notices share one creation time and are unread type 1 rows, so the left label shows
		// the count capped at 99.
		for (int id = 1; id <= count; id++) {
			NoticeInfo n = new NoticeInfo();
			n.setUid(MicroAppContext.getUID());
			n.setId(id);
			n.setTargetType(1);
			n.setTitle("n" + id);
			n.setCreateTime("2024-01-01T09:00:00");
			notices.saveNoticeInfo(n);
		}
	}

	@Test
	public void unreadCountOnAButtonStopsAt99() throws Exception {
		login("student1", "java123");
		// 100 unread notices, one more than the label can show.
		saveNotices(100);
		((RadioButton) view(R.id.radio_button2)).setChecked(true);
		AppDriver.waitUntil(() -> text(R.id.btn_notice_left).equals("系统通知(99)"));
	}

	@Test
	public void exactlyOnePageOfNoticesShowsNoMoreFooter() throws Exception {
		login("student1", "java123");
		// 15 notices fill exactly one page, so the list gets no footer.
		saveNotices(15);
		((RadioButton) view(R.id.radio_button2)).setChecked(true);
		AppDriver.waitUntil(() -> text(R.id.btn_notice_left).equals("系统通知(15)"));
		assertEquals(0, ((ListView) view(R.id.lv_notice)).getFooterViewsCount());
	}

	@Test
	public void trialProductShowsItsOwnMessageForAnEmptyCentreList() throws Exception {
		// The trial account has no notices: the system list shows notice_sys_fail, while the
		// centre list shows notice_center_supinfo instead.
		login("trial", "trial789");
		((RadioButton) view(R.id.radio_button2)).setChecked(true);
		TextView empty = view(R.id.tv_notice_nodata);
		AppDriver.settle();
		assertEquals(app.getString(R.string.notice_sys_fail), empty.getText().toString());
		view(R.id.btn_notice_right).performClick();
		assertEquals(app.getString(R.string.notice_center_supinfo), empty.getText().toString());
	}

	@Test
	public void emptyContentShowsTheNullMessageAndCloses() throws Exception {
		login("student1", "java123");
		fetchNotices();
		ListView list = openNoticeTab(R.id.rl_main_noticecenterview);
		// Index 3 of the centre list is the notice with empty content; opening it toasts
		// notice_detail_null and finishes the screen.
		assertEquals("空内容公告", rows(list).get(3));
		NoticeDetailActivity detail = tap(list, 3);
		AppDriver.waitForToast(R.string.notice_detail_null);
		assertTrue(detail.isFinishing());
		// a notice the server no longer has: the domain gives the same message as the page's content
		assertEquals(app.getString(R.string.notice_detail_null),
				new NoticeDetailDomain(app, Constants.URL_NOTICE_DETAIL, 999).getNoticeContent());
	}

	@Test
	public void failedRequestShowsTheFailMessageAndCloses() throws Exception {
		login("student1", "java123");
		fetchNotices();
		ListView list = openNoticeTab(R.id.rl_main_noticecenterview);
		// The same closed-port proxy as in the daily-alarm test, restored in finally. The detail
		// request fails, so the screen toasts notice_detail_fail and finishes.
		String port = System.getProperty("http.proxyPort");
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			NoticeDetailActivity detail = tap(list, 0);
			AppDriver.waitForToast(R.string.notice_detail_fail);
			assertTrue(detail.isFinishing());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void kickOutReturns102ToLogInAgainOr103ToExit() throws Exception {
		login("student1", "java123");
		fetchNotices();
		ListView list = openNoticeTab(R.id.rl_main_noticecenterview);
		// Logging the same account in elsewhere makes the next request of this session end in the
		// kick-out dialog.
		AppDriver.loginElsewhere("student1", "java123");
		NoticeDetailActivity detail = null;
		// Cancel is tried first, then OK: cancel finishes the detail with 103 and OK with 102.
		// Each pass taps the first notice again, since the previous detail has finished.
		for (int button : new int[] {R.id.tv_dialog_cancel, R.id.tv_dialog_ok}) {
			detail = tap(list, 0);
			AppDriver.waitUntil(() -> AppDriver.dialogTexts().contains(app.getString(R.string.kick_out_message)));
			ShadowDialog.getLatestDialog().findViewById(button).performClick();
			assertTrue(detail.isFinishing());
			assertEquals(button == R.id.tv_dialog_ok ? 102 : 103, shadowOf(detail).getResultCode());
		}
		// 103 would end the process; 102 takes the main screen back to the login screen
		shadowOf(main).receiveResult(detail.getIntent(), 102, null);
		AppDriver.next(LoginActivity.class);
		assertTrue(main.isFinishing());
	}
}
