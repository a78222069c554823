/*
 * Tests the app's built-in data modes. Each test may create a marker file in the root of external
 * storage, then logs in through SettingsTest.login with any name and password. It then checks the
 * user id, texts on the main screen, the plan row and, for the trial product, the notice ids
 * written to the notice table. Texts are read under SettingsTest.center(main), and the plan row is
 * read only after its reply has replaced the placeholder.
 */
package cn.belvovio.yl005client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.widget.TextView;

import cn.belvovio.yl005client.activity.MainActivity;
import cn.belvovio.yl005client.activity.UserInfoActivity;
import cn.belvovio.yl005client.app.MicroAppContext;
import cn.belvovio.yl005client.db.DBHelper;
import cn.belvovio.yl005client.service.UpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's built-in data: a bdqn or bdqn_test marker in external storage answers every request
 * from TestStaticData, and the trial product 9999 takes plans and notices from its evaluation data.
 */
@RunWith(RobolectricTestRunner.class)
public class DataModeTest {

	private static void marker(String name) throws Exception {
		// Storage is marked as mounted before the file is created in its root. createNewFile
		// returns false if the file already exists, which fails the test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(new File(Environment.getExternalStorageDirectory(), name).createNewFile());
	}

	private static String text(MainActivity main, int id) {
		// The id is looked up under SettingsTest.center(main) rather than in the whole window, so
		// a view with the same id elsewhere on the screen is not picked.
		return ((TextView) SettingsTest.center(main).findViewById(id)).getText().toString();
	}

	/** The plan row of the information centre once the plan reply has come. */
	private static String planRow(MainActivity main) {
		String none = main.getString(R.string.main_plan_null);
		// Before the reply the row is empty or shows main_plan_null, so both states are waited
		// out. A day with no plans would make this wait time out.
		AppDriver.waitUntil(() -> !text(main, R.id.tv_main_plan).isEmpty() && !text(main, R.id.tv_main_plan).equals(none));
		return text(main, R.id.tv_main_plan);
	}

	@Test
	public void bdqnFileLogsInAnyoneAndShowsTheCannedDataWithNoServer() throws Exception {
		marker("bdqn");
		// server() runs first so that http.proxyPort is already set, because setting a system
		// property to null in the finally block would throw.
		AppDriver.server();
		String proxyPort = System.getProperty("http.proxyPort");
		// A port is opened and closed again, so nothing listens on it and every request is
		// refused. Passing with that port shows the data needs no server.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			MainActivity main = SettingsTest.login("nobody", "nothing");
			assertEquals(76434, MicroAppContext.getUID());
			assertEquals("student123", text(main, R.id.tv_main_nickname));
			AppDriver.waitUntil(() -> text(main, R.id.tv_maindate).startsWith("2013-08-29"));
			main.findViewById(R.id.ly_info).performClick();
			// The info row opens the user-info screen, which must show the canned mail address.
			assertTrue(AppDriver.texts(AppDriver.next(UserInfoActivity.class)).contains("student@mail.example"));
		} finally {
			System.setProperty("http.proxyPort", proxyPort);
		}
	}

	@Test
	public void bdqnTestFileLogsInAnyoneAsTheTrialWithPlansOfToday() throws Exception {
		marker("bdqn_test");
		MainActivity main = SettingsTest.login("nobody", "nothing");
		assertEquals(77961, MicroAppContext.getUID());
		// A trial with no end shows the forever text where the expiry date would be.
		assertEquals(main.getString(R.string.forever), text(main, R.id.tv_main_invalidate));
		// main_plan with an empty first argument and a count of 4 gives the tail the row must end
		// with, whatever comes before it.
		assertTrue(planRow(main).endsWith(main.getString(R.string.main_plan, "", 4)));
	}

	@Test
	public void trialProductTakesPlansAndNoticesFromTheEvaluationData() throws Exception {
		// No marker is set here, so this user comes from the server and owns product 9999.
		MainActivity main = SettingsTest.login("trial", "trial789");
		assertEquals(10003, MicroAppContext.getUID());
		// the stand-in has no plans for 9999; the evaluation data has four today
		assertTrue(planRow(main).endsWith(main.getString(R.string.main_plan, "", 4)));

		// the service the main screen started, woken by its notice alarm
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// The service the main screen queued is taken off the queue and created by hand, with one
		// start command.
		Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
		// The service's action is broadcast instead of waiting for its alarm, and the two notices
		// should then reach the table.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.belvovio.UpdateService"));
		AppDriver.waitUntil(() -> noticeIds().size() == 2);
		// The ids come back in nid order because of the query's ORDER BY.
		assertEquals(List.of(1, 2), noticeIds());
	}

	private static List<Integer> noticeIds() {
		List<Integer> ids = new ArrayList<>();
		// A fresh DBHelper reads what the app has committed, and try-with-resources closes the
		// cursor.
		try (Cursor c = new DBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
				.rawQuery("SELECT nid FROM notice ORDER BY nid", null)) {
			while (c.moveToNext()) {
				ids.add(c.getInt(0));
			}
		}
		return ids;
	}

	@Test
	public void bdqnFileWinsOverBdqnTest() throws Exception {
		marker("bdqn");
		marker("bdqn_test");
		SettingsTest.login("nobody", "nothing");
		// With both markers present, the bdqn user id is expected, not the bdqn_test one.
		assertEquals(76434, MicroAppContext.getUID());
	}
}
