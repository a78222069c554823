/*
 * Shows a dialog that checks for an app update on a worker thread and offers to open the update
 * link. The worker stores the result in info and posts a message code to mHandler, which then
 * updates the views on the handler's thread. In manual mode, onCreate builds the layout and starts
 * the check, with a progress bar shown until a result arrives. In auto mode, the handler calls
 * show() only when the code is -1, and initUI then shows the update button without checking again.
 */
package cn.belvovio.yl005client.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.belvovio.yl005client.R;
import cn.belvovio.yl005client.domain.UpdateDomain;
import cn.belvovio.yl005client.model.UpdateInfo;
import cn.belvovio.yl005client.utils.Constants;

/**
 * 检查更新自定义对话框
 * 根据传入的参数flag判断，手动更新还是自动更新，手动更新需要自己构造对话框，而自动更新的话只需要控制显示或隐藏
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	//更新信息类
	private UpdateInfo info;
	//更新进度
	private ProgressBar progressBar;
	//"检查更新"标签
	private TextView tipsText;
	//"更新"按钮
	private Button updateBtn;
	//"取消"按钮
	private Button cancelBtn;

	/*
	 * 参数flag的值为0时是手动更新，1是自动更新，当值为1时，直接显示更新选项，无需手动检查更新
	 */
	private int flag;

	/**
	 * These are the message codes posted by the worker: the manual check uses the first two, while
	 * the auto check posts only the third and posts nothing when the check fails.
	 */
	private final int READ_INFO_FINISH = 0;
	private final int READ_INFO_ERROR = 1;
	private final int READ_INFO_FINISH_AUTO = 2;

	/**
	 * 更新对话框带2个参数的构造函数
	 * @param context
	 * @param flag
	 */
	public UpdateDialog(Context context, int flag) {
		// 设置对话框风格
		super(context, R.style.tipdialog_style);
		mContext = context;

		this.flag = flag;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_update_dialog);
		// 初始化UI
		initUI();

	}

	public void getUpdateInfo() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				UpdateDomain domain = new UpdateDomain(mContext);
				// Both branches call checkUpdate the same way and differ only in which code they
				// post and whether a failure is reported.
				if (Constants.CLIENT_UPDATE_MANUAL == flag) {

					try {
						info = domain.checkUpdate();
						mHandler.sendEmptyMessage(READ_INFO_FINISH);
					} catch (Exception e) {
						mHandler.sendEmptyMessage(READ_INFO_ERROR);
						e.printStackTrace();
					}
				} else {
					try {
						info = domain.checkUpdate();
						mHandler.sendEmptyMessage(READ_INFO_FINISH_AUTO);
					} catch (Exception e) {

						e.printStackTrace();
					}
				}

			}
		});
		thread.start();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			//获取服务器返回的版本编号，-1表示有新版本；读取失败时没有更新信息
			int code = info != null ? info.getCode() : 0;
			switch (msg.what) {
				case READ_INFO_FINISH://读取完成
					progressBar.setVisibility(View.GONE);

					if (-1 == code) {
						tipsText.setText(mContext.getString(R.string.setting_update_have_newvision));
						updateBtn.setVisibility(View.VISIBLE);
					} else {
						tipsText.setText(mContext.getString(R.string.setting_update_no_newvision));
					}
					break;
				case READ_INFO_ERROR://错误
					progressBar.setVisibility(View.GONE);
					tipsText.setText(mContext.getString(R.string.setting_update_no_newvision));
					break;
				case READ_INFO_FINISH_AUTO://自动检查更新
					// Only -1 shows the dialog; for example, a code of 0 leaves it hidden and
					// nothing is shown.
					if (-1 == code) {
						show();
					}

					break;
			}
		}
	};

	/**
	 * 初始化布局，控件ID
	 */
	private void initUI() {
		progressBar = (ProgressBar) findViewById(R.id.pb_update_progress);
		tipsText = (TextView) findViewById(R.id.tv_update_tips);
		updateBtn = (Button) findViewById(R.id.btn_update);
		cancelBtn = (Button) findViewById(R.id.btn_update_cancel);
		updateBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);

		// In auto mode the dialog is shown only after a result with code -1, so info is already
		// filled and no second check runs.
		if (Constants.CLIENT_UPDATE_AUTO == flag) {
			progressBar.setVisibility(View.GONE);
			tipsText.setText(mContext.getString(R.string.setting_update_have_newvision));
			updateBtn.setVisibility(View.VISIBLE);
		} else {
			// 获取版本信息
			getUpdateInfo();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_update:
				// The button is shown only for code -1, but this check keeps a null info from
				// being used.
				if (info != null) {
					// The info field holds the link that ACTION_VIEW passes to whichever app
					// handles that URI.
					String url = info.getInfo();
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					mContext.startActivity(intent);
					this.dismiss();
				}
				break;
			case R.id.btn_update_cancel:
				this.dismiss();
				break;
		}

	}
}
