/*
 * Main screen after login: a SlidingMenu holds a settings view on the left and the main content in
 * the center, each filled by a fragment. onViewClick handles clicks on the settings rows and the
 * logout button by opening screens, running a manual update check or showing a confirm dialog.
 * Screens started for a result report back in onActivityResult. There, a product change refreshes
 * the main fragment, and the two kick-out result codes either return to LoginActivity or end the
 * process, both after stopping UpdateService. showKickOutDialog lets the user choose between those
 * same two outcomes.
 */
package cn.belvovio.yl005client.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import cn.belvovio.yl005client.R;
import cn.belvovio.yl005client.app.MicroAppContext;
import cn.belvovio.yl005client.fragment.MainFragment;
import cn.belvovio.yl005client.fragment.SettingFragment;
import cn.belvovio.yl005client.service.UpdateService;
import cn.belvovio.yl005client.utils.Constants;
import cn.belvovio.yl005client.utils.TipDialog;
import cn.belvovio.yl005client.view.SlidingMenu;
import cn.belvovio.yl005client.view.UpdateDialog;

public class MainActivity extends FragmentActivity {

	private SlidingMenu menu;

	/**
	 * PRODUCT_CHANGE_RESULT is a result code and the others are request codes; onActivityResult
	 * matches on both.
	 */
	public static final int PRODUCT_CHANGE_REQUEST = 100;
	public static final int PRODUCT_CHANGE_RESULT = 101;
	public static final int NOTICE_DETAIL_REQUEST = 104;
	public static final int LATER_PLAN_REQUEST = 105;
	public static final int TASK_DETAIL_REQUEST = 106;
	public static final int MONTH_TASK_REQUEST = 107;
	private SharedPreferences sharedPreferences;
	/**
	 * Taken from the intent extra sent by LoginActivity, or -1 when the extra is missing.
	 */
	public int uid;
	public float density;// 屏幕密度
	private static final String Tag = "MainActivity";
	private TipDialog tipDialog = null;
	/**
	 * Keeps the dialog buttons from handling a second tap while their action is running.
	 */
	private boolean flagClick = false;
	private MainFragment mainFragment;
	public int height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main);
		uid = getIntent().getIntExtra("uid", -1);
		// The automatic update check runs only when a user id came with the intent, so a launch
		// without the extra skips it.
		if (uid > -1) {
			// 自动检查更新
			UpdateDialog dialog = new UpdateDialog(MainActivity.this, Constants.CLIENT_UPDATE_AUTO);
			dialog.getUpdateInfo();
		}
		Log.i(Tag, "uid is " + uid);
		// On recreation the id comes from MicroAppContext, where LoginActivity stored it at login.
		if (savedInstanceState != null) {
			uid = MicroAppContext.getUID();
		}
		sharedPreferences = getSharedPreferences("yl005", MODE_PRIVATE);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		height = metric.heightPixels;
		int displayWidth = metric.widthPixels; // 屏幕宽度
		density = metric.density; // 屏幕密度
		menu = (SlidingMenu) findViewById(R.id.slidingmenu);
		menu.setDisplayWidth(displayWidth);
		menu.setLeftView(getLayoutInflater()
				.inflate(R.layout.layout_setting, null));
		menu.setCenterView(getLayoutInflater().inflate(
				R.layout.layout_main_center, null));
		// Fragments are added only on a fresh start. After recreation the fragment manager
		// restores them, so mainFragment is looked up by its container id instead of being created
		// a second time.
		if (savedInstanceState == null) {
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction t = manager.beginTransaction();
			mainFragment = new MainFragment();
			t.replace(R.id.layout_center, mainFragment);
			SettingFragment settingFragment = new SettingFragment();
			t.replace(R.id.layout_setting, settingFragment);
			t.commit();
		} else {
			mainFragment = (MainFragment) getSupportFragmentManager().findFragmentById(R.id.layout_center);
		}
	}

	public void showLeftView() {
		menu.showLeftView();
	}

	public boolean isScrollFinished() {
		return menu.isScrollFinished();
	}

	public boolean isShowLeft() {
		return menu.isShowLeft();
	}

	public void showRightView() {
		menu.showRightView();
	}

	public void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.ly_info:
			startAct(UserInfoActivity.class);
			break;
		case R.id.ly_product:
			Intent intent = new Intent(MainActivity.this,
					ProductActivity.class);
			startActivityForResult(intent, PRODUCT_CHANGE_REQUEST);
			break;
		case R.id.ly_common:
			startAct(CommonActivity.class);
			break;
		case R.id.ly_help:
			startAct(HelpActivity.class);
			break;
		case R.id.ly_update:
			// 手动检查更新
			UpdateDialog dialog = new UpdateDialog(MainActivity.this, Constants.CLIENT_UPDATE_MANUAL);
			dialog.show();
			break;
		case R.id.ly_about:
			startAct(AboutActivity.class);
			break;
		case R.id.btn_logout:
			if (tipDialog != null && tipDialog.isShowing())
				tipDialog.dismiss();
			tipDialog = new TipDialog(this, getString(R.string.dialog_app_logout)) {

				@Override
				public void setOnOK() {
					if (!flagClick) {
						flagClick = true;
						SharedPreferences.Editor editor = sharedPreferences.edit();
						// Removing these keys makes LoginActivity start with auto-login checked
						// again and with no saved user name, password or product id.
						editor.remove("autologin");
						editor.remove("passport");
						editor.remove("password");
						editor.remove("productId");
						editor.commit();
						stopService(new Intent(MainActivity.this,
								UpdateService.class));
						Intent intent = new Intent(MainActivity.this,
								LoginActivity.class);
						// Cleared before leaving so the shared flag does not block a later dialog
						// button.
						flagClick = false;
						startActivity(intent);
						MainActivity.this.finish();
						dismiss();
					}
				}

				@Override
				public void setOnCancel() {
					dismiss();
				}
			};
			tipDialog.show();
			break;
		}
	}

	private void startAct(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		startActivity(intent);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On a product change the left view is shown, the three back buttons are hidden and the
		// main fragment is refreshed. A kick-out result from the product screen leads either to
		// LoginActivity or to process exit.
		if (PRODUCT_CHANGE_REQUEST == requestCode) {
			if (PRODUCT_CHANGE_RESULT == resultCode) {
				// 产品变更
				showLeftView();
				for (int id : new int[] { R.id.btn_back, R.id.btn_plan_back, R.id.btn_notice_back }) {
					findViewById(id).setVisibility(View.GONE);
				}
				mainFragment.refreshMainView();
			} else if (Constants.ACCOUNT_KICK_OUT_LOGIN == resultCode) {
				stopService(new Intent(this, UpdateService.class));
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				finish();
			} else if (Constants.ACCOUNT_KICK_OUT_EXIT == resultCode) {
				stopService(new Intent(this, UpdateService.class));
				System.exit(0);
			}
		} else if (NOTICE_DETAIL_REQUEST == requestCode || LATER_PLAN_REQUEST == requestCode
				|| TASK_DETAIL_REQUEST == requestCode || MONTH_TASK_REQUEST == requestCode) {
			if (Constants.ACCOUNT_KICK_OUT_LOGIN == resultCode) {
				stopService(new Intent(this, UpdateService.class));
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				finish();
			} else if (Constants.ACCOUNT_KICK_OUT_EXIT == resultCode) {
				stopService(new Intent(this, UpdateService.class));
				System.exit(0);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Dismisses any dialog still showing, so only one tip dialog is open. OK returns to
	 * LoginActivity; Cancel stops the update service and ends the process.
	 */
	public void showKickOutDialog() {
		if (tipDialog != null && tipDialog.isShowing())
			tipDialog.dismiss();
		tipDialog = new TipDialog(this,
				getString(R.string.kick_out_message),
				R.string.kick_out_confirm, R.string.kick_out_cancel) {

			@Override
			public void setOnOK() {
				if (!flagClick) {
					flagClick = true;
					stopService(new Intent(MainActivity.this,
							UpdateService.class));
					Intent intent = new Intent(MainActivity.this,
							LoginActivity.class);
					startActivity(intent);
					flagClick = false;
					dismiss();
					MainActivity.this.finish();
				}
			}

			@Override
			public void setOnCancel() {
				if (!flagClick) {
					flagClick = true;
					stopService(new Intent(MainActivity.this,
							UpdateService.class));
					flagClick = false;
					dismiss();
					System.exit(0);
				}
			}
		};
		tipDialog.show();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("uid", uid);
	}
}
