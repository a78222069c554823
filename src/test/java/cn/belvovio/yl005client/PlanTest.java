/*
 * Robolectric tests of the main screen's information centre and plan tab, and of the
 * TaskDetailActivity, LaterPlanActivity and MonthActivity screens they start. Expected plans are
 * not written into the tests: planned reads the school-data.json resource and places each entry at
 * its offset from serverDay, the server time stored at login, so the checks follow whatever day
 * the run falls on. The static helpers log in, open activities, reach the tabs through the
 * fragment's view and check each activity started for a result. Tests that change the stored
 * server time call login first, and open MainActivity with the returned intent only afterwards.
 * settle after each test lets late replies land before the next test begins.
 */
package cn.belvovio.yl005client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.belvovio.yl005client.activity.LaterPlanActivity;
import cn.belvovio.yl005client.activity.LoginActivity;
import cn.belvovio.yl005client.activity.MainActivity;
import cn.belvovio.yl005client.activity.MonthActivity;
import cn.belvovio.yl005client.activity.TaskDetailActivity;
import cn.belvovio.yl005client.db.DBOperateTime;
import cn.belvovio.yl005client.domain.PlanDomain;
import cn.belvovio.yl005client.fragment.MonthFragment;
import cn.belvovio.yl005client.model.PlanState;
import cn.belvovio.yl005client.utils.Constants;
import cn.belvovio.yl005client.view.ViewPager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

/** The information centre, the plan tab, task detail, the overdue list and the month calendar. */
@RunWith(RobolectricTestRunner.class)
public class PlanTest {
	/**
	 * Cell ids in Monday-to-Sunday order, indexed by DayOfWeek value minus one.
	 */
	static final int[] WEEK = {R.id.ic_monday, R.id.ic_tuesday, R.id.ic_wednesday, R.id.ic_thursday,
			R.id.ic_friday, R.id.ic_saturday, R.id.ic_sunday};
	/**
	 * The month page's seven grid rows; a row the month does not reach has no children.
	 */
	static final int[] LINES = {R.id.ll_one, R.id.ll_two, R.id.ll_three, R.id.ll_four, R.id.ll_five,
			R.id.ll_six, R.id.ll_seven};

	/** Lets the app's threads answer before the test ends, so that no reply reaches the next test. */
	@After
	public void settle() {
		AppDriver.settle();
	}

	/** Logs in through LoginActivity; returns the intent it starts the main screen with. */
	static Intent login(String passport, String password) throws Exception {
		AppDriver.server();
		RuntimeEnvironment.getApplication().getSharedPreferences("yl005", 0).edit().putInt("isfirst", 0).commit();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(passport);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		// Waits for the login reply before reading the started activity. The intent is returned
		// rather than opened, so a test can rewrite stored data such as the server time before
		// MainActivity reads it.
		AppDriver.waitUntil(() -> AppDriver.peekStarted() != null);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** MainFragment's view, the tabs the user sees (MainActivity's own center layout lies under it). */
	static View tabs(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.layout_center).getView();
	}

	/** The main screen of student1, once the information centre's plan rows have loaded. */
	static MainActivity student() throws Exception {
		MainActivity main = open(MainActivity.class, login("student1", "java123"));
		// Both rows become clickable only once their data is present, so this marks the point at
		// which the centre has loaded.
		AppDriver.waitUntil(() -> tabs(main).findViewById(R.id.rl_main_planview).isClickable()
				&& tabs(main).findViewById(R.id.rl_main_warningview).isClickable());
		return main;
	}

	/** The activity started for a result, checked for class and request code. */
	static Intent started(Activity from, Class<?> cls, int request) {
		// Each start is recorded twice, in the activity's for-result queue and in the
		// application's queue. Comparing them consumes both, so the next call sees the next start,
		// and a plain startActivity fails the check.
		ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(r.intent, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(cls.getName(), r.intent.getComponent().getClassName());
		assertEquals(request, r.requestCode);
		return r.intent;
	}

	/** The day of the server time the app stored at login. */
	static LocalDate serverDay() {
		return LocalDate.parse(new DBOperateTime().readTime().substring(0, 10));
	}

	/** Names of the courseware the stand-in's data file plans for product 1 on a day. */
	static List<String> planned(LocalDate day) throws Exception {
		// The resource is read on every call. Days are offsets from the server day, so offset -5
		// maps to serverDay minus 5. Only the first plan is read, and days that don't match add
		// nothing, because the day test sits in the inner loop's condition.
		JSONObject data = new JSONObject(new String(PlanTest.class.getResourceAsStream("/school-data.json")
				.readAllBytes(), StandardCharsets.UTF_8));
		JSONArray days = data.getJSONArray("plans").getJSONObject(0).getJSONArray("days");
		List<String> names = new ArrayList<>();
		for (int i = 0; i < days.length(); i++) {
			JSONArray c = days.getJSONObject(i).getJSONArray("courseware");
			for (int j = 0; serverDay().plusDays(days.getJSONObject(i).getInt("offset")).equals(day) && j < c.length(); j++) {
				names.add(c.getJSONObject(j).getString("name"));
			}
		}
		return names;
	}

	/** The names a task list shows (none when it is hidden). */
	static List<String> shown(ListView list) {
		List<String> names = new ArrayList<>();
		// A hidden list, or one with no adapter yet, gives an empty list, so waits on a non-empty
		// result hold until the list is both shown and filled.
		for (int i = 0; list.getVisibility() == View.VISIBLE && list.getAdapter() != null
				&& i < list.getAdapter().getCount(); i++) {
			names.add(text(list.getAdapter().getView(i, null, list), R.id.tv_plan_name));
		}
		return names;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static int res(Drawable d) {
		// Returns 0 for no drawable, and otherwise the resource the shadow recorded it was made
		// from, so backgrounds can be compared with R.drawable ids.
		return d == null ? 0 : shadowOf(d).getCreatedFromResId();
	}

	static String md(LocalDate d) {
		// Month 3, day 5 gives 03月05日, the form the week cells show for days other than the
		// relative ones.
		return String.format("%02d月%02d日", d.getMonthValue(), d.getDayOfMonth());
	}

	static View cell(View tabs, LocalDate day) {
		// Monday maps to index 0 and Sunday to 6. Only the week currently shown has cells, so the
		// day must fall in it.
		return tabs.findViewById(WEEK[day.getDayOfWeek().getValue() - 1]);
	}

	/** A pull on a day of the week: dy > 0 pulls down. */
	static void pull(View tabs, float dy) {
		// A down at y 300 and an up at y 300 + dy on one cell. With dy = 200 the tests see the
		// next week, with -200 the previous one. The wait ends once ll_timeline has scrolled back
		// to 0.
		View day = tabs.findViewById(R.id.ic_wednesday);
		day.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 300, 0));
		day.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 300 + dy, 0));
		AppDriver.waitUntil(() -> tabs.findViewById(R.id.ll_timeline).getScrollY() == 0);
	}

	@Test
	public void infoCentreShowsTheDayTheUserAndOpensItsRows() throws Exception {
		// Mounted storage lets the photo be cached as microinfo/image/student1.img, which is
		// checked after the 96-pixel bitmap appears.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = student();
		View tabs = tabs(main);
		ImageView photo = tabs.findViewById(R.id.iv_main_photo);
		AppDriver.waitUntil(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 96);
		assertTrue(new File(Environment.getExternalStorageDirectory(), "microinfo/image/student1.img").exists());
		LocalDate day = serverDay();
		// R.array.week is indexed by getValue() % 7, so Sunday is 0 and Monday is 1.
		String weekday = main.getResources().getStringArray(R.array.week)[day.getDayOfWeek().getValue() % 7];
		String shown = AppDriver.texts(tabs);
		// The validity line counts the days from the server day to the expiry, and the plan line
		// gives the count of today's courseware from the data file.
		for (String s : new String[] {day + " " + weekday, "王小明", "xiaoming", "120", "35", "Java软件开发",
				"有效期至2035年07月30日（剩余" + ChronoUnit.DAYS.between(day, LocalDate.of(2035, 7, 30)) + "天）",
				md(day) + "有2项学习计划", "您有已过期未完成的学习计划"}) {
			assertTrue(s, shown.contains(s));
		}
		assertEquals(42, ((ProgressBar) tabs.findViewById(R.id.pb_main_progress)).getProgress());
		assertTrue(((ImageView) tabs.findViewById(R.id.iv_main_producticon)).getDrawable() instanceof BitmapDrawable);
		tabs.findViewById(R.id.rl_main_warningview).performClick();
		started(main, LaterPlanActivity.class, MainActivity.LATER_PLAN_REQUEST);
		tabs.findViewById(R.id.rl_main_planview).performClick();
		// The plan row opens task detail with today's yyyy-MM-dd in detail_date and request code
		// 106.
		assertEquals(day.toString(), started(main, TaskDetailActivity.class, 106).getStringExtra("detail_date"));
	}

	@Test
	public void mainScreenObserversEndWithTheScreen() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, login("student1", "java123")).setup();
		ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
		// coming back to the screen builds the information centre again, in place of the last one
		main.pause().stop().start().resume();
		assertEquals(1, resolver.getContentObservers(Constants.URI_USERINFO_UPDATE).size());
		assertEquals(2, resolver.getContentObservers(Constants.URI_NOTICE_SYS_UPDATE).size());
		main.pause().stop().destroy();
		assertTrue(resolver.getContentObservers(Constants.URI_USERINFO_UPDATE).isEmpty());
		assertTrue(resolver.getContentObservers(Constants.URI_NOTICE_SYS_UPDATE).isEmpty());
	}

	@Test
	public void rowsWithoutDataAreNotClickable() throws Exception {
		Intent intent = login("student1", "java123");
		// a server day a month after the last planned day: an overdue day, but no next plan
		new DBOperateTime().updateTime(serverDay().plusDays(30) + "T08:00:00");
		View tabs = tabs(open(MainActivity.class, intent));
		AppDriver.waitUntil(() -> tabs.findViewById(R.id.rl_main_warningview).isClickable());
		assertFalse(tabs.findViewById(R.id.rl_main_planview).isClickable());
		assertEquals("近期没有学习计划", text(tabs, R.id.tv_main_plan));
	}

	@Test
	public void trialShowsForeverTheDefaultPhotoAndTheExperienceDialogOnce() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = open(MainActivity.class, login("trial", "trial789"));
		View tabs = tabs(main);
		File photo = new File(Environment.getExternalStorageDirectory(), "microinfo/image/trial.img");
		AppDriver.waitUntil(photo::exists);
		// The trial account gets a default photo 64 pixels wide, cached in the same place as a
		// real one.
		assertEquals(64, android.graphics.BitmapFactory.decodeFile(photo.getPath()).getWidth());
		assertTrue(AppDriver.texts(tabs).contains("永久有效"));
		String tips = main.getString(R.string.experience_tips);
		tabs.findViewById(R.id.radio_button1).performClick();
		// The experience dialog must be closed with OK before the list loads. Leaving and
		// reopening the tab afterwards must not show it again, hence the null at the end.
		dialog(tips).findViewById(R.id.tv_dialog_ok).performClick();
		ListView list = tabs.findViewById(R.id.lv_lesson);
		AppDriver.waitUntil(() -> !shown(list).isEmpty());
		// the evaluation data answers this week whatever week is asked for
		List<String> courseware = shown(list);
		// The pull moves the week labels on by seven days, while the list keeps the same
		// courseware.
		pull(tabs, 200);
		assertEquals(md(serverDay().with(DayOfWeek.MONDAY).plusDays(7)),
				text(tabs.findViewById(R.id.ic_monday), R.id.tv_plan_date));
		assertEquals(courseware, shown(list));
		tabs.findViewById(R.id.radio_button0).performClick();
		tabs.findViewById(R.id.radio_button1).performClick();
		assertNull(dialog(tips));
	}

	@Test
	public void planTabShowsTheWeekLoadsTappedDaysAndPagesByPulling() throws Exception {
		MainActivity main = student();
		View tabs = tabs(main);
		ListView list = tabs.findViewById(R.id.lv_lesson);
		LocalDate today = serverDay();
		LocalDate monday = today.with(DayOfWeek.MONDAY);
		// Opening the plan tab loads today's courseware and marks today's cell with its label and
		// the checked background.
		tabs.findViewById(R.id.radio_button1).performClick();
		AppDriver.waitUntil(() -> !shown(list).isEmpty());
		assertEquals(planned(today), shown(list));
		assertEquals("今天", text(cell(tabs, today), R.id.tv_plan_date));
		assertEquals(R.drawable.bg_plan_timeline_check, res(cell(tabs, today).getBackground()));
		// Picks a day other than today in the same week: Monday, or Sunday when today is Monday.
		LocalDate other = today.equals(monday) ? monday.plusDays(6) : monday;
		List<String> want = planned(other);
		cell(tabs, other).performClick();
		// back while the day loads turns the wait dialog into its refresh prompt, which the load then closes
		Dialog wait = ShadowDialog.getLatestDialog();
		wait.onBackPressed();
		// The list must match the tapped day and the dialog must be gone, which it is only after
		// the load ends.
		AppDriver.waitUntil(() -> shown(list).equals(want) && !wait.isShowing());
		assertEquals(R.drawable.bg_plan_timeline_check, res(cell(tabs, other).getBackground()));
		// the next load shows the wait dialog with its message again
		cell(tabs, other).performClick();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.wait),
				text(wait.getWindow().getDecorView(), R.id.textcontent));
		AppDriver.waitUntil(() -> !wait.isShowing());
		// Pulling down shows next week: Monday's label is monday + 7 and the list holds that
		// Monday's courseware. Two pulls up reach last week, whose Sunday is monday − 1 and whose
		// list is last Monday's. One more pull down returns to this week and today's list.
		pull(tabs, 200);
		assertEquals(md(monday.plusDays(7)), text(tabs.findViewById(R.id.ic_monday), R.id.tv_plan_date));
		assertEquals(planned(monday.plusDays(7)), shown(list));
		pull(tabs, -200);
		pull(tabs, -200);
		assertEquals(md(monday.minusDays(1)), text(tabs.findViewById(R.id.ic_sunday), R.id.tv_plan_date));
		assertEquals(planned(monday.minusDays(7)), shown(list));
		pull(tabs, 200);
		assertEquals("今天", text(cell(tabs, today), R.id.tv_plan_date));
		assertEquals(planned(today), shown(list));
		// opened again from a paged week, the tab shows this week and pages from it
		List<String> todays = planned(today);
		pull(tabs, 200);
		tabs.findViewById(R.id.radio_button0).performClick();
		tabs.findViewById(R.id.radio_button1).performClick();
		AppDriver.waitUntil(() -> "今天".equals(text(cell(tabs, today), R.id.tv_plan_date)) && shown(list).equals(todays));
		pull(tabs, 200);
		assertEquals(md(monday.plusDays(7)), text(tabs.findViewById(R.id.ic_monday), R.id.tv_plan_date));
		// The plan top bar's right image opens the month calendar for a result.
		ViewGroup bar = tabs.findViewById(R.id.ly_plan_topbar);
		bar.findViewById(R.id.iv_headline_right).performClick();
		started(main, MonthActivity.class, MainActivity.MONTH_TASK_REQUEST);
	}

	@Test
	public void failedLoadsShowARefreshPanelWhoseButtonRetries() throws Exception {
		MainActivity main = student();
		View tabs = tabs(main);
		// Looked up inside layout_plan so that the plan tab's failure panel is the one found.
		View panel = tabs.findViewById(R.id.layout_plan).findViewById(R.id.rl_load_failed);
		String port = System.getProperty("http.proxyPort");
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		// Keeps the dead port so the failure can be brought back after the refreshes succeed.
		String down = System.getProperty("http.proxyPort");
		// Both the plan tab and task detail start their loads through the dead proxy, so both
		// failure panels show.
		tabs.findViewById(R.id.radio_button1).performClick();
		tabs.findViewById(R.id.rl_main_planview).performClick();
		TaskDetailActivity detail = open(TaskDetailActivity.class, started(main, TaskDetailActivity.class, 106));
		View detailPanel = detail.findViewById(R.id.rl_load_failed);
		AppDriver.waitUntil(() -> panel.getVisibility() == View.VISIBLE && detailPanel.getVisibility() == View.VISIBLE);
		// With the proxy restored, each refresh button retries its own load; both panels hide and
		// both lists fill.
		System.setProperty("http.proxyPort", port);
		panel.findViewById(R.id.btn_plan_refresh).performClick();
		detail.findViewById(R.id.btn_refresh).performClick();
		ListView tasks = detail.findViewById(R.id.listView1);
		AppDriver.waitUntil(() -> panel.getVisibility() == View.GONE && !shown(tabs.findViewById(R.id.lv_lesson)).isEmpty()
				&& detailPanel.getVisibility() == View.GONE && !shown(tasks).isEmpty());
		// another day whose tasks fail to load shows none, not the day shown before
		System.setProperty("http.proxyPort", down);
		LocalDate day = serverDay();
		// The next day of the week, or Saturday when today is Sunday, so the cell lies in the week
		// shown; its failed load must leave the list empty.
		cell(tabs, day.plusDays(day.getDayOfWeek() == DayOfWeek.SUNDAY ? -1 : 1)).performClick();
		AppDriver.settle();
		System.setProperty("http.proxyPort", port);
		assertTrue(shown(tabs.findViewById(R.id.lv_lesson)).isEmpty());
	}

	@Test
	public void taskDetailShowsTheDaysCoursewareWithStateProgressAndRewards() throws Exception {
		ListView list = ReminderTest.todaysTasks();
		LocalDate day = serverDay();
		// The header shows month and day unpadded, so month 3 day 5 reads 3月5日 before the title
		// text.
		assertTrue(AppDriver.texts(list.getRootView()).contains(day.getMonthValue() + "月" + day.getDayOfMonth() + "日学习任务"));
		assertEquals(planned(day), shown(list));
		String first = AppDriver.texts(list.getAdapter().getView(0, null, list));
		String second = AppDriver.texts(list.getAdapter().getView(1, null, list));
		// Each row lists state, progress, skill value and beans; the second row, not started,
		// shows no progress value.
		assertTrue(first, first.contains("常用设计模式的概念与用法\n学习状态：\n学习中\n完成进度：\n45%\n技能值：\n2\n金豆：\n15"));
		assertTrue(second, second.contains("学习状态：\n未开始\n完成进度：\n技能值：\n2\n金豆：\n20"));
	}

	@Test
	public void overdueListShowsUnfinishedPastDaysAndOpensOne() throws Exception {
		MainActivity main = student();
		tabs(main).findViewById(R.id.rl_main_warningview).performClick();
		LaterPlanActivity later = open(LaterPlanActivity.class, started(main, LaterPlanActivity.class, 105));
		ListView list = later.findViewById(R.id.lv_laterplan);
		AppDriver.waitUntil(() -> list.getAdapter() != null);
		LocalDate day = serverDay();
		// The header starts with the server day as yyyy年MM月dd日, followed by the weekday.
		assertTrue(text(later, R.id.tv_later_date).startsWith(String.format("%d年%02d月%02d日 星期", day.getYear(),
				day.getMonthValue(), day.getDayOfMonth())));
		// the data file's past days: 5 and 1 days ago are unfinished, 3 days ago is finished
		assertEquals(2, list.getAdapter().getCount());
		LocalDate first = day.minusDays(5);
		assertEquals(String.format("%d年%02d月%02d日", first.getYear(), first.getMonthValue(), first.getDayOfMonth()),
				text(list.getAdapter().getView(0, null, list), R.id.tv_list_plan));
		// Clicking the first (oldest) overdue day opens task detail for that day.
		list.performItemClick(null, 0, 0);
		assertEquals(first.toString(), started(main, TaskDetailActivity.class, 106).getStringExtra("detail_date"));
	}

	/** The month page's cell for a day, found by the grid rule: Sunday first, day 1 under its weekday. */
	static View monthCell(MonthFragment page, LocalDate day) {
		// Sunday's getValue of 7 becomes column 0. For a month starting on a Wednesday (3), day 10
		// gets index 3 + 9 = 12: row 1, column 5.
		int index = day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + day.getDayOfMonth() - 1;
		return ((ViewGroup) page.getView().findViewById(LINES[index / 7])).getChildAt(index % 7);
	}

	/** The page at a position once its marks have loaded; its month holds the given day. */
	static MonthFragment page(MonthActivity month, int position, LocalDate day) {
		ViewPager pager = month.findViewById(R.id.vPager);
		MonthFragment page = (MonthFragment) pager.getAdapter().instantiateItem(pager, position);
		// The first day's task mark is set only once the month's marks have loaded, so a non-null
		// drawable there means the page is ready.
		AppDriver.waitUntil(() -> page.getView() != null && ((ImageView) monthCell(page, day.withDayOfMonth(1))
				.findViewById(R.id.iv_task)).getDrawable() != null);
		return page;
	}

	/** Checks a month page's grid: every day in its place, marked as the data file plans it. */
	static void assertMonth(MonthFragment page, LocalDate month) throws Exception {
		LocalDate first = month.withDayOfMonth(1);
		// Rows needed are (leading blanks + days + 6) / 7. A 31-day month starting on Saturday
		// needs (6 + 31 + 6) / 7 = 6 rows; a 28-day month starting on Sunday needs 4.
		int lines = (first.getDayOfWeek().getValue() % 7 + first.lengthOfMonth() + 6) / 7;
		for (int i = 0; i < LINES.length; i++) {
			assertEquals(i < lines ? 7 : 0, ((ViewGroup) page.getView().findViewById(LINES[i])).getChildCount());
		}
		for (LocalDate d = first; d.getMonth() == first.getMonth(); d = d.plusDays(1)) {
			View cell = monthCell(page, d);
			// Today's cell reads 今天 as on the week strip, and other cells their day number. A day
			// with planned courseware gets ic_task_exist and a clickable cell; any other day gets
			// ic_task_no and no click.
			assertEquals(d.equals(serverDay()) ? "今天" : String.valueOf(d.getDayOfMonth()), text(cell, R.id.tv_day));
			boolean has = !planned(d).isEmpty();
			assertEquals(d.toString(), has ? R.drawable.ic_task_exist : R.drawable.ic_task_no,
					res(((ImageView) cell.findViewById(R.id.iv_task)).getDrawable()));
			assertEquals(has, cell.findViewById(R.id.date_view).isClickable());
		}
	}

	static String monthTitle(LocalDate d) {
		// Month names from R.array.month, with the first month at index 0.
		return RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.month)[d.getMonthValue() - 1]
				+ "学习计划";
	}

	@Test
	public void monthCalendarMarksPlannedDaysOpensThemAndPages() throws Exception {
		MainActivity main = student();
		View tabs = tabs(main);
		tabs.findViewById(R.id.radio_button1).performClick();
		((ViewGroup) tabs.findViewById(R.id.ly_plan_topbar)).findViewById(R.id.iv_headline_right).performClick();
		MonthActivity month = open(MonthActivity.class, started(main, MonthActivity.class, 107));
		LocalDate today = serverDay();
		assertEquals(monthTitle(today), text(month, R.id.tv_month));
		// Page 24 holds the current month and page 25 the next one.
		MonthFragment page = page(month, 24, today);
		assertMonth(page, today);
		LocalDate day = today.withDayOfMonth(1);
		while (planned(day).isEmpty()) {
			day = day.plusDays(1);
		}
		monthCell(page, day).findViewById(R.id.date_view).performClick();
		Intent intent = started(main, TaskDetailActivity.class, 106);
		// The calendar pads the month but not the day in detail_date, so day 5 gives yyyy-MM-5;
		// task detail must still load it.
		assertEquals(day.getYear() + String.format("-%02d-", day.getMonthValue()) + day.getDayOfMonth(),
				intent.getStringExtra("detail_date"));
		ListView list = open(TaskDetailActivity.class, intent).findViewById(R.id.listView1);
		AppDriver.waitUntil(() -> !shown(list).isEmpty());
		assertEquals(planned(day), shown(list));
		((ViewPager) month.findViewById(R.id.vPager)).setCurrentItem(25, false);
		assertEquals(monthTitle(today.plusMonths(1)), text(month, R.id.tv_month));
		assertMonth(page(month, 25, today.plusMonths(1)), today.plusMonths(1));
		// recreated (as after a rotation), the screen shows the same month again
		MonthActivity again = AppDriver.recreate(month);
		assertEquals(monthTitle(today.plusMonths(1)), text(again, R.id.tv_month));
		assertMonth(page(again, 25, today.plusMonths(1)), today.plusMonths(1));
	}

	static void assertLines(View cell, int top, int bottom) {
		assertEquals(top, res(cell.findViewById(R.id.iv_timelinev_top).getBackground()));
		assertEquals(bottom, res(cell.findViewById(R.id.iv_timelinev_buttom).getBackground()));
	}

	/** The plan tab of a main screen whose stored server day is the given one. */
	static View planTab(Intent login, LocalDate day) {
		// The stored server time is rewritten before the screen opens, because the week strip is
		// built around that day.
		new DBOperateTime().updateTime(day + "T08:00:00");
		View tabs = tabs(open(MainActivity.class, login));
		tabs.findViewById(R.id.radio_button1).performClick();
		return tabs;
	}

	@Test
	public void weekRunsMondayToSundayWithStatusIconsAndTimelines() throws Exception {
		Intent login = login("student1", "java123");
		LocalDate monday = serverDay().with(DayOfWeek.MONDAY);
		// Timeline pieces: before for past segments, later for those still to come; each cell has
		// a top piece and a bottom piece.
		int before = R.drawable.ic_timelinev_before;
		int later = R.drawable.ic_timelinev_later;
		// today a Sunday: the Sunday ends the week shown, all days before it are past
		View tabs = planTab(login, monday.plusDays(6));
		assertEquals("今天", text(tabs.findViewById(R.id.ic_sunday), R.id.tv_plan_date));
		assertEquals(md(monday), text(tabs.findViewById(R.id.ic_monday), R.id.tv_plan_date));
		// Today's cell pairs a later top with a before bottom; the day before it has before at
		// both ends.
		assertLines(tabs.findViewById(R.id.ic_sunday), later, before);
		assertLines(tabs.findViewById(R.id.ic_saturday), before, before);
		// Index i is the background expected for planStatus i; index 0 expects no drawable at all.
		int[] icons = {0, R.drawable.ic_task_no, R.drawable.ic_plan_nostart, R.drawable.ic_plan_inprogress,
				R.drawable.ic_plan_finished, R.drawable.ic_plan_expired};
		// The week's states are fetched on the test thread for the same Monday-to-Sunday range,
		// and then each day's icon is waited for until it matches.
		List<PlanState> states = new PlanDomain(Constants.URL_STATEPLAN + "?startDayEname=" + monday
				+ "&endDayEname=" + monday.plusDays(6), tabs.getContext()).getPlanStates();
		assertEquals(7, states.size());
		View week = tabs;
		AppDriver.waitUntil(() -> states.stream().allMatch(state -> icons[Integer.parseInt(state.getPlanStatus())]
				== res(cell(week, LocalDate.parse(state.getDate())).findViewById(R.id.iv_task_status).getBackground())));
		// today a Wednesday: the Sunday after it is still to come
		tabs = planTab(login, monday.plusDays(2));
		assertEquals("昨天", text(tabs.findViewById(R.id.ic_tuesday), R.id.tv_plan_date));
		assertEquals("明天", text(tabs.findViewById(R.id.ic_thursday), R.id.tv_plan_date));
		assertLines(tabs.findViewById(R.id.ic_tuesday), before, before);
		assertLines(tabs.findViewById(R.id.ic_wednesday), later, before);
		// Sunday, still to come on a Wednesday, has later at both ends.
		assertLines(tabs.findViewById(R.id.ic_sunday), later, later);
	}

	@Test
	public void taskDetailTakesTheMonthCalendarsUnpaddedDay() throws Exception {
		MainActivity main = student();
		LocalDate day = serverDay().withDayOfMonth(5);
		Intent intent = new Intent(main, TaskDetailActivity.class)
				.putExtra("detail_date", day.toString().substring(0, 8) + "5");
		TaskDetailActivity detail = open(TaskDetailActivity.class, intent);
		List<String> want = planned(day);
		AppDriver.waitUntil(() -> shown(detail.findViewById(R.id.listView1)).equals(want)
				&& detail.findViewById(R.id.ll_task_detail).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, detail.findViewById(R.id.rl_load_failed).getVisibility());
	}

	/** The showing dialog with the given text, or null (the update check may show its own dialog too). */
	static Dialog dialog(String text) {
		Dialog found = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Keeps the last showing dialog whose text contains the string, so another dialog
			// showing at the same time does not hide it.
			found = d.isShowing() && AppDriver.texts(d.getWindow().getDecorView()).contains(text) ? d : found;
		}
		return found;
	}

	static Dialog kickOutDialog() {
		// The kick-out reply arrives from a background request, so the dialog is waited for before
		// it is returned.
		AppDriver.waitUntil(() -> dialog("您已被迫下线") != null);
		return dialog("您已被迫下线");
	}

	@Test
	public void kickOutOnTheOverdueListAndTaskDetailReturnsToMain() throws Exception {
		MainActivity main = student();
		View tabs = tabs(main);
		// Logging in again elsewhere ends this session, so the next screen's request brings up the
		// kick-out dialog.
		AppDriver.loginElsewhere("student1", "java123");
		tabs.findViewById(R.id.rl_main_warningview).performClick();
		LaterPlanActivity later = open(LaterPlanActivity.class, started(main, LaterPlanActivity.class, 105));
		// Cancel finishes the overdue list with ACCOUNT_KICK_OUT_EXIT.
		kickOutDialog().findViewById(R.id.tv_dialog_cancel).performClick();
		assertTrue(later.isFinishing());
		assertEquals(Constants.ACCOUNT_KICK_OUT_EXIT, shadowOf(later).getResultCode());
		tabs.findViewById(R.id.rl_main_planview).performClick();
		Intent intent = started(main, TaskDetailActivity.class, 106);
		TaskDetailActivity detail = open(TaskDetailActivity.class, intent);
		kickOutDialog().findViewById(R.id.tv_dialog_ok).performClick();
		assertTrue(detail.isFinishing());
		// The detail's OK result is handed to main as an activity result, which takes it to
		// LoginActivity and finishes it.
		shadowOf(main).receiveResult(intent, shadowOf(detail).getResultCode(), null);
		AppDriver.next(LoginActivity.class);
		assertTrue(main.isFinishing());
	}

	@Test
	public void kickOutInTheMonthCalendarReturnsToMain() throws Exception {
		MainActivity main = student();
		View tabs = tabs(main);
		tabs.findViewById(R.id.radio_button1).performClick();
		((ViewGroup) tabs.findViewById(R.id.ly_plan_topbar)).findViewById(R.id.iv_headline_right).performClick();
		Intent monthIntent = started(main, MonthActivity.class, 107);
		MonthActivity month = open(MonthActivity.class, monthIntent);
		monthCell(page(month, 24, serverDay()), serverDay()).findViewById(R.id.date_view).performClick();
		Intent detailIntent = started(month, TaskDetailActivity.class, 106);
		AppDriver.loginElsewhere("student1", "java123");
		TaskDetailActivity detail = open(TaskDetailActivity.class, detailIntent);
		kickOutDialog().findViewById(R.id.tv_dialog_ok).performClick();
		// The month screen passes the detail's kick-out on, finishing with ACCOUNT_KICK_OUT_LOGIN.
		shadowOf(month).receiveResult(detailIntent, shadowOf(detail).getResultCode(), null);
		assertTrue(month.isFinishing());
		assertEquals(Constants.ACCOUNT_KICK_OUT_LOGIN, shadowOf(month).getResultCode());
		// the calendar's own load, kicked out too
		MonthActivity again = open(MonthActivity.class, monthIntent);
		kickOutDialog().findViewById(R.id.tv_dialog_ok).performClick();
		assertTrue(again.isFinishing());
		shadowOf(main).receiveResult(monthIntent, shadowOf(again).getResultCode(), null);
		AppDriver.next(LoginActivity.class);
	}
}
