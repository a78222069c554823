/*
 * Runs the app end to end as a console walk-through. Each loop step advances the main looper by
 * 100 ms and sleeps briefly in real time. It then prints any new toast, creates a service the app
 * asked to start, fires the alarms that are due, and builds the next activity the app started and
 * prints it. Screen, toast and dialog texts come from AppDriver. The loop variable counts quiet
 * steps and is reset whenever a screen opens.
 */
package cn.belvovio.yl005client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import cn.belvovio.yl005client.activity.HelpActivity;
import cn.belvovio.yl005client.activity.LoadingActivity;
import cn.belvovio.yl005client.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The start command (see README): starts the school server's stand-in, opens the launcher
 * activity as Android would, runs the main looper, and prints each screen that opens with the
 * texts it shows, until no new screen opens for ten seconds of app time; then the last screen
 * again, as its data has loaded. It starts the services the app starts and fires its alarms when
 * they are due. Given -Dpassport=... -Dpassword=..., it acts as the user: it
 * pages the help guide to its last button and logs in on the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		AppDriver.server();
		// The port printed here is the one server() has just put into the proxy property.
		System.out.println("school server stand-in on 127.0.0.1:" + System.getProperty("http.proxyPort"));
		String passport = System.getProperty("passport");
		Activity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		print(activity);
		String toast = null;
		// Because quiet goes back to 0 on every new screen, the loop ends only after 100 steps in
		// a row, that is ten seconds of looper time, with no new screen.
		for (int quiet = 0; quiet < 100; quiet++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// The real sleep gives the app's own threads time to reach the server and post their
			// replies.
			Thread.sleep(20);
			// A toast is printed only when its text differs from the last one printed, so a repeat
			// of the same text shows once.
			if (ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(toast)) {
				toast = ShadowToast.getTextOfLatestToast();
				System.out.println("[toast] " + toast);
			}
			Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			if (service != null) {
				// Each queued start creates a fresh service and delivers one start command with
				// start id 1.
				Robolectric.buildService(Class.forName(service.getComponent().getClassName())
						.asSubclass(Service.class), service).create().startCommand(0, 1);
			}
			ShadowAlarmManager alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
			for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
				// Alarms are compared with the wall clock, and those whose trigger time has passed
				// are fired.
				if (alarm.getTriggerAtMs() <= System.currentTimeMillis()) {
					alarms.fireAlarm(alarm);
				}
			}
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent != null && intent.getComponent() != null) {
				// The class is resolved by name, so only intents that name a component open a
				// screen, and any others are dropped.
				Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class);
				activity = Robolectric.buildActivity(cls, intent).setup().get();
				print(activity);
				quiet = 0;
				if (passport != null && activity instanceof HelpActivity) {
					ViewPager pager = activity.findViewById(R.id.vp_show);
					// The jump to the last page is made without animation, and the looper is idled
					// so that page's button exists before the click.
					pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
					shadowOf(Looper.getMainLooper()).idle();
					System.out.println("(the help guide's last button)");
					activity.findViewById(R.id.btn_show).performClick();
				} else if (passport != null && activity instanceof LoginActivity) {
					((EditText) activity.findViewById(R.id.username)).setText(passport);
					((EditText) activity.findViewById(R.id.password)).setText(System.getProperty("password", ""));
					System.out.println("(log in as " + passport + ")");
					// The password comes from -Dpassword and is empty when that property is not
					// given.
					activity.findViewById(R.id.login_btn).performClick();
				}
			}
		}
		System.out.println("-- after loading --");
		// The last screen is printed again, because its loads have had the quiet period to fill
		// it.
		print(activity);
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName() + " ==");
		System.out.print(AppDriver.texts(activity));
		// A dialog that is still showing is printed after the screen's own texts.
		String dialog = AppDriver.dialogTexts();
		if (!dialog.isEmpty()) {
			System.out.print("[dialog]\n" + dialog);
		}
	}
}
