/*
 * Shows one notice. The caller hands the notice over through a static field, then onCreate shows a
 * wait dialog and starts a worker thread that downloads the notice body as HTML. The worker stores
 * the HTML in a field and posts a code to the main-thread handler. The handler either fills the
 * day, weekday, title and level views and loads the HTML into the WebView, or shows a toast and
 * closes. If the account has been signed in elsewhere, a dialog lets the user choose login or
 * exit, and that choice goes back to the caller as the activity result.
 */
package cn.belvovio.yl005client.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvovio.yl005client.R;
import cn.belvovio.yl005client.app.MicroAppContext;
import cn.belvovio.yl005client.domain.NoticeDetailDomain;
import cn.belvovio.yl005client.exception.KickOutException;
import cn.belvovio.yl005client.interfaces.IProgressDialog;
import cn.belvovio.yl005client.interfaces.ITopBarMethod;
import cn.belvovio.yl005client.model.NoticeInfo;
import cn.belvovio.yl005client.thread.StopableThread;
import cn.belvovio.yl005client.utils.CommonUtils;
import cn.belvovio.yl005client.utils.Constants;
import cn.belvovio.yl005client.utils.ProgressUtils;
import cn.belvovio.yl005client.utils.TipDialog;
import cn.belvovio.yl005client.view.TopBarView;

// 通知详情界面
public class NoticeDetailActivity extends Activity implements
		IProgressDialog {
	/**
	 * Shared by every instance. startAct sets it, and onCreate's worker and the handler read it,
	 * so it must be set before onCreate runs.
	 */
	private static NoticeInfo info;

	private WebView wvDetail;
	/** 网页内容 **/
	private String html = null;

	TextView tvDay;
	TextView tvWeek;
	TextView tvTitle;
	ImageView ivLevel;

	private ProgressUtils progressUtils;
	private StopableThread thread;

	private TipDialog tipDialog = null;
	private boolean flagClick = false;

	/**
	 * 开始界面
	 *
	 * @param context
	 *            　当前界面
	 * @param noticeInfo
	 *            传递过来的消息内容
	 */
	public static void startAct(MainActivity context,
			NoticeInfo noticeInfo) {
		Intent intent = new Intent(context, NoticeDetailActivity.class);
		context.startActivityForResult(intent, MainActivity.NOTICE_DETAIL_REQUEST);
		// Assigned after the activity is started. This still works because the new activity's
		// onCreate runs later on the main thread, after this method has returned.
		info = noticeInfo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		initData();
	}

	private void initUI() {
		setContentView(R.layout.layout_notice_detail);

		wvDetail = (WebView) this.findViewById(R.id.wv_detail);
		// Uses cached page resources whenever they are present, even expired ones, and goes to the
		// network only when nothing is cached.
		wvDetail.getSettings().setCacheMode(
				WebSettings.LOAD_CACHE_ELSE_NETWORK);

		TopBarView topBarView = (TopBarView) findViewById(R.id.ly_notice_topbar);
		topBarView.setOperatorInvisible();
		topBarView.initTopBar(new ITopBarMethod() {

			@Override
			public void setOnReturn() {
				NoticeDetailActivity.this.finish();
			}

			@Override
			public void setOnOperator() {

			}
		});

		tvDay = (TextView) findViewById(R.id.tv_notice_day);
		tvWeek = (TextView) findViewById(R.id.tv_notice_week);
		tvTitle = (TextView) findViewById(R.id.tv_notice_title);
		ivLevel = (ImageView) findViewById(R.id.iv_notice_right);
	}

	private void initData() {
		if ( null == progressUtils)
			progressUtils = new ProgressUtils(this);
		// The handler's codes 0 and 1 dismiss this dialog; code 7 does not.
		progressUtils.showDialog(getResources().getString(
				R.string.wait));
		startGetDataThread();
	}

	/**
	 * 启动后台线程获取列表数据
	 */
	private void startGetDataThread() {
		// Runs off the main thread. It stores the content in html, then posts 0 on success, 7 on
		// KickOutException and 1 on any other exception. A thread stopped by refresh or stopLoading
		// posts nothing.
		thread = new StopableThread() {

			@Override
			public void run() {
				NoticeDetailDomain domain = new NoticeDetailDomain(
						MicroAppContext.getAppContext(),
						Constants.URL_NOTICE_DETAIL, info.getId());

				try {
					html = domain.getNoticeContent();

					if (isStopped) return;
					handler.sendEmptyMessage(0);
				} catch (KickOutException e) {
					if (isStopped) return;
					handler.sendEmptyMessage(Constants.ACCOUNT_KICK_OUT);
				}catch (Exception e) {
					if (isStopped) return;
					handler.sendEmptyMessage(1);
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}

	/**
	 * 消息处理 0:成功获取详情　1:获取详情失败　7:账号被踢出
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread, because the handler is created there while the activity is
			// being constructed.
			switch (msg.what) {
			case 0: // 获取详情成功

				try {
					if ( null != html && html.length() > 0) {
						// Takes characters 8 and 9 of the creation time as the day. A string
						// shorter than 10 characters throws, and the catch below treats that like
						// empty content.
						tvDay.setText(info.getCreateTime().substring(8, 10));
						tvWeek.setText(CommonUtils.getDayofWeek(
								NoticeDetailActivity.this,
								info.getCreateTime()));
						tvTitle.setText("  " + info.getTitle());
						// Level 2 gets the high icon and 1 the middle one; any other value,
						// including 0 or a negative, gets the low one.
						if (info.getLevel() == 2) {
							ivLevel.setBackgroundResource(R.drawable.ic_notice_levelh);
						} else if (info.getLevel() == 1) {
							ivLevel.setBackgroundResource(R.drawable.ic_notice_levelm);
						} else {
							ivLevel.setBackgroundResource(R.drawable.ic_notice_levell);
						}
						wvDetail.loadDataWithBaseURL(null, html, "text/html",
								"utf-8", null);
						progressUtils.dismissDialog();
					} else {
						// Null or zero-length HTML counts as a missing notice: a toast is shown
						// and the screen closes.
						progressUtils.dismissDialog();
						Toast.makeText(NoticeDetailActivity.this,
								R.string.notice_detail_null, Toast.LENGTH_SHORT)
								.show();
						NoticeDetailActivity.this.finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					progressUtils.dismissDialog();
					Toast.makeText(NoticeDetailActivity.this,
							R.string.notice_detail_null, Toast.LENGTH_SHORT)
							.show();
					NoticeDetailActivity.this.finish();
				}
				break;
			case 1: // 获取详情失败
				progressUtils.dismissDialog();
				Toast.makeText(NoticeDetailActivity.this,
						R.string.notice_detail_fail, Toast.LENGTH_LONG).show();
				NoticeDetailActivity.this.finish();
				break;
			case Constants.ACCOUNT_KICK_OUT: //被手机接受到被其他账号登录

				if (tipDialog != null && tipDialog.isShowing())
					tipDialog.dismiss();

				tipDialog = new TipDialog(NoticeDetailActivity.this,
						getString(R.string.kick_out_message),
						R.string.kick_out_confirm, R.string.kick_out_cancel) {

					@Override
					public void setOnOK() {
						// flagClick is set and cleared within the same call, so it only blocks
						// reentry while this branch runs.
						if (!flagClick) {
							flagClick = true;
							// The caller started this screen with NOTICE_DETAIL_REQUEST and
							// receives ACCOUNT_KICK_OUT_LOGIN here, or ACCOUNT_KICK_OUT_EXIT from
							// Cancel.
							NoticeDetailActivity.this.setResult(Constants.ACCOUNT_KICK_OUT_LOGIN);
							flagClick = false;
							dismiss();
							NoticeDetailActivity.this.finish();
						}
					}

					@Override
					public void setOnCancel() {
						if (!flagClick) {
							flagClick = true;
							NoticeDetailActivity.this.setResult(Constants.ACCOUNT_KICK_OUT_EXIT);
							flagClick = false;
							dismiss();
							NoticeDetailActivity.this.finish();
						}
					}
				};
				tipDialog.show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Cleared so the static field does not keep the notice after the screen is gone; kept when
		// the screen is only recreated (e.g. rotation), whose new instance shows it again.
		if (!isChangingConfigurations())
			info = null;
		super.onDestroy();
	}

	@Override
	public void stopLoading() {
		// A stopped worker posts nothing, so the handler never acts on the abandoned request.
		thread.setStopped();
		thread = null;
		finish();
	}

	@Override
	public void refresh() {
		// The old worker may still finish its download, but only the new one posts a result. The
		// wait dialog is not shown again here.
		thread.setStopped();
		startGetDataThread();
	}

	@Override
	public Context getContext() {
		return this;
	}
}
