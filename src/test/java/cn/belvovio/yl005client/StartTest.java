package cn.belvovio.yl005client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import cn.belvovio.yl005client.activity.HelpActivity;
import cn.belvovio.yl005client.activity.LoadingActivity;
import cn.belvovio.yl005client.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstRunOpensTheHelpGuideFromPageZero() {
		Robolectric.buildActivity(LoadingActivity.class).setup();
		HelpActivity help = AppDriver.next(HelpActivity.class);
		assertEquals(0, help.getIntent().getIntExtra("help_page", -1));
	}

	@Test
	public void laterRunWithoutSavedLoginOpensLoginAfterThreeSeconds() {
		RuntimeEnvironment.getApplication().getSharedPreferences("yl005", Context.MODE_PRIVATE)
				.edit().putInt("isfirst", 0).commit();
		Robolectric.buildActivity(LoadingActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(AppDriver.peekStarted());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		AppDriver.next(LoginActivity.class);
	}
}
