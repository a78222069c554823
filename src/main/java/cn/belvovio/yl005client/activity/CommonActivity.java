/*
 * Lets the user switch sound and vibration on or off, keeping both as booleans in the private
 * "yl005" preferences, which default to true when unset.
 */
package cn.belvovio.yl005client.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.belvovio.yl005client.R;
import cn.belvovio.yl005client.interfaces.ITopBarMethod;
import cn.belvovio.yl005client.view.TopBarView;

/***
 * 常规设置界面
 */
public class CommonActivity extends Activity implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Opened in initUI; the editor is shared by both checkbox listeners, which commit each change
	 * at once.
	 */
	SharedPreferences sp;
	SharedPreferences.Editor editor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();

	}

	/**
	 * 初始化界面
	 */
	private void initUI() {
		setContentView(R.layout.layout_setting_common);

		/* 获取 顶部状态栏 */
		TopBarView topBarView = (TopBarView) findViewById(R.id.ly_topbar);
		/* 调用抽象方法将带顶部栏操作方式的方法的响应作为参数传入以供调用 */
		topBarView.initTopBar(new ITopBarMethod() {

			@Override
			public void setOnReturn() {
				CommonActivity.this.finish();
			}

			@Override
			public void setOnOperator() {
			}
		});
		CheckBox cbSound = (CheckBox) findViewById(R.id.cb_common_sound);
		CheckBox cbVibrate = (CheckBox) findViewById(R.id.cb_common_vibrate);

		/* 为声音和震动开关设置 监听器 */
		cbSound.setOnCheckedChangeListener(this);
		cbVibrate.setOnCheckedChangeListener(this);
		// The editor must be ready before the stored values are applied, since setChecked can fire
		// onCheckedChanged when the state changes, and that callback writes through the editor.
		sp = getSharedPreferences("yl005", Activity.MODE_PRIVATE);
		editor = sp.edit();
		cbSound.setChecked(sp.getBoolean("sound", true));
		cbVibrate.setChecked(sp.getBoolean("vibrate", true));

	}

	/**
	 * 监听声音和震动复选框的 设置状态
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The checkbox id picks the key: the sound box writes "sound" and the vibrate box writes
		// "vibrate"; any other id is ignored.
		switch (buttonView.getId()) {
		case R.id.cb_common_sound:
			editor.putBoolean("sound", isChecked);
			editor.commit();
			break;
		case R.id.cb_common_vibrate:
			editor.putBoolean("vibrate", isChecked);
			editor.commit();
			break;

		}
	}

}
