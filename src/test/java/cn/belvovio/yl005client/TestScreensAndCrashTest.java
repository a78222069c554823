package cn.belvovio.yl005client;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import cn.belvovio.yl005client.activity.HelpActivity;
import cn.belvovio.yl005client.activity.LoadingActivity;
import cn.belvovio.yl005client.activity.MonthActivity;
import cn.belvovio.yl005client.activity.TestEntranceActivity;
import cn.belvovio.yl005client.activity.TestMain;
import cn.belvovio.yl005client.exception.CrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** The developers' test screens, and the crash handler the application installs. */
@RunWith(RobolectricTestRunner.class)
public class TestScreensAndCrashTest {

	@Test
	public void testEntranceButtonsOpenMonthWelcomeAndHelp() {
		// not a first run, so the welcome screen only waits
		SettingsTest.prefs().edit().putInt("isfirst", 0).commit();
		TestEntranceActivity entrance = Robolectric.buildActivity(TestEntranceActivity.class).setup().get();
		entrance.findViewById(R.id.button1).performClick();
		assertNotNull(AppDriver.next(MonthActivity.class).findViewById(R.id.vPager));
		entrance.findViewById(R.id.button2).performClick();
		AppDriver.next(LoadingActivity.class);
		entrance.findViewById(R.id.button3).performClick();
		AppDriver.next(HelpActivity.class);
	}

	@Test
	public void testMainShowsTheInformationCentre() {
		TestMain main = Robolectric.buildActivity(TestMain.class).setup().get();
		assertNotNull(main.findViewById(R.id.layout_informationcenter));
	}

	@Test
	public void crashHandlerRecordsAnUncaughtExceptionAndHandsItOn() throws Exception {
		assertSame(CrashHandler.getInstantce(), Thread.getDefaultUncaughtExceptionHandler());
		PrintStream err = System.err;
		ByteArrayOutputStream handedOn = new ByteArrayOutputStream();
		System.setErr(new PrintStream(handedOn, true));
		try {
			Thread thread = new Thread(() -> {
				throw new IllegalStateException("boom");
			}, "crashing");
			thread.start();
			thread.join();
		} finally {
			System.setErr(err);
		}
		assertTrue(ShadowLog.getLogsForTag("yl005").stream().anyMatch(l -> l.type == Log.ERROR
				&& l.msg.contains("crashing") && "boom".equals(l.throwable.getMessage())));
		assertTrue(handedOn.toString().contains("IllegalStateException: boom"));
	}
}
