/*
 * Shows the plan details for the single day named in the DETAIL_DATE extra. onCreate registers an
 * alarm-finish receiver, builds the top bar and list, then starts a load. getPlanDetails shows a
 * progress dialog and runs a StopableThread that fetches through PlanDomain, stores the list in
 * planDetails and posts a message to the handler. The handler dismisses the dialog and shows the
 * list, the failure panel or a kick-out dialog. The isStopped checks let refresh and stopLoading
 * abandon a running fetch so it neither publishes data nor posts a message.
 */
package cn.belvovio.yl005client.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.belvovio.yl005client.R;
import cn.belvovio.yl005client.adapter.TaskDetailAdapter;
import cn.belvovio.yl005client.db.DBOperateAlarm;
import cn.belvovio.yl005client.domain.PlanDomain;
import cn.belvovio.yl005client.exception.KickOutException;
import cn.belvovio.yl005client.interfaces.IProgressDialog;
import cn.belvovio.yl005client.interfaces.ITopBarMethod;
import cn.belvovio.yl005client.model.PlanDetail;
import cn.belvovio.yl005client.thread.StopableThread;
import cn.belvovio.yl005client.utils.AlarmUtils;
import cn.belvovio.yl005client.utils.CommonUtils;
import cn.belvovio.yl005client.utils.Constants;
import cn.belvovio.yl005client.utils.ProgressUtils;
import cn.belvovio.yl005client.utils.TipDialog;
import cn.belvovio.yl005client.utils.URLUtils;
import cn.belvovio.yl005client.view.TopBarView;

import java.sql.Date;
import java.util.ArrayList;

public class TaskDetailActivity extends Activity implements IProgressDialog {
	/**
	 * Intent extra key for the day to show; its value must be in the yyyy-[m]m-[d]d form that
	 * Date.valueOf accepts, or initScreenView throws IllegalArgumentException.
	 */
	public static final String DETAIL_DATE = "detail_date";
	public static final String Tag = "TaskDetailActivity";
	private ListView listView;
	private View ll_task_detail, rl_load_failed;
	private Button btn_refresh;
	private ProgressUtils progressUtils;
	private String strDate;
	private ArrayList<PlanDetail> planDetails;
	private StopableThread thread;
	private TaskDetailAdapter adapter;
	private CancelBroadcast broadcast;
	private TipDialog tipDialog = null;
	private boolean flagClick = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_task_detail);
		broadcast = new CancelBroadcast();
		// Only broadcasts with exactly this action reach the receiver, and it stays registered
		// until onDestroy unregisters it.
		IntentFilter filter = new IntentFilter("action.alarm.finish.cn.bdqn.yl005client");
		registerReceiver(broadcast, filter);
		strDate = getIntent().getStringExtra(DETAIL_DATE);
		Log.i(Tag, strDate);
		initScreenView();
		getPlanDetails();
	}

	private void initScreenView() {
		TopBarView topBarView = (TopBarView) findViewById(R.id.ly_topbar);
		topBarView.setOperatorInvisible();
		topBarView.initTopBar(new ITopBarMethod() {

			@Override
			public void setOnReturn() {
				TaskDetailActivity.this.finish();
			}

			@Override
			public void setOnOperator() {
			}
		});
		topBarView.setTitle(getString(R.string.task_detail_title,
				CommonUtils.dateFormatMDSpec(Date.valueOf(strDate))));
		listView = (ListView) findViewById(R.id.listView1);
		rl_load_failed = findViewById(R.id.rl_load_failed);
		ll_task_detail = findViewById(R.id.ll_task_detail);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
		btn_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getPlanDetails();
			}
		});
	}

	private void getPlanDetails() {
		// The dialog helper is built on the first load and reused by the refresh button, so later
		// loads only show it again.
		if (progressUtils == null) {
			progressUtils = new ProgressUtils(this);
		}
		progressUtils.showDialog(getResources().getString(R.string.wait));
		startGetDataThread();
	}

	/**
	 * 开启获取数据线程
	 */
	private void startGetDataThread() {
		// Each call replaces the thread field; an earlier thread is halted only if it was marked
		// stopped first, as refresh does.
		thread = new StopableThread() {
			@Override
			public void run() {
				try {
					URLUtils utils = new URLUtils();
					String url = utils.addParam("dayEname", strDate);
					url = Constants.URL_PLANDETAIL + url;
					PlanDomain planDomain = new PlanDomain(url,
							TaskDetailActivity.this);
					// The result is held in a local and published only if the thread was not
					// stopped meanwhile, so a cancelled fetch never overwrites planDetails.
					ArrayList<PlanDetail> temp = planDomain.getPlanDetail();
					if (isStopped) {
						return;
					}
					planDetails = temp;
				} catch (KickOutException e) {
					// Message 7 means the session was kicked out. The return keeps message 0 from
					// also being sent. A stopped thread sends neither.
					if (isStopped) return;
					handler.sendEmptyMessage(Constants.ACCOUNT_KICK_OUT);
					return;
				} catch (Exception e) {
					// Any other failure is only logged and message 0 is still sent: planDetails
					// keeps its previous value, so a failed first load shows the failure panel,
					// while a failure after a successful load shows the earlier list again.
					e.printStackTrace();
				}
				if (isStopped) return;
				handler.sendEmptyMessage(0);
			}
		};
		thread.start();
	}

	/**
	 * 显示界面更新
	 */
	private Handler handler = new Handler() {
		// The handler is created during field initialisation without an explicit Looper, so this
		// runs on the main thread and may touch views that the worker thread must not.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				progressUtils.dismissDialog();
				// Null here means no fetch has stored a list yet, either because the request
				// failed or because getPlanDetail returned null.
				if (planDetails == null) {
					rl_load_failed.setVisibility(View.VISIBLE);
					ll_task_detail.setVisibility(View.INVISIBLE);
					return;
				}
				showPlanDetailListView();
				break;
			case Constants.ACCOUNT_KICK_OUT:
				progressUtils.dismissDialog();
				// An earlier kick-out dialog is closed before a new one is built, so repeated
				// kick-out messages do not stack dialogs.
				if (tipDialog != null && tipDialog.isShowing()) {
					tipDialog.dismiss();
				}
				tipDialog = new TipDialog(TaskDetailActivity.this,
						getString(R.string.kick_out_message),
						R.string.kick_out_confirm, R.string.kick_out_cancel) {

					@Override
					public void setOnOK() {
						if (!flagClick) {
							flagClick = true;
							// Both buttons close the activity with different result codes, so a
							// caller that started it for a result can tell the login choice from
							// the exit choice.
							setResult(Constants.ACCOUNT_KICK_OUT_LOGIN);
							flagClick = false;
							dismiss();
							finish();
						}
					}

					@Override
					public void setOnCancel() {
						if (!flagClick) {
							flagClick = true;
							setResult(Constants.ACCOUNT_KICK_OUT_EXIT);
							flagClick = false;
							dismiss();
							finish();
						}
					}
				};
				tipDialog.show();
			default:
				break;
			}
		};
	};

	private void showPlanDetailListView() {
		rl_load_failed.setVisibility(View.GONE);
		ll_task_detail.setVisibility(View.VISIBLE);
		adapter = new TaskDetailAdapter(planDetails, TaskDetailActivity.this);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcast);
	}

	@Override
	public void stopLoading() {
		// Marks the fetch stopped so it posts nothing, then closes the screen.
		thread.setStopped();
		thread = null;
		finish();
	}

	@Override
	public void refresh() {
		// Abandons the current fetch and starts another one without showing the progress dialog
		// again.
		thread.setStopped();
		startGetDataThread();
	}

	@Override
	public Context getContext() {
		return this;
	}

	private class CancelBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Missing extras default to -1, and those values are passed on unchanged to the
			// database update and to the alarm cancel.
			int productId = intent.getIntExtra("productId", -1);
			long coursewareId = intent.getLongExtra("coursewareId", -1);
			// 设置表内闹钟标志位
			DBOperateAlarm.setReadedCoursewareAlarm(productId, coursewareId);
			// 取消闹钟
			AlarmUtils.cancelAlarm("action.alarm.cn.bdqn.yl005client",
					productId, coursewareId);
			// 更新界面显示
			if (adapter != null) {
				// Redraws the rows so the list reflects the alarm changes made above; this is
				// skipped until a first list has been shown.
				adapter.notifyDataSetChanged();
			}
		}
	}
}
