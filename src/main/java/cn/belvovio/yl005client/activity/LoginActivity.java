/*
 * Login screen: reads a user name and password, runs the login on a background thread, and drives
 * the rest of sign-in through messages posted to a Handler built on the UI thread in onClick. The
 * chain is the LOGIN result, then an optional product choice, then a product change request, then
 * a user info read. At the end MainActivity is started with the user id. Each background step puts
 * its result in a field or in message data and sends the next message id, and the Handler picks
 * the next step. The preferences file "yl005" holds the auto-login flag, user name, hashed
 * password and chosen product id.
 */
package cn.belvovio.yl005client.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.belvovio.yl005client.R;
import cn.belvovio.yl005client.app.MicroAppContext;
import cn.belvovio.yl005client.domain.ChangeProductDomanin;
import cn.belvovio.yl005client.domain.LoginDomain;
import cn.belvovio.yl005client.domain.UserInfoDomain;
import cn.belvovio.yl005client.exception.KickOutException;
import cn.belvovio.yl005client.interfaces.IProgressDialog;
import cn.belvovio.yl005client.model.LoginInfo;
import cn.belvovio.yl005client.model.ProductInfo;
import cn.belvovio.yl005client.service.UpdateService;
import cn.belvovio.yl005client.thread.StopableThread;
import cn.belvovio.yl005client.utils.Constants;
import cn.belvovio.yl005client.utils.MD5Utils;
import cn.belvovio.yl005client.utils.ProgressUtils;
import cn.belvovio.yl005client.view.ChooseProductDialog;

import java.util.ArrayList;

public class LoginActivity extends Activity implements CompoundButton.OnCheckedChangeListener,
		View.OnClickListener, IProgressDialog {

	/**
	 * Recreated on each login click. The background threads read this field when they send, so
	 * they reach the latest Handler.
	 */
	private Handler mHandler;// 更新UI的handler
	/**
	 * Set only by stopLoading. Once true, the Handler just dismisses the progress dialog and
	 * ignores the message.
	 */
	private boolean isAcitivityFinish = false;// 标记Activity是否结束生命周期
	private ImageButton loginButton;// 登陆按钮
	private EditText nameText;// 输入用户名字符
	private EditText passwordText;// 输入密码字符
	private String password;// 密码
	private String userName;// 用户名
	/**
	 * Written by the login thread in readFromInternet and read by the Handler after the LOGIN
	 * message. A null from doLogin is treated as a network error.
	 */
	private LoginInfo info;// 登陆返回的信息
	private CheckBox autoLogin;// 自动登陆选择框
	private SharedPreferences sharedPreferences;// 共享参数，记录是否自动登陆，用户名密码，用户的产品id
	private StopableThread thread;// 自定义的线程
	private ProgressUtils utils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login);
		// The same preferences file that MainActivity clears on logout.
		sharedPreferences = getSharedPreferences("yl005", MODE_PRIVATE);
		autoLogin = (CheckBox) findViewById(R.id.autologin_box);
		autoLogin.setChecked(isAutoLogin());// 初始化自动登陆选择状态
		nameText = (EditText) findViewById(R.id.username);
		passwordText = (EditText) findViewById(R.id.password);
		loginButton = (ImageButton) findViewById(R.id.login_btn);
		loginButton.setOnClickListener(this);
		utils = new ProgressUtils(this);
	}

	/*
	 * 记录登陆状态，自动登陆选择框是否选中
	 */
	public void saveAutoLogin() {
		boolean isChecked = autoLogin.isChecked();
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("autologin", isChecked);
		editor.commit();
	}

	/*
	 * 登陆前调用，判断用户是否选择自动登陆
	 */
	private boolean isAutoLogin() {
		// Defaults to true when the key was never saved, so the box starts checked on first launch
		// and after logout removes the key.
		return sharedPreferences.getBoolean("autologin", true);
	}

	/*
	 * 点击登陆事件响应，登陆操作为实际登陆过程的触发节点
	 */
	@Override
	public void onClick(View v) {
		// Runs before the empty-field check, so the checkbox state is stored even when no login is
		// attempted.
		saveAutoLogin();
		userName = nameText.getText().toString().trim();
		password = passwordText.getText().toString().trim();
		// Both fields are trimmed first, so input made only of spaces counts as empty.
		if ("".equals(userName) || "".equals(password)) {
			Toast.makeText(this, getResources().getString(R.string.input_null), Toast.LENGTH_SHORT).show();
		} else {
			utils.showDialog(getResources().getString(R.string.wait));
			
			// Created here on the UI thread, so every handleMessage branch may touch views and
			// dialogs.
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (isAcitivityFinish) {//Activity结束生命周期，dialog关闭
						utils.dismissDialog();
					} else {
						switch (msg.what) {
						// The position indexes the same product list that was given to
						// ChooseProductDialog. The product id found there is saved and then sent
						// as a product change.
						case Constants.CHOOSE_PRODUCT://产品变更
							utils.showDialog(getResources().getString(R.string.wait));
							Bundle bundle = msg.getData();
							int position = bundle.getInt("position");
							int productId = info.getUser().getProducts()
									.get(position).getProductId();
							saveUserInfo(productId);
							changeProduct(productId);
							break;
						case Constants.LOGIN://登陆回调
							if (info != null) {
								// A code of 1 means success. A user with more than one product
								// picks one in the dialog, which is given this Handler; otherwise
								// the first product is used without asking.
								if (1 == info.getCode()) {
									if (hasMultiProduct()) {
										ChooseProductDialog dialog = new ChooseProductDialog(
												LoginActivity.this,
												R.style.chooseproduct_style,
												info.getUser().getProducts(),
												this);
										dialog.show();
									} else {
										// This branch reads index 0, so it expects the product
										// list to hold at least one entry.
										saveUserInfo(info.getUser()
												.getProducts().get(0)
												.getProductId());
										changeProduct(info.getUser()
												.getProducts().get(0)
												.getProductId());
									}
								} else {
									utils.dismissDialog();
									Toast.makeText(LoginActivity.this, R.string.login_fail, Toast.LENGTH_LONG).show();
								}
							} else {
								utils.netError();
							}
							break;
						case Constants.CHANGE_PRODUCT_FINISH://产品变更回调
							Bundle b = msg.getData();
							int code = b.getInt("code");
							// Any code but 1 ends the login with the failure toast. This includes
							// the -1 left when changeProduct catches a KickOutException.
							if (1 == code) {
								readUserInfo();
							} else {
								utils.dismissDialog();
								Toast.makeText(LoginActivity.this, R.string.login_fail, Toast.LENGTH_LONG).show();
							}
							break;
						case Constants.READ_INFO_FINISH://获取用户信息回调
							// Only here does the user id reach MicroAppContext and the
							// UpdateService kick-out flag get cleared, before MainActivity starts.
							int uid = info.getUser().getuId();
							MicroAppContext.setUID(uid);
							UpdateService.isKickOut = false;
							Intent intent = new Intent(LoginActivity.this,
									MainActivity.class);
							intent.putExtra("uid", info.getUser().getuId());
							startActivity(intent);
							// Finishing takes the login screen off the back stack, so Back in
							// MainActivity does not return here.
							LoginActivity.this.finish();
							utils.dismissDialog();
							break;
						// readUserInfo sends message 5 when the read returns 0 and message 6 when
						// it returns -1. Both show the network error.
						case 5:
							utils.netError();
							break;
						case 6:
							utils.netError();
							break;
						}
					}
				}
			};
			readFromInternet(userName, password);// 登陆
		}
	}

	/*
	 * 判断是否是首次登陆
	 */
	private boolean isFirstLogin() {
		return false;
	}

	/*
	 * 读取用户信息
	 */
	private void readUserInfo() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				UserInfoDomain domain = new UserInfoDomain(LoginActivity.this);
				// Codes other than 1, 0 and -1 send no message.
				int code = domain.readUserInfo();
				if (1 == code) {
					Message msg = new Message();
					msg.what = Constants.READ_INFO_FINISH;
					mHandler.sendMessage(msg);
				} else if (code == 0) {
					Message msg = new Message();
					msg.what = 5;
					mHandler.sendMessage(msg);
				} else if (-1 == code) {
					Message msg = new Message();
					msg.what = 6;
					mHandler.sendMessage(msg);
				}
			}
		});
		thread.start();
	}

	/*
	 * 发送产品变更请求
	 */
	private void changeProduct(final int productId) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				ChangeProductDomanin domain = new ChangeProductDomanin(
						LoginActivity.this);
				// Stays -1 if the request throws KickOutException, and the Handler reads -1 as
				// failure.
				int code = -1;
				try {
					code = domain.changeProduct(productId, info.getUser().getuId());
				} catch (KickOutException e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = Constants.CHANGE_PRODUCT_FINISH;// 产品变更回调
				Bundle b = new Bundle();
				b.putInt("code", code);
				msg.setData(b);
				mHandler.sendMessage(msg);
			}
		});
		thread.start();
	}

	/*
	 * 保存用户信息
	 */
	private void saveUserInfo(int productId) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("passport", userName);
		// Only the MD5 form of the password is kept, the same form that readFromInternet sends.
		editor.putString("password", new MD5Utils().toMd5(password)); // 保存MD5后密码
		editor.putInt("productId", productId);
		editor.commit();
	}

	/*
	 * 判断用户是否有多个产品
	 */
	private boolean hasMultiProduct() {
		ArrayList<ProductInfo> list = info.getUser().getProducts();
		// True only for two or more products; an empty list also returns false.
		return list.size() > 1;
	}

	/*
	 * 请求登陆
	 */
	private void readFromInternet(final String userName, final String password) {
		Thread thread = new Thread(new Runnable() {// 新建登陆线程
					@Override
					public void run() {
						LoginDomain domain = new LoginDomain(userName,
								new MD5Utils().toMd5(password),
								LoginActivity.this);
						// The result goes into the shared field info, not into the message, so the
						// Handler reads info when it handles LOGIN.
						info = domain.doLogin();// 登陆
						Message msg = new Message();
						msg.what = Constants.LOGIN;// 登陆回调
						mHandler.sendMessage(msg);
					}
				});
		thread.start();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	@Override
	public void stopLoading() {
		// Set before finish, so any message still pending only closes the dialog.
		isAcitivityFinish = true;
		finish();
	}

	@Override
	public void refresh() {
	}

	@Override
	public Context getContext() {
		return LoginActivity.this;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Stops the update service before System.exit ends the whole process.
		stopService(new Intent(this, UpdateService.class));
		System.exit(0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Ends the process before onBackPressed can run, so the service is stopped here too.
			stopService(new Intent(this, UpdateService.class));
			System.exit(0);
		}
		return super.onKeyDown(keyCode, event);
	}
}
