/*
 * Shows the app's version: the top bar's return action closes the screen, and a text view gets a
 * string resource prefix followed by the installed package's versionName.
 */
package cn.belvovio.yl005client.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import cn.belvovio.yl005client.R;
import cn.belvovio.yl005client.interfaces.ITopBarMethod;
import cn.belvovio.yl005client.view.TopBarView;

/**
 * 关于相关信息的界面，显示当前版本号。
 */
public class AboutActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
	}

	/**
	 * 初始化界面
	 */
	private void initUI(){
		setContentView(R.layout.layout_setting_about);
		/* 获取 顶部状态栏 */
		TopBarView topBarView = (TopBarView) findViewById(R.id.ly_topbar);
		/* 调用抽象方法将带顶部栏操作方式的方法的响应作为参数传入以供调用 */
		topBarView.initTopBar(new ITopBarMethod() {
			
	
			@Override
			public void setOnReturn() {
				
				AboutActivity.this.finish();
			}
			
			// Empty, so this screen gives the top bar's operator button no action.
			@Override
			public void setOnOperator() {
			}
		});
		// If the hard-coded package name is not found, the exception is only logged and the
		// version text keeps its layout value.
		try {
			TextView tvVersion = (TextView) findViewById(R.id.tv_about_top);
			String preVersion = getResources().getString(R.string.setting_about_up);
			String numVersion = getPackageManager().getPackageInfo("cn.belvovio.yl005client", 0).versionName;
			preVersion += numVersion;
			tvVersion.setText(preVersion);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	
}
