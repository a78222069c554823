/*
 * Tests logging in, auto-login, product choice, logout and session loss against the SchoolServer
 * from AppDriver. Each test starts with the help guide turned off in the app's "yl005"
 * preferences. It then either saves a login and starts LoadingActivity, or types into a new
 * LoginActivity. The results are checked in toasts, dialogs, the next activity started, the stored
 * preferences and the database. Saved passwords are MD5 hashes, which is the form the login screen
 * writes.
 */
package cn.belvovio.yl005client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import cn.belvovio.yl005client.activity.HelpActivity;
import cn.belvovio.yl005client.activity.LoadingActivity;
import cn.belvovio.yl005client.activity.LoginActivity;
import cn.belvovio.yl005client.activity.MainActivity;
import cn.belvovio.yl005client.db.DBHelper;
import cn.belvovio.yl005client.db.DBOperateProduct;
import cn.belvovio.yl005client.db.DBOperateUserInfo;
import cn.belvovio.yl005client.domain.LoginDomain;
import cn.belvovio.yl005client.domain.UserInfoDomain;
import cn.belvovio.yl005client.model.ProductInfo;
import cn.belvovio.yl005client.utils.MD5Utils;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

/** The login jobs, from the app's start against the school server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * This is the MD5 form the login screen stores under "password", as
	 * oneProductLogsInAndSavesTheLogin checks.
	 */
	private static final String JAVA123 = new MD5Utils().toMd5("java123");
	private Application app;
	private SharedPreferences prefs;
	private SchoolServer server;

	@Before
	public void setUp() throws Exception {
		server = AppDriver.server();
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("yl005", Context.MODE_PRIVATE);
		// isfirst = 0 makes LoadingActivity skip the help guide, and
		// helpGuideLastPageContinuesToLoginOnFirstRun removes it to get the guide back. commit()
		// writes the value before any activity reads it.
		prefs.edit().putInt("isfirst", 0).commit();
	}

	private String str(int id) {
		return app.getString(id);
	}

	/** Saves a login as the login screen does and starts the app; returns once the app opens a screen. */
	private void startWithSavedLogin(String passport, String md5, int productId) {
		// These are the keys the login screen writes. With autologin true and a product id of at
		// least 1, LoadingActivity logs in by itself.
		prefs.edit().putString("passport", passport).putString("password", md5)
				.putInt("productId", productId).putBoolean("autologin", true).commit();
		Robolectric.buildActivity(LoadingActivity.class).setup();
		// This waits only until a start is queued and leaves the intent for AppDriver.next to
		// take.
		AppDriver.waitUntil(() -> AppDriver.peekStarted() != null);
	}

	/** The main screen after auto-login, once its plan summary has loaded. */
	private MainActivity mainScreen() {
		startWithSavedLogin("student1", JAVA123, 1);
		MainActivity main = AppDriver.next(MainActivity.class);
		// The plan summary text appears only after its request has answered, so the screen is
		// complete from this point on.
		AppDriver.waitUntil(() -> AppDriver.texts(main).contains("项学习计划"));
		return main;
	}

	private LoginActivity typeAndLogin(String passport, String password) {
		// Each call builds a new login screen, so no text typed earlier lingers.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(passport);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

	/** Waits for a showing dialog with the text (the main screen may show others, e.g. an update offer). */
	private Dialog dialogWith(int textId) {
		// A one-element array lets the lambda hand back the dialog. If several showing dialogs
		// match, the last one scanned wins.
		Dialog[] found = new Dialog[1];
		AppDriver.waitUntil(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d.isShowing() && AppDriver.texts(d.getWindow().getDecorView()).contains(str(textId))) {
					found[0] = d;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Pages the help guide to its last page and clicks its button. */
	private void clickLastHelpPage(HelpActivity help) {
		ViewPager pager = help.findViewById(R.id.vp_show);
		// setCurrentItem animates the page change, so the button may exist only after the looper
		// has run, which is why the test waits for it.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		AppDriver.waitUntil(() -> help.findViewById(R.id.btn_show) != null);
		help.findViewById(R.id.btn_show).performClick();
	}

	@Test
	public void savedLoginLogsInByItselfAndOpensTheMainScreen() {
		MainActivity main = mainScreen();
		// The latest toast is the auto-login's success message.
		assertEquals(str(R.string.login_success), ShadowToast.getTextOfLatestToast());
		String texts = AppDriver.texts(main);
		assertTrue(texts, texts.contains("王小明") && texts.contains("Java软件开发"));
	}

	@Test
	public void failedAutoLoginShowsItsToastAndOpensLogin() {
		// A wrong hash is saved, so the auto-login fails and falls back to the login screen.
		startWithSavedLogin("student1", new MD5Utils().toMd5("wrong"), 1);
		AppDriver.waitForToast(R.string.login_fail);
		AppDriver.next(LoginActivity.class);
	}

	@Test
	public void savedLoginWithoutProductOpensLogin() {
		startWithSavedLogin("student1", JAVA123, -1);
		AppDriver.next(LoginActivity.class);
		// A product id of -1 goes straight to the login screen, and the null toast shows that no
		// login result was reported.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void autoLoginCancelledFromTheWaitDialogOpensNothingWhenItsAnswerComes() throws Exception {
		String port = System.getProperty("http.proxyPort");
		// With a backlog of 1 and no accept(), a connection waits in the queue, so the app's
		// request gets no answer until the socket closes.
		ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
		try {
			prefs.edit().putString("passport", "student1").putString("password", JAVA123)
					.putInt("productId", 1).putBoolean("autologin", true).commit();
			LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
			Dialog wait = ShadowDialog.getLatestDialog();
			wait.onBackPressed(); // the retry prompt
			wait.onBackPressed(); // cancels
			// Cancelling finishes the loading screen while the login request is still waiting.
			assertTrue(loading.isFinishing());
			silent.close(); // the login fails only now
			// settle waits until the app's thread has handled the late failure and its posts have
			// run, so the checks below see the final state.
			AppDriver.settle();
			assertNull(AppDriver.peekStarted());
			assertNull(ShadowToast.getTextOfLatestToast());
		} finally {
			// Closing an already closed socket has no effect, so this close is harmless when the
			// one above has run.
			silent.close();
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void unreachableServerIsANetworkErrorOnBothScreens() throws Exception {
		String port = System.getProperty("http.proxyPort");
		// The socket is opened and closed again so that connections to its port are refused at
		// once.
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			startWithSavedLogin("student1", JAVA123, 1);
			// Auto-login reports the error as a toast and then opens the login screen, while a
			// typed login shows a dialog and stays on the same screen.
			AppDriver.waitForToast(R.string.internet_error);
			AppDriver.next(LoginActivity.class);
			typeAndLogin("student1", "java123");
			dialogWith(R.string.internet_error);
			assertNull(AppDriver.peekStarted());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void emptyInputShowsInputNullAndStartsNothing() {
		// A password of only spaces counts as empty, so no request is made.
		typeAndLogin("student1", "  ");
		assertEquals(str(R.string.input_null), ShadowToast.getTextOfLatestToast());
		assertNull(AppDriver.peekStarted());
	}

	@Test
	public void wrongPasswordShowsLoginFail() {
		LoginActivity login = typeAndLogin("student1", "java124");
		AppDriver.waitForToast(R.string.login_fail);
		assertNull(AppDriver.peekStarted());
		// The login screen stays open so the user can try again.
		assertFalse(login.isFinishing());
	}

	@Test
	public void oneProductLogsInAndSavesTheLogin() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		CheckBox box = login.findViewById(R.id.autologin_box);
		// The auto-login box starts checked. Unchecking it must be saved as false, while the login
		// itself is still saved.
		assertTrue(box.isChecked());
		box.setChecked(false);
		((EditText) login.findViewById(R.id.username)).setText("student1");
		((EditText) login.findViewById(R.id.password)).setText("java123");
		login.findViewById(R.id.login_btn).performClick();
		MainActivity main = AppDriver.next(MainActivity.class);
		// The main screen's uid is the server's id for this user.
		assertEquals(10001, main.uid);
		assertEquals("student1", prefs.getString("passport", null));
		assertEquals(JAVA123, prefs.getString("password", null));
		assertEquals(1, prefs.getInt("productId", -1));
		assertFalse(prefs.getBoolean("autologin", true));
	}

	@Test
	public void severalProductsAreChosenInTheDialog() {
		typeAndLogin("li.na@mail.example", "dotnet456");
		// An account with several products gets a choice dialog instead of a login. Its OK button
		// stays disabled until a row is picked.
		Dialog dialog = dialogWith(R.string.product_choose);
		ListView list = dialog.findViewById(R.id.product_list);
		Button ok = dialog.findViewById(R.id.chooseproduct_btn);
		assertEquals(2, list.getAdapter().getCount());
		assertFalse(ok.isEnabled());
		// The row view is built straight from the adapter, so its text can be read and the view
		// passed to performItemClick.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(".Net软件开发\n", AppDriver.texts(row));
		list.performItemClick(row, 1, 0);
		assertTrue(ok.isEnabled());
		ok.performClick();
		MainActivity main = AppDriver.next(MainActivity.class);
		// Picking row 1 saves product id 4 as the chosen product.
		assertEquals(4, prefs.getInt("productId", -1));
		assertTrue(AppDriver.texts(main).contains(".Net软件开发"));
	}

	@Test
	public void loginStoresTheOnlyProductAsChosenStatusesAndProductsGainedSince() {
		// doLogin is called without any screen, and the store is then read through the database
		// helpers.
		assertEquals(1, new LoginDomain("student1", JAVA123, app).doLogin().getCode());
		assertEquals(1, new DBOperateUserInfo(app).readUserInfo(10001).getChicePid());
		assertEquals(6, new DBOperateProduct(app).readFromDB(1).getState());
		// li.na stored as before she had product 4, then logging in again with it
		String dotnet = new MD5Utils().toMd5("dotnet456");
		new LoginDomain("li.na@mail.example", dotnet, app).doLogin();
		SQLiteDatabase db = new DBHelper(app).getWritableDatabase();
		// Deleting the row makes the store look as it did before product 4 was added, so the next
		// login must add it back.
		db.delete("product", "uid=? and pid=?", new String[] {"10002", "4"});
		db.close();
		assertEquals(1, new LoginDomain("li.na@mail.example", dotnet, app).doLogin().getCode());
		ArrayList<ProductInfo> stored = new DBOperateProduct(app).readProductsFromDB(10002);
		assertEquals(2, stored.size());
		assertEquals(".Net软件开发", stored.get(1).getProductName());
		// The row that was added back gets the same state 6 as the products stored at the first
		// login.
		assertEquals(6, stored.get(1).getState());
	}

	@Test
	public void helpGuideLastPageContinuesToLoginOnFirstRun() {
		// Without isfirst the app treats this as a first run and opens the help guide.
		prefs.edit().remove("isfirst").commit();
		Robolectric.buildActivity(LoadingActivity.class).setup();
		HelpActivity help = AppDriver.next(HelpActivity.class);
		clickLastHelpPage(help);
		AppDriver.next(LoginActivity.class);
		assertTrue(help.isFinishing());
	}

	@Test
	public void logoutAfterConfirmClearsTheSavedLoginAndOpensLogin() {
		MainActivity main = mainScreen();
		main.findViewById(R.id.btn_logout).performClick();
		dialogWith(R.string.dialog_app_logout).findViewById(R.id.tv_dialog_cancel).performClick();
		// Cancel must leave the saved login in place.
		assertEquals("student1", prefs.getString("passport", null));
		main.findViewById(R.id.btn_logout).performClick();
		dialogWith(R.string.dialog_app_logout).findViewById(R.id.tv_dialog_ok).performClick();
		LoginActivity login = AppDriver.next(LoginActivity.class);
		assertTrue(main.isFinishing());
		// OK must remove the passport, password and product id, and the new login screen has its
		// auto-login box checked again.
		assertFalse(prefs.contains("passport") || prefs.contains("password") || prefs.contains("productId"));
		assertTrue(((CheckBox) login.findViewById(R.id.autologin_box)).isChecked());
	}

	@Test
	public void loginElsewhereKicksOutAtTheNextRequest() {
		MainActivity main = mainScreen();
		// The same user logs in on another device: that login's cookie is not this app's.
		String cookie = prefs.getString("cookie", null);
		// The cookie is saved before this second login and put back afterwards, so the app keeps
		// sending the session that this login ended.
		assertEquals(1, new LoginDomain("student1", JAVA123, app).doLogin().getCode());
		prefs.edit().putString("cookie", cookie).commit();
		// The plan tab of the main fragment (the menu's own copy of the layout lies under it).
		main.getSupportFragmentManager().findFragmentById(R.id.layout_center).getView()
				.findViewById(R.id.radio_button1).performClick();
		// The tab click sends a request with the ended session. The kick-out dialog's OK must open
		// the login screen and finish the main screen.
		dialogWith(R.string.kick_out_message).findViewById(R.id.tv_dialog_ok).performClick();
		AppDriver.next(LoginActivity.class);
		assertTrue(main.isFinishing());
	}

	@Test
	public void lostSessionIsRenewedAndTheRequestThatMetItSucceeds() {
		startWithSavedLogin("student1", JAVA123, 1);
		String cookie = prefs.getString("cookie", null);
		// After the server drops its sessions, the app's next request meets the lost session.
		server.dropSessions();
		// The request that meets the 400 logs in again, changes product and is made again.
		assertEquals(1, new UserInfoDomain(app).readUserInfo());
		// A changed cookie shows that a new session was made, not the old one reused.
		assertFalse(cookie.equals(prefs.getString("cookie", null)));
	}
}
