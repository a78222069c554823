/*
 * Lists time-travel plans for the day kept by DBOperateTime: onCreate parses the stored timestamp,
 * shows it with its weekday, and starts a background load for that day. The loader thread stores
 * the fetched list in a shared field and posts a message. The Handler then fills the list view,
 * shows a retry layout when the list is null, or on kick-out asks whether to log in again or exit.
 * A tapped row opens that day's task detail, whose result is passed straight back to this screen's
 * caller.
 */
package cn.belvovio.yl005client.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belvovio.yl005client.R;
import cn.belvovio.yl005client.adapter.LaterPlanAdapter;
import cn.belvovio.yl005client.db.DBOperateTime;
import cn.belvovio.yl005client.domain.PlanDomain;
import cn.belvovio.yl005client.exception.KickOutException;
import cn.belvovio.yl005client.interfaces.IProgressDialog;
import cn.belvovio.yl005client.interfaces.ITopBarMethod;
import cn.belvovio.yl005client.thread.StopableThread;
import cn.belvovio.yl005client.utils.CommonUtils;
import cn.belvovio.yl005client.utils.Constants;
import cn.belvovio.yl005client.utils.ProgressUtils;
import cn.belvovio.yl005client.utils.TipDialog;
import cn.belvovio.yl005client.utils.URLUtils;
import cn.belvovio.yl005client.view.TopBarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * 时间旅行任务页面
 */
public class LaterPlanActivity extends Activity implements AdapterView.OnItemClickListener, IProgressDialog {

	private RelativeLayout loadFailed; // 获取失败布局
	private ListView planList; // 时间旅行计划列表布局
	private ProgressUtils utils;
	private LinearLayout laterplan;
	/**
	 * Written by the loader thread and read on the main thread by the Handler and onItemClick;
	 * each row map supplies "dayEname" for the detail screen.
	 */
	private ArrayList<Map<String, String>> list;
	private final int READ_PLAN_FINISH = 1;
	private TipDialog tipDialog = null;
	/**
	 * Keeps a dialog button from running its body twice while one press is being handled.
	 */
	private boolean flagClick = false;
	private StopableThread thread;
	/**
	 * Parsed once in onCreate and read later by every load thread to build the request day.
	 */
	private Date date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_laterplan);

		utils = new ProgressUtils(this);
		
		TopBarView topBarView = (TopBarView) findViewById(R.id.ly_later_topbar);
		topBarView.setOperatorInvisible();

		topBarView.initTopBar(new ITopBarMethod() {

			@Override
			public void setOnReturn() {
				LaterPlanActivity.this.finish();
			}

			@Override
			public void setOnOperator() {
			}

		});

		laterplan = (LinearLayout) findViewById(R.id.ll_laterplan);
		loadFailed = (RelativeLayout) findViewById(R.id.rl_plan_load_failed);
		planList = (ListView) findViewById(R.id.lv_laterplan);
		planList.setOnItemClickListener(this);

		DBOperateTime dBOperateTime = new DBOperateTime();
		String dateStr = dBOperateTime.readTime();
		// Parses the stored text in the yyyy-MM-dd'T'HH:mm:ss pattern; a parse failure is only
		// logged.
		SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		try {
			date = dateFormat1.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
		String dateText = dateFormat.format(date);
		String weekday = CommonUtils.getDayofWeek(this, dateStr);
		TextView dateView = (TextView) findViewById(R.id.tv_later_date);
		dateView.setText(dateText + " " + weekday);
		getLaterPlan();
	}

	/**
	 * 时间旅行任务计划接口
	 */
	private void getLaterPlan() {
		utils.showDialog(getString(R.string.wait));
		thread = new StopableThread() {
			@Override
			public void run() {
				// The request needs only the day, so the time of day is dropped: the parsed Date
				// is reformatted as yyyy-MM-dd and sent as the dayEname parameter.
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				String dayEname = dateFormat.format(date);
				String param = new URLUtils()
						.addParam("dayEname", dayEname);
				String urlStr = Constants.URL_LATERPLAN + param;
				PlanDomain domain = new PlanDomain(urlStr, LaterPlanActivity.this);
				try {
					ArrayList<Map<String, String>> temp = domain.getLaterPlanList();
					// A stopped thread drops its result and sends no message (nor after an error or
					// kick-out), so a newer load or a closing screen is left alone.
					if(isStopped) {
						return;
					}
					list = temp;
				}catch (KickOutException e) {
					// 被踢下线
					if (isStopped) return;
					mHandler.sendEmptyMessage(Constants.ACCOUNT_KICK_OUT);
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (isStopped) return;
				mHandler.sendEmptyMessage(READ_PLAN_FINISH);
			}
		};
		thread.start();
	}

	Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case READ_PLAN_FINISH:
				utils.dismissDialog();
				// A null list shows the failure layout, whose refresh button starts a fresh load
				// with a new wait dialog.
				if (list != null) {
					loadFailed.setVisibility(View.GONE);
					LaterPlanAdapter adapter = new LaterPlanAdapter(LaterPlanActivity.this, list);
					planList.setAdapter(adapter);
				} else {
					loadFailed.setVisibility(View.VISIBLE);
					Button refreshButton = (Button) loadFailed.findViewById(R.id.btn_plan_refresh);
					refreshButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							getLaterPlan();
						}
					});
				}
				break;
			case Constants.ACCOUNT_KICK_OUT:
				// 被踢下线
				utils.dismissDialog();
				if(tipDialog != null && tipDialog.isShowing()) {
					tipDialog.dismiss();
				}
				tipDialog = new TipDialog(LaterPlanActivity.this, getString(R.string.kick_out_message),
						R.string.kick_out_confirm, R.string.kick_out_cancel) {
					
					@Override
					public void setOnOK() {
						if(!flagClick) {
							flagClick = true;
							// The result code tells the caller which choice was made: log in again
							// or exit.
							setResult(Constants.ACCOUNT_KICK_OUT_LOGIN);
							flagClick = false;
							dismiss();
							finish();
						}
					}
					@Override
					public void setOnCancel() {
						if(!flagClick) {
							flagClick = true;
							setResult(Constants.ACCOUNT_KICK_OUT_EXIT);
							flagClick = false;
							dismiss();
							finish();
						}
					}
				};
				tipDialog.show();
				break;

			}
		}
	};

	/**
	 * 点击列表子项后，跳到任务详情页面
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String dateStr = list.get(position).get("dayEname");
		Intent intent = new Intent(this, TaskDetailActivity.class);
		intent.putExtra("detail_date", dateStr);
		startActivityForResult(intent, MainActivity.TASK_DETAIL_REQUEST);
	}

	@Override
	public void stopLoading() {
		// Called through IProgressDialog to cancel the load: the thread is flagged and released,
		// and the screen closes.
		thread.setStopped();
		thread = null;
		finish();
	}

	@Override
	public void refresh() {
		// Flags the current load and starts a new one, which replaces the thread field and opens a
		// new wait dialog.
		thread.setStopped();
		getLaterPlan();
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (MainActivity.TASK_DETAIL_REQUEST == requestCode) {
			// Any result from the task detail, including its kick-out codes, is forwarded to this
			// screen's caller before closing.
			setResult(resultCode);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
