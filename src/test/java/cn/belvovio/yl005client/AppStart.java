package cn.belvovio.yl005client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import cn.belvovio.yl005client.activity.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The start command (see README): starts the school server's stand-in, opens the launcher
 * activity as Android would, runs the main looper, and prints each screen that opens with the
 * texts it shows, until no new screen opens for ten seconds of app time.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		AppDriver.server();
		System.out.println("school server stand-in on 127.0.0.1:" + System.getProperty("http.proxyPort"));
		Activity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		print(activity);
		String toast = null;
		for (int quiet = 0; quiet < 100; quiet++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
			if (ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(toast)) {
				toast = ShadowToast.getTextOfLatestToast();
				System.out.println("[toast] " + toast);
			}
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent != null && intent.getComponent() != null) {
				Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class);
				activity = Robolectric.buildActivity(cls, intent).setup().get();
				print(activity);
				quiet = 0;
			}
		}
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName() + " ==");
		System.out.print(AppDriver.texts(activity));
		String dialog = AppDriver.dialogTexts();
		if (!dialog.isEmpty()) {
			System.out.print("[dialog]\n" + dialog);
		}
	}
}
