/*
 * Exercises the main screen's sliding settings menu and the screens it opens. login drives the
 * real login screen, taking the first product from the ChooseProductDialog when one appears, and
 * returns the MainActivity that AppDriver reports as started. The tests then click menu rows and
 * pick up the next activity through AppDriver.next. Menu opening and closing are checked by
 * advancing the main looper's clock with idleFor past the scroll. Settings are read from the
 * "yl005" shared preferences, which reminder() also exercises by broadcasting
 * Constants.ACTION_ALARM and reading back the resulting notification's defaults.
 */
package cn.belvovio.yl005client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.belvovio.yl005client.activity.AboutActivity;
import cn.belvovio.yl005client.activity.CommonActivity;
import cn.belvovio.yl005client.activity.HelpActivity;
import cn.belvovio.yl005client.activity.LoginActivity;
import cn.belvovio.yl005client.activity.MainActivity;
import cn.belvovio.yl005client.activity.ProductActivity;
import cn.belvovio.yl005client.activity.UserInfoActivity;
import cn.belvovio.yl005client.db.DBOperateProduct;
import cn.belvovio.yl005client.model.ProductInfo;
import cn.belvovio.yl005client.utils.Constants;
import cn.belvovio.yl005client.view.ChooseProductDialog;
import cn.belvovio.yl005client.view.UpdateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/** The settings menu of the main screen and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** Logs in on the login screen as the user would (taking the first product when asked). */
	static MainActivity login(String passport, String password) throws Exception {
		// Set up before the login screen is built, so it is in place when the login button sends
		// its request.
		AppDriver.server();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(passport);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		// Login ends one of two ways: an activity is started directly, or the product chooser
		// appears when there is a choice to make; the wait accepts either.
		AppDriver.waitUntil(() -> AppDriver.peekStarted() != null
				|| ShadowDialog.getLatestDialog() instanceof ChooseProductDialog);
		if (AppDriver.peekStarted() == null) {
			Dialog chooser = ShadowDialog.getLatestDialog();
			ListView list = chooser.findViewById(R.id.product_list);
			// Lays out the list's children so that getChildAt(0) is not null.
			shadowOf(list).populateItems();
			// Selects row 0, then confirms it with the chooser's button.
			list.performItemClick(list.getChildAt(0), 0, 0);
			chooser.findViewById(R.id.chooseproduct_btn).performClick();
		}
		return AppDriver.next(MainActivity.class);
	}

	/** The main fragment's view: the information centre, plan and notice tabs. */
	static View center(MainActivity main) {
		// The fragment in layout_center holds all three tabs, so every tab's views are looked up
		// through this view.
		return main.getSupportFragmentManager().findFragmentById(R.id.layout_center).getView();
	}

	static void idleFor(long ms) {
		// Advances the main looper's clock by ms, running whatever falls due; the tests use 300
		// ms, after which the menu scroll has finished.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static SharedPreferences prefs() {
		// Same preferences file and mode the reminder tests read, keyed "productId", "sound" and
		// "vibrate".
		return RuntimeEnvironment.getApplication().getSharedPreferences("yl005", Context.MODE_PRIVATE);
	}

	private static String string(int id, Object... args) {
		return RuntimeEnvironment.getApplication().getString(id, args);
	}

	@Test
	public void topBarIconOpensTheMenuAndTheSeeThroughButtonShutsIt() throws Exception {
		MainActivity main = login("student1", "java123");
		View info = center(main);
		View shutter = info.findViewById(R.id.btn_back);
		info.findViewById(R.id.ly_topbar).findViewById(R.id.iv_headline_left).performClick();
		idleFor(300);
		assertTrue(main.isShowLeft() && main.isScrollFinished());
		// A negative scrollX shifts the sliding content right and exposes the menu on the left.
		assertTrue(main.findViewById(R.id.slidingmenu).getScrollX() < 0);
		// btn_back is the see-through button over the content that exists only while the menu is
		// open.
		assertEquals(View.VISIBLE, shutter.getVisibility());

		shutter.performClick();
		idleFor(300);
		assertTrue(!main.isShowLeft() && main.isScrollFinished());
		assertEquals(0, main.findViewById(R.id.slidingmenu).getScrollX());
		assertEquals(View.GONE, shutter.getVisibility());
	}

	@Test
	public void menuIgnoresTapsWhileScrollingAndOpensFromEveryTab() throws Exception {
		MainActivity main = login("student1", "java123");
		View icon = center(main).findViewById(R.id.ly_topbar).findViewById(R.id.iv_headline_left);
		icon.performClick();
		// A second tap during the scroll is ignored; otherwise the menu would turn back and
		// isShowLeft would be false.
		icon.performClick(); // still scrolling: ignored
		idleFor(300);
		assertTrue(main.isShowLeft());
		icon.performClick();
		idleFor(300);
		assertFalse(main.isShowLeft());

		// Each entry is a tab's radio button, that tab's top bar and that tab's own shutter
		// button.
		int[][] tabs = { { R.id.radio_button1, R.id.ly_plan_topbar, R.id.btn_plan_back },
				{ R.id.radio_button2, R.id.ly_notice_topbar, R.id.btn_notice_back } };
		for (int[] tab : tabs) {
			center(main).findViewById(tab[0]).performClick();
			// Lets the tab switch run before its top-bar icon is clicked.
			idleFor(100);
			center(main).findViewById(tab[1]).findViewById(R.id.iv_headline_left).performClick();
			idleFor(300);
			assertTrue(main.isShowLeft());
			View shutter = center(main).findViewById(tab[2]);
			assertEquals(View.VISIBLE, shutter.getVisibility());
			shutter.performClick();
			idleFor(300);
			assertFalse(main.isShowLeft());
			assertEquals(View.GONE, shutter.getVisibility());
		}
	}

	@Test
	public void userInfoShowsProfileMedalsProductAndCachedAvatar() throws Exception {
		// The avatar is expected to be cached, so external storage is reported as mounted first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = login("student1", "java123");
		ImageView mainPhoto = center(main).findViewById(R.id.iv_main_photo);
		// the main screen fetches the avatar (96 px from the stand-in) and caches it
		AppDriver.waitUntil(() -> ((BitmapDrawable) mainPhoto.getDrawable()).getBitmap().getWidth() == 96);

		main.findViewById(R.id.ly_info).performClick();
		UserInfoActivity info = AppDriver.next(UserInfoActivity.class);
		String texts = AppDriver.texts(info);
		// Each value must appear in the screen's joined texts; the last is only a prefix because
		// the remaining time follows it.
		for (String shown : new String[] { "王小明", "13800000001", "student1@mail.example", "北京示例学校", "xiaoming",
				"120", "35", "12小时", "2035年07月30日（剩余" }) {
			assertTrue(texts, texts.contains(shown));
		}
		assertEquals(42, ((ProgressBar) info.findViewById(R.id.pb_setting_progress)).getProgress());
		for (int id : new int[] { R.id.iv_setting_medal1, R.id.iv_setting_medal2, R.id.iv_setting_medal3,
				R.id.iv_setting_product_icon }) {
			assertTrue(((ImageView) info.findViewById(id)).getDrawable() instanceof BitmapDrawable);
		}
		ImageView photo = info.findViewById(R.id.iv_setting_user);
		// The user screen shows the same 96-pixel avatar without any wait, so it is already
		// available when the screen opens.
		assertEquals(96, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void productSwitchChangesProductAndMainScreenShutsMenuAndShowsIt() throws Exception {
		MainActivity main = login("li.na@mail.example", "dotnet456");
		// a main screen recreated (as after a rotation) takes the switch's result too
		main = AppDriver.recreate(main);
		center(main).findViewById(R.id.ly_topbar).findViewById(R.id.iv_headline_left).performClick();
		idleFor(300);
		main.findViewById(R.id.ly_product).performClick();
		ProductActivity product = AppDriver.next(ProductActivity.class);
		ListView list = product.findViewById(R.id.lv_product_list);
		shadowOf(list).populateItems();
		// Row 0 is the current product and starts checked; row 1 is the one switched to.
		assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.cb_product_check)).isChecked());
		list.performItemClick(list.getChildAt(1), 1, 0);
		String picked = ((TextView) list.getChildAt(1).findViewById(R.id.tv_product_name)).getText().toString();
		product.findViewById(R.id.btn_product_ok).performClick();
		// The screen finishes only after the switch is answered, so this waits for it.
		AppDriver.waitUntil(product::isFinishing);
		assertEquals(MainActivity.PRODUCT_CHANGE_RESULT, shadowOf(product).getResultCode());
		// The new product id is saved before the main screen sees any result.
		assertEquals(4, prefs().getInt("productId", -1));
		// the new product's figures, read before the screen returns, redraw the main screen at once
		idleFor(0);
		assertEquals("75", ((TextView) center(main).findViewById(R.id.tv_main_jbean)).getText().toString());
		assertEquals("20", ((TextView) center(main).findViewById(R.id.tv_main_attainment)).getText().toString());
		assertEquals(25, ((ProgressBar) center(main).findViewById(R.id.pb_main_progress)).getProgress());

		// Delivers the product screen's result to the main screen by hand, with
		// PRODUCT_CHANGE_RESULT as its code; the menu must then shut and the new name appear.
		shadowOf(main).receiveResult(product.getIntent(), shadowOf(product).getResultCode(), null);
		idleFor(300);
		assertFalse(main.isShowLeft());
		assertEquals(View.GONE, center(main).findViewById(R.id.btn_back).getVisibility());
		assertEquals(picked, ((TextView) center(main).findViewById(R.id.tv_main_productname)).getText().toString());
	}

	/** An image view showing the shared product icon of 61 and 71 (accp_s1.png, the placeholder's red). */
	private static void assertSharedIcon(View icon) {
		android.graphics.Bitmap bitmap = ((BitmapDrawable) ((ImageView) icon).getDrawable()).getBitmap();
		// Samples one pixel at (32, 32) and compares its ARGB value, so an icon with another
		// colour there fails.
		assertEquals(0xFFC62828, bitmap.getPixel(32, 32));
	}

	@Test
	public void sharedProductIconShowsInTheLoginDialogAndOnTheMainProductAndUserInfoScreens() throws Exception {
		MainActivity main = login("zhao.lei", "course321");
		// Searches all dialogs shown, not just the latest, for the chooser that appeared during
		// login.
		Dialog chooser = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ChooseProductDialog)
				.findFirst().get();
		ListView rows = chooser.findViewById(R.id.product_list);
		assertSharedIcon(rows.getAdapter().getView(0, null, rows).findViewById(R.id.iv_priduct_icon));
		// The main screen's product icon loads later, so the test waits for a drawable.
		AppDriver.waitUntil(() -> ((ImageView) center(main).findViewById(R.id.iv_main_producticon)).getDrawable() != null);
		assertSharedIcon(center(main).findViewById(R.id.iv_main_producticon));
		main.findViewById(R.id.ly_product).performClick();
		ListView products = AppDriver.next(ProductActivity.class).findViewById(R.id.lv_product_list);
		assertSharedIcon(products.getAdapter().getView(0, null, products).findViewById(R.id.iv_product_icon));
		main.findViewById(R.id.ly_info).performClick();
		assertSharedIcon(AppDriver.next(UserInfoActivity.class).findViewById(R.id.iv_setting_product_icon));
	}

	@Test
	public void productScreenSendsNoChangeForTheSameProductAndStaysOpenWhenTheServerRefuses() throws Exception {
		MainActivity main = login("li.na@mail.example", "dotnet456");
		// The current product, which must survive the refused switch below.
		int kept = prefs().getInt("productId", -1);
		main.findViewById(R.id.ly_product).performClick();
		ProductActivity same = AppDriver.next(ProductActivity.class);
		// Confirming without a change finishes at once with a toast and RESULT_CANCELED.
		same.findViewById(R.id.btn_product_ok).performClick();
		assertTrue(same.isFinishing());
		assertEquals(string(R.string.setting_product_change_none), ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(same).getResultCode());

		// a product kept locally that the server does not know any more
		ProductInfo gone = new ProductInfo();
		gone.setuId(10002);
		gone.setProductId(7);
		gone.setProductName("gone");
		// The inserted product appears as row 2 of the list, after the account's two products.
		new DBOperateProduct(main).insertDB(new ArrayList<>(java.util.List.of(gone)));
		main.findViewById(R.id.ly_product).performClick();
		ProductActivity refused = AppDriver.next(ProductActivity.class);
		ListView list = refused.findViewById(R.id.lv_product_list);
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(2), 2, 0);
		refused.findViewById(R.id.btn_product_ok).performClick();
		String fail = string(R.string.setting_product_change_fail);
		// The refusal arrives later as a toast; the screen stays open and the saved product id is
		// unchanged.
		AppDriver.waitUntil(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(refused.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(refused).getResultCode());
		assertEquals(kept, prefs().getInt("productId", -1));
	}

	@Test
	public void productScreenWithOneProductRefusesAndCloses() throws Exception {
		MainActivity main = login("student1", "java123");
		main.findViewById(R.id.ly_product).performClick();
		ProductActivity product = AppDriver.next(ProductActivity.class);
		// With a single product the screen finishes as soon as it opens, with a toast.
		assertTrue(product.isFinishing());
		assertEquals(string(R.string.setting_product_change_reject), ShadowToast.getTextOfLatestToast());
	}

	/** Fires a reminder for courseware 1105 of product 1, as the alarm would. */
	private static Notification reminder() {
		Application app = RuntimeEnvironment.getApplication();
		// The courseware id is put as a long, 1105L, the type the alarm intents carry in
		// ReminderTest.
		app.sendBroadcast(new Intent(Constants.ACTION_ALARM).putExtra("productId", 1).putExtra("coursewareId", 1105L));
		// Runs the broadcast's handling on the main looper before the notification is read.
		idleFor(0);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification id is the courseware id.
		return shadowOf(manager).getNotification(1105);
	}

	@Test
	public void commonSettingsAreOnByDefaultSavedAtOnceAndUsedByReminders() throws Exception {
		login("student1", "java123").findViewById(R.id.ly_common).performClick();
		CommonActivity common = AppDriver.next(CommonActivity.class);
		CheckBox sound = common.findViewById(R.id.cb_common_sound);
		assertTrue(sound.isChecked() && ((CheckBox) common.findViewById(R.id.cb_common_vibrate)).isChecked());
		// With sound and vibration both on, the reminder's defaults combine both flags.
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, reminder().defaults);

		// One tap writes the preference at once, and the next reminder drops the sound flag.
		sound.performClick();
		assertFalse(prefs().getBoolean("sound", true));
		assertEquals(Notification.DEFAULT_VIBRATE, reminder().defaults);
	}

	@Test
	public void commonSettingsReopenAsSavedAndBothOffGiveSilentReminders() {
		// Product 1 is made current so the reminder for product 1 is not dropped; sound is saved
		// off before the screen opens.
		prefs().edit().putInt("productId", 1).putBoolean("sound", false).commit();
		CommonActivity common = Robolectric.buildActivity(CommonActivity.class).setup().get();
		assertFalse(((CheckBox) common.findViewById(R.id.cb_common_sound)).isChecked());
		common.findViewById(R.id.cb_common_vibrate).performClick();
		assertFalse(prefs().getBoolean("vibrate", true));
		// With both settings off the reminder has no default flags.
		assertEquals(0, reminder().defaults);
	}

	@Test
	public void helpFromTheMenuPagesToItsLastButtonWhichClosesIt() throws Exception {
		MainActivity main = login("student1", "java123");
		main.findViewById(R.id.ly_help).performClick();
		HelpActivity help = AppDriver.next(HelpActivity.class);
		ViewPager pager = help.findViewById(R.id.vp_show);
		assertEquals(6, pager.getAdapter().getCount());
		// Jumps straight to the last of the six pages, without a smooth scroll, and idles so the
		// page's views settle.
		pager.setCurrentItem(5, false);
		idleFor(0);
		help.findViewById(R.id.btn_show).performClick();
		assertTrue(help.isFinishing());
		// The last page's button only closes help; no other activity is started.
		assertNull(AppDriver.peekStarted());
	}

	@Test
	public void updateCheckRunsQuietlyAfterLoginAndFromTheMenuAndOpensTheDownload() throws Exception {
		MainActivity main = login("student1", "java123");
		String newer = string(R.string.setting_update_have_newvision);
		// The check after login shows its dialog on its own when a newer version exists; it is
		// cancelled here.
		AppDriver.waitUntil(() -> AppDriver.dialogTexts().contains(newer));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_update_cancel).performClick();

		main.findViewById(R.id.ly_update).performClick();
		Dialog manual = ShadowDialog.getLatestDialog();
		View update = manual.findViewById(R.id.btn_update);
		// The manual check shows the update button only once a newer version has been found.
		AppDriver.waitUntil(() -> update.getVisibility() == View.VISIBLE);
		assertTrue(AppDriver.dialogTexts().contains(newer));
		update.performClick();
		// The button opens the download through an ACTION_VIEW intent and closes the dialog.
		Intent view = AppDriver.peekStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://admin.school.example/download/yl005client-1.3.0.apk", view.getDataString());
		assertFalse(manual.isShowing());
	}

	@Test
	public void updateCheckOnTheNewestVersionShowsNothingAfterLoginAndSaysSoFromTheMenu() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Makes the installed version equal to the version the update check reports.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.3.0";
		MainActivity main = login("student1", "java123");
		// The INFO log under "yl005" starting with "updatejson" marks the check's reply; after it,
		// no UpdateDialog may have appeared.
		AppDriver.waitUntil(() -> ShadowLog.getLogsForTag("yl005").stream()
				.anyMatch(l -> l.type == Log.INFO && l.msg.startsWith("updatejson")));
		AppDriver.settle();
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof UpdateDialog));

		main.findViewById(R.id.ly_update).performClick();
		Dialog manual = ShadowDialog.getLatestDialog();
		TextView tips = manual.findViewById(R.id.tv_update_tips);
		String none = string(R.string.setting_update_no_newvision);
		// The manual check reports that no newer version exists and keeps the update button
		// hidden.
		AppDriver.waitUntil(() -> none.equals(tips.getText().toString()));
		assertEquals(View.GONE, manual.findViewById(R.id.btn_update).getVisibility());
	}

	@Test
	public void aboutShowsTheVersionNameAfterItsLabel() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		login("student1", "java123").findViewById(R.id.ly_about).performClick();
		AboutActivity about = AppDriver.next(AboutActivity.class);
		// The label and version name are joined with no separator between them.
		assertEquals(string(R.string.setting_about_up) + version,
				((TextView) about.findViewById(R.id.tv_about_top)).getText().toString());
	}
}
