/*
 * Launch screen that decides where the user goes next. On the first run it opens the help guide
 * once; with saved auto-login credentials it runs a background login, product switch and user-info
 * read; otherwise it opens login after a three-second delay. The background thread reports each
 * outcome by posting a message tagged with itself, and the Handler acts only on messages from the
 * current thread, either opening the main screen with the user id or falling back to login with a
 * toast. Fields set by one step are read by the next, so isFirst must run first to open the
 * preferences.
 */
package cn.belvovio.yl005client.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.belvovio.yl005client.R;
import cn.belvovio.yl005client.app.MicroAppContext;
import cn.belvovio.yl005client.domain.ChangeProductDomanin;
import cn.belvovio.yl005client.domain.LoginDomain;
import cn.belvovio.yl005client.domain.UserInfoDomain;
import cn.belvovio.yl005client.exception.KickOutException;
import cn.belvovio.yl005client.interfaces.IProgressDialog;
import cn.belvovio.yl005client.model.LoginInfo;
import cn.belvovio.yl005client.service.UpdateService;
import cn.belvovio.yl005client.thread.StopableThread;
import cn.belvovio.yl005client.utils.Constants;
import cn.belvovio.yl005client.utils.ProgressUtils;

/**
 * 启动界面，是整个程序的启动和欢迎界面
 * 界面有三个功能： 1.欢迎界面的显示 2.自动跳转功能 3.程序第一次运行时的加载 运行后将不在被调用。
 */
public class LoadingActivity extends ObserveActivity implements IProgressDialog {

	private static final int LOGIN_SUCCESS = 0;
	private static final int LOGIN_FAIL = 1;
	private static final int NET_ERROR = 2;
	private static final int ENTER_LOGIN = 3;
	private SharedPreferences sharedPreferences; // 读取文件
	private ProgressUtils utils;
	private String userName;
	private String password;
	private int productId;
	/**
	 * Set by login() and read afterwards by changeProduct and by the success handler for the user
	 * id.
	 */
	private LoginInfo info;
	private StopableThread thread;
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// A thread stopped by refresh or stopLoading is no longer the current one, so its
			// result is dropped.
			if (msg.obj != thread) return;
			switch (msg.what) {
			case LOGIN_SUCCESS:
				Toast.makeText(LoadingActivity.this, R.string.login_success, Toast.LENGTH_LONG).show();
				utils.dismissDialog();
				UpdateService.isKickOut = false;
				MicroAppContext.setUID(info.getUser().getuId());
				Intent intent = new Intent(LoadingActivity.this, MainActivity.class);
				intent.putExtra("uid", info.getUser().getuId());
				LoadingActivity.this.startActivity(intent);
				LoadingActivity.this.finish();
				break;
			case LOGIN_FAIL:
				utils.dismissDialog();
				Toast.makeText(LoadingActivity.this, R.string.login_fail, Toast.LENGTH_LONG).show();
				enterLogin();
				break;
			case NET_ERROR:
				utils.dismissDialog();
				Toast.makeText(LoadingActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
				enterLogin();
				break;
			case ENTER_LOGIN:
				utils.dismissDialog();
				enterLogin();
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_loading);
		utils = new ProgressUtils(this);
		if (isFirst()) {
			// 跳转到帮助界面
			Intent intent = new Intent(this, HelpActivity.class);
			intent.putExtra("help_page", Constants.HELP_FIRST_PAGE);
			this.startActivity(intent);
			this.finish();
		} else {
			// 判断是不是自动登录
			if (isAutoLogin()) {
				// 执行自动登录操作,系统自动定位到上次学习的进度
				autoLogin();
			} else {
				// 延时3秒 跳转到登陆界面
				Message msg = new Message();
				// This message carries no thread tag; it passes the Handler's check because the
				// thread field is still null when auto-login is not used.
				msg.what = ENTER_LOGIN;
				mHandler.sendMessageDelayed(msg, 3000);
			}
		}
	}

	/**
	 * 自动登陆执行函数
	 */
	private void autoLogin() {
		userName = sharedPreferences.getString("passport", "");
		password = sharedPreferences.getString("password", "");
		// A missing productId stays -1, which makes the worker skip the network and go straight to
		// login.
		productId = sharedPreferences.getInt("productId", -1);
		if (!"".equals(userName) && !"".equals(password)) {
			utils.showDialog(getString(R.string.wait));
			excuteChangeProduct();
		} else {
			Toast.makeText(LoadingActivity.this, getResources().getString(R.string.save_null),
					Toast.LENGTH_LONG).show();
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}

	private void excuteChangeProduct() {
		thread = new StopableThread() {
			@Override
			public void run() {
				// 执行登陆操作
				if (-1 == productId) {
					sendMessage(ENTER_LOGIN);
				} else {
					LoginInfo info = login();
					if (info != null) {
						if (1 == info.getCode()) {
							int code = changeProduct(productId);
							if (code == 1) {
								UserInfoDomain domain = new UserInfoDomain(LoadingActivity.this);
								int userInfoCode = domain.readUserInfo();
								if (1 == userInfoCode) {
									sendMessage(LOGIN_SUCCESS);
								} else {
									sendMessage(LOGIN_FAIL);
								}
							} else {
								sendMessage(LOGIN_FAIL);
							}
						} else {
							sendMessage(LOGIN_FAIL);
						}
					} else {
						sendMessage(NET_ERROR);
					}
				}
			}
		};
		thread.start();
	}

	private void enterLogin() {
		// 跳转到登陆界面
		Intent loginIntent = new Intent(this, LoginActivity.class);
		startActivity(loginIntent);
		finish();
	}

	private void sendMessage(int what) {
		Message msg = new Message();
		msg.what = what;
		// The sender is the worker thread itself, since this runs inside its run method; that is
		// the object the Handler compares against the thread field.
		msg.obj = Thread.currentThread();
		mHandler.sendMessage(msg);
	}

	private int changeProduct(int productId) {
		ChangeProductDomanin domain = new ChangeProductDomanin(LoadingActivity.this);
		// Stays -1 when the switch throws a kick-out, which the caller treats as a failed login.
		int code = -1;
		try {
			code = domain.changeProduct(productId, info.getUser().getuId());
		} catch (KickOutException e) {
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * 登陆执行函数
	 * 
	 * @return 登陆结果，网络异常时为null
	 */
	private LoginInfo login() {
		LoginDomain domain = new LoginDomain(userName, password, LoadingActivity.this);
		info = domain.doLogin();
		return info;
	}

	/**
	 * 判断程序是否第一次运行
	 * 
	 * @return 返回条件是否满足
	 */
	private boolean isFirst() {
		boolean flag = false;
		sharedPreferences = getSharedPreferences("yl005", Context.MODE_PRIVATE);
		// A missing key counts as the first run; the flag is cleared at once, so the help guide is
		// shown on one launch only.
		int isFirst = sharedPreferences.getInt("isfirst", 1);
		if (1 == isFirst) {
			flag = true;
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("isfirst", 0);
			editor.commit();
		}
		return flag;
	}

	/**
	 * 判断程序是否是自动登录
	 * 
	 * @return 返回条件是否满足
	 */
	private boolean isAutoLogin() {
		boolean flag = false;
		String userName = sharedPreferences.getString("passport", "");
		String password = sharedPreferences.getString("password", "");
		boolean isAuto = sharedPreferences.getBoolean("autologin", false);
		// Needs the autologin flag and both saved strings to be non-empty.
		if (isAuto && !"".equals(userName) && !"".equals(password)) {
			flag = true;
		}
		return flag;
	}

	@Override
	public void netError() {
		Toast.makeText(this, getResources().getString(R.string.internet_error), Toast.LENGTH_LONG).show();
	}

	@Override
	public void stopLoading() {
		thread.setStopped();
		thread = null;
		finish();
	}

	@Override
	public void refresh() {
		// Starting a new worker replaces the thread field, so messages from the flagged one fail
		// the Handler's identity check.
		thread.setStopped();
		excuteChangeProduct();
	}

	@Override
	public Context getContext() {
		return this;
	}
}
