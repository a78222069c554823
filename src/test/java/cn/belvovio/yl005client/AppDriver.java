/*
 * Shared static helpers for the app's Robolectric tests. server() starts one SchoolServer for the
 * JVM and routes the app's plain HTTP to it through the proxy properties. waitUntil and settle
 * pump the main looper while the app's background threads work, next and recreate hand back
 * activities as Android would, and texts gathers what a screen shows. The server and the proxy
 * setting outlive each test, so a test that changes http.proxyPort must restore it.
 */
package cn.belvovio.yl005client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.function.BooleanSupplier;

import cn.belvovio.yl005client.utils.Constants;
import cn.belvovio.yl005client.utils.MD5Utils;

import schoolserver.SchoolServer;

/**
 * Drives the app under Robolectric as Android would: runs the main looper while the app's own
 * threads work, follows the activities it starts, and reads the texts a screen shows. The school
 * server's stand-in is started once and reached through the JVM's proxy setting.
 */
public final class AppDriver {
	/**
	 * Created at most once per JVM, and every later call reuses it.
	 */
	private static SchoolServer server;

	private AppDriver() {
	}

	public static SchoolServer server() throws IOException {
		if (server == null) {
			server = new SchoolServer();
			int port = server.start();
			// With http.proxyHost set, every plain-HTTP URL the app opens goes to this port,
			// whatever host the URL names.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(port));
		}
		return server;
	}

	/** Runs the main looper until the condition holds, giving the app's threads time to answer. */
	public static void waitUntil(BooleanSupplier condition) {
		// The deadline is 20 seconds of wall time. Between checks the loop sleeps 20 ms so the
		// app's threads can run, and it fails with an AssertionError once the time runs out.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// The looper is idled before each check, so replies already posted to the main thread
			// are handled before the condition is read.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Runs the main looper until no other thread runs the app's own code and the messages its
	 * threads posted have been handled, so that no load started earlier redraws a view after the
	 * test acts on it or reads it.
	 */
	public static void settle() {
		waitUntil(() -> {
			if (appThreadRunning()) {
				return false;
			}
			// A thread may post a message just before it ends, so the looper is idled again and
			// the check is repeated. The state counts as stable only if no app thread is running
			// after that.
			shadowOf(Looper.getMainLooper()).idle();
			return !appThreadRunning();
		});
	}

	private static boolean appThreadRunning() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			// The calling test thread is skipped, because test classes share the app's package and
			// would always match below.
			if (thread.getKey() == Thread.currentThread()) {
				continue;
			}
			// an unnamed thread just started has no frame yet, not even its run()
			if (thread.getValue().length == 0 && thread.getKey().getName().startsWith("Thread-")) {
				// A new thread named "Thread-N" with no frames yet counts as busy, so a load that
				// was just started is not missed.
				return true;
			}
			for (StackTraceElement frame : thread.getValue()) {
				// Any frame from the package counts, including test classes and app callbacks
				// running on other threads.
				if (frame.getClassName().startsWith("cn.belvovio.yl005client.")) {
					return true;
				}
			}
		}
		return false;
	}

	/** The next activity the app starts, without taking it from the queue; null if none. */
	public static Intent peekStarted() {
		// This only peeks, so a later next() still finds the same intent.
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
	}

	/** Waits for the app to start an activity of the given class, and creates it as Android would. */
	public static <T extends Activity> T next(Class<T> cls) {
		waitUntil(() -> peekStarted() != null);
		// The intent is taken off the queue, so each started activity is handed out only once.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(intent.getComponent());
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// setup() takes the new activity through create, start, resume and making it visible, as a
		// real start would.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Recreates the screen as a rotation would, and gives the new instance. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T recreate(T activity) {
		activity.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		// The shadow's controller field, read by reflection, refers to the new instance after
		// recreate().
		return ((ActivityController<T>) ReflectionHelpers.getField(shadowOf(activity), "controller")).get();
	}

	/** Another login of the same user (as from another device), which ends the app's session on the stand-in. */
	public static void loginElsewhere(String passport, String password) throws IOException {
		// The password is passed through MD5Utils before it is sent, and the encrypt parameter is
		// the MD5 of the query followed by Constants.CLIENTTYPE.
		String q = "passport=" + URLEncoder.encode(passport, "UTF-8") + "&password=" + new MD5Utils().toMd5(password);
		try (InputStream in = new URL(Constants.LOGIN_URL + "?" + q + "&clientType=002&encrypt="
				+ new MD5Utils().toMd5(q + Constants.CLIENTTYPE)).openStream()) {
			// A reply containing "code":1 means the login worked, and anything else fails the
			// calling test.
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("\"code\":1"));
		}
	}

	/** Runs the main looper until the app shows the toast with the given text. */
	public static void waitForToast(int id) {
		waitUntil(() -> RuntimeEnvironment.getApplication().getString(id).equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The texts of the visible text views under a view, one a line. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	public static String texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** The texts of the dialog shown last, or "" when none is showing. */
	public static String dialogTexts() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dialog that is dismissed or hidden counts as no dialog.
		return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : "";
	}

	private static void collect(View view, StringBuilder sb) {
		// Both INVISIBLE and GONE skip the whole subtree, since children of a hidden view are not
		// seen either.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// Empty texts add no line, so the result is only the non-empty texts, each followed by
			// a newline.
			if (text != null && text.length() > 0) {
				sb.append(text).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}
}
