/*
 * Shows one month of a swipeable calendar and marks which days have tasks. The constructor, or
 * onCreate for a page the framework re-creates, derives the month's figures from the locally saved
 * date moved by monthOffset. updateFragmentView builds the grid of DateView cells once a view
 * exists, deferring through isNeedConstructCalendar when called earlier, and then
 * refreshMonthTaskStates shows a progress dialog and starts a StopableThread that fetches the
 * month's task-existence list. The thread reports to the handler, which marks each day, shows the
 * load-failed view, or on a kick-out offers a dialog that finishes the activity with a result
 * code. While no list is loaded, the two updateScrolling methods show a swipe-progress image.
 */
package cn.belvovio.yl005client.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.belvovio.yl005client.R;
import cn.belvovio.yl005client.activity.MainActivity;
import cn.belvovio.yl005client.activity.TaskDetailActivity;
import cn.belvovio.yl005client.db.DBOperateTime;
import cn.belvovio.yl005client.domain.PlanDomain;
import cn.belvovio.yl005client.exception.KickOutException;
import cn.belvovio.yl005client.interfaces.IProgressDialog;
import cn.belvovio.yl005client.model.PlanState;
import cn.belvovio.yl005client.thread.StopableThread;
import cn.belvovio.yl005client.utils.CommonUtils;
import cn.belvovio.yl005client.utils.Constants;
import cn.belvovio.yl005client.utils.ProgressUtils;
import cn.belvovio.yl005client.utils.TipDialog;
import cn.belvovio.yl005client.utils.URLUtils;
import cn.belvovio.yl005client.view.DateView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 月任务表Fragment
 */
public class MonthFragment extends Fragment implements IProgressDialog {
    // 月任务表日历线对应数组
	private final static int[] lineArray = {R.id.ll_one, R.id.ll_two, R.id.ll_three, R.id.ll_four, 
		R.id.ll_five, R.id.ll_six, R.id.ll_seven};
	// 右侧进度条对应的背景数组
	private final static int[] percentArray_right = {R.drawable.ic_percent_1, 
		R.drawable.ic_percent_2, R.drawable.ic_percent_3, R.drawable.ic_percent_4, 
		R.drawable.ic_percent_5, R.drawable.ic_percent_6, R.drawable.ic_percent_7,
		R.drawable.ic_percent_8};
	// 左侧进度条对应的背景数组
	private final static int[] percentArray_left = {R.drawable.ic_percent_left_1, 
		R.drawable.ic_percent_left_2, R.drawable.ic_percent_left_3, R.drawable.ic_percent_left_4, 
		R.drawable.ic_percent_left_5, R.drawable.ic_percent_left_6, 
		R.drawable.ic_percent_left_7, R.drawable.ic_percent_left_8};
	// 日志输出标记
	private static final String Tag = "MonthFragment";

	/**
	 * Set when updateFragmentView runs before onCreateView has made the view; onCreateView then
	 * builds the calendar itself.
	 */
	private boolean isNeedConstructCalendar = false;
	// 月表日历控件是否已经构造
	private boolean isCalendarConstructed = false;
	// 下载到的任务存在状态数据集合
	private ArrayList<PlanState> states = null;
	/**
	 * Holds only the in-month cells, added in day order, so index i is day i+1; the handler pairs
	 * it index for index with states.
	 */
	private ArrayList<DateView> dateViews = new ArrayList<DateView>();
	
	private ProgressUtils progressUtils = null;
    // 提示框
	private TipDialog tipDialog = null;
	// 起止日期
	private Date startDayEnameDate, endDayEnameDate;
	// 日期格式化
	private String strDatePre;

	// 月份偏移值(与本月差值，如本月增加一为下月)
	private int monthOffset;
	// 月日历相关数据
	private int itemWidth, month, dayCount, line, startDayOfWeek, today;
	// 获取任务存在状态线程
	private StopableThread thread;
	
	// 控件
	private View mView;
	private View rl_load_failed;
	private ImageView iv_percent_left, iv_percent_right;
	private View ll_calander;
	
	/**
	 * All month figures are fixed here from the date DBOperateTime returns at construction time.
	 */
	public MonthFragment(int monthOffSet) {
		// Kept in the arguments too, so that a page the framework re-creates shows the same month.
		Bundle args = new Bundle();
		args.putInt("monthOffset", monthOffSet);
		setArguments(args);
		monthOffset = monthOffSet;

		// 计算月份相关信息
		Calendar calendar = Calendar.getInstance();
		// Calendar.add keeps the day inside the target month, so a saved 31st moved into a 30-day
		// month becomes the 30th and today follows it; DAY_OF_WEEK counts Sunday as 1, so the
		// grid's first column is Sunday.
		DBOperateTime operateTime = new DBOperateTime();
		// 读取保存的时间
		calendar.setTime(operateTime.readDate());
	    // 月份增加
		calendar.add(Calendar.MONTH, monthOffSet);
		// 得到月份
		month = calendar.get(Calendar.MONTH);
		// 返回月份中的天。 
		today = calendar.get(Calendar.DAY_OF_MONTH);
		// 返回指定月份中的总天数（本页的年和月，不是设备当前的年）
		dayCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// 设置日期号为1号
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// 1号是星期几
		startDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		// 获取起始年月日
		startDayEnameDate = calendar.getTime();
		// 设置日期为一个月的天数
		calendar.set(Calendar.DAY_OF_MONTH, dayCount);
		// 获得结束年月日
		endDayEnameDate = calendar.getTime();
		// 获取日期的年月前缀
		strDatePre = CommonUtils.dateFormatYM(calendar.getTime());
	}
	
	/**
	 * Used by the framework when it re-creates a page (rotation, process restore); onCreate then
	 * takes the month from the offset kept in the arguments.
	 */
	public MonthFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (startDayEnameDate == null) {
			// A re-created page: its month's figures come from a page built with the kept offset.
			MonthFragment page = new MonthFragment(getArguments().getInt("monthOffset"));
			monthOffset = page.monthOffset;
			month = page.month;
			today = page.today;
			dayCount = page.dayCount;
			startDayOfWeek = page.startDayOfWeek;
			startDayEnameDate = page.startDayEnameDate;
			endDayEnameDate = page.endDayEnameDate;
			strDatePre = page.strDatePre;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		
		// 计算Item宽度
		DisplayMetrics display = getActivity().getResources().getDisplayMetrics();
		// Cells share the full screen width equally, one per weekday column.
		itemWidth = Math.round(display.widthPixels / Constants.DAYS_IN_WEEK);
		
		mView = inflater.inflate(R.layout.inc_month, null);
		
		// 初始化控件
		rl_load_failed = mView.findViewById(R.id.rl_load_failed);
		rl_load_failed.setVisibility(View.GONE);
		iv_percent_left = (ImageView)mView.findViewById(R.id.iv_percent_from_left);
		iv_percent_right = (ImageView)mView.findViewById(R.id.iv_percent_from_right);
		ll_calander = mView.findViewById(R.id.ll_calendar);
		Button btn_refresh = (Button)mView.findViewById(R.id.btn_refresh);
		btn_refresh.setOnClickListener(new View.OnClickListener() {
			// 刷新
			@Override
			public void onClick(View v) {
				refreshMonthTaskStates();
			}
		});
		// 判断是否需要构建日历
		if (isNeedConstructCalendar) {
			updateFragmentView();
		}
		
		return mView;
	}
	
	public void updateFragmentView() {

		// VIEW如果还未构造，等构造时间再来更新
		if (mView == null) {
			isNeedConstructCalendar = true;
		} else {
			// 如果日历还未构造
			if (!isCalendarConstructed) {
				// 确定日历状态
				iv_percent_left.setVisibility(View.GONE);
				iv_percent_right.setVisibility(View.GONE);
				rl_load_failed.setVisibility(View.GONE);
				ll_calander.setVisibility(View.VISIBLE);
				
				// 计算这个月日历有多少行：1号前的空格加上天数，每行7格
				line = (startDayOfWeek - 1 + dayCount + 6) / Constants.DAYS_IN_WEEK;
				// 构造DateView
				for (int i = 0 ; i < 7; i++) {
					// The row count above rounds up: the 1st on a Tuesday (startDayOfWeek 3) in a
					// 30-day month gives (2 + 30 + 6) / 7 = 5 rows, and the 1st on a Saturday in a
					// 31-day month gives (6 + 31 + 6) / 7 = 6; rows from line onward get no cells
					// but are still painted white.
					LinearLayout ll_line = (LinearLayout)mView.findViewById(lineArray[i]);
					// 构造一行Item
					for (int j = 0; j < Constants.DAYS_IN_WEEK && i < line; j++) {
						setDateViewState(ll_line, i, j);
					}
					ll_line.setBackgroundColor(Color.WHITE);
				}
				
				
				mView.invalidate();
				
				// 标记日历已经构造完毕
				isCalendarConstructed = true;
				
				// 构造完日历就刷新数据
				refreshMonthTaskStates();
			} else { // 如果日历已经构造了
				// 只有在没有日历数据的情况下才刷新，有数据可以之前的
				if (states == null) {
					// A rebuilt view with no loaded list resets the panels and fetches again; a
					// page that already has its list keeps it without a new request.
					iv_percent_left.setVisibility(View.GONE);
					iv_percent_right.setVisibility(View.GONE);
					rl_load_failed.setVisibility(View.GONE);
					ll_calander.setVisibility(View.VISIBLE);
					refreshMonthTaskStates();
				}
			}
		}
	}
	
	/**
	 * 刷新月任务数据
	 */
	private void refreshMonthTaskStates() {
		// 展示刷新对话框
		if (progressUtils == null) {
			Log.i(Tag, "Month is " + month + ";loading data");
			// Created on the first refresh only and reused afterwards.
			progressUtils = new ProgressUtils(this);
		}
		// The handler dismisses this dialog on both the data message and the kick-out message.
		progressUtils.showDialog(getResources().getString(R.string.wait));
		// 刷新任务状态
		getMonthTaskStates();
	}

	/**
	 * 设置日历日期单元格
	 * @param ll_line
	 * @param i
	 * @param j 前两个参数用于月份天数与月起始天的对应
	 */
	private void setDateViewState(LinearLayout ll_line, int i, int j) {
		
		final DateView dateView = new DateView(getActivity(), itemWidth);
		
		ll_line.addView(dateView);
		// date(i, j)表示日历位置为i行j列时的日
		final int date = j - startDayOfWeek + i * Constants.DAYS_IN_WEEK + 2;

		// Row i, column j holds day j - startDayOfWeek + 7i + 2: with startDayOfWeek 3, row 0
		// column 2 is day 1, row 0 column 0 is -1 and stays blank, and row 1 column 0 is day 6.
		if (date >= 1 && date <= dayCount) {
			// 设置日期
			dateView.setDateText(date);
			

			dateView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 一个日期单元格点击事件
					// 启动日期任务细节查看控件
					Intent intent = new Intent(getActivity(), TaskDetailActivity.class);
					// The day number is appended without padding, so day 5 adds "5" to the
					// strDatePre prefix.
					intent.putExtra("detail_date", strDatePre + date);
					
					// Started by the activity, so MonthActivity gets the result under 106 and
					// passes it up.
					getActivity().startActivityForResult(intent, MainActivity.TASK_DETAIL_REQUEST);
					
				}
			});
			dateViews.add(dateView);
		} else {
			// 不在本月范围内的单元格
			dateView.setDateTextEmpty();
			// Blank cells still get a state below: in the current month those before the 1st count
			// as before today and those past the last day as after it; other months mark every
			// cell wholly past or future.
			dateView.setClickable(false);
		}
		
		// 设置日期状态 0:past | 1:today | 2:future
		if (monthOffset > 0) {
			dateView.setStateCompareToday(DateView.STATE_AFTER_TODAY);
		} else if (monthOffset < 0) {
			dateView.setStateCompareToday(DateView.STATE_BEFORE_TODAY);
		} else {
			if (date < today) {
				dateView.setStateCompareToday(DateView.STATE_BEFORE_TODAY);
			} else if (date > today) {
				dateView.setStateCompareToday(DateView.STATE_AFTER_TODAY);
			} else {
				dateView.setStateCompareToday(DateView.STATE_IS_TODAY);
			}
		}
		
	}
	
	/**
	 * 月份从属视图状态更新，ViewPager向右滑动
	 * @param i 滚动进度
	 */
	public void updateScrollingFromLeft(int i) {
		// 如果信息还没加载到，就根据滚动状态更新进度信息
		if (states == null) {
			// Reverses the scroll progress: i from 15 down to 8 picks left images 0 to 7, so 10
			// becomes 5, and 7 or less shows the finished image.
			i = 15 - i;
			if (i >= 8)
				iv_percent_left.setBackgroundResource(R.drawable.ic_percent_left_finish);
			else 
				iv_percent_left.setBackgroundResource(percentArray_left[i]);
			iv_percent_left.setVisibility(View.VISIBLE);
			iv_percent_right.setVisibility(View.GONE);
			rl_load_failed.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 月份从属视图状态更新，ViewPager向左滑动
	 * @param i
	 */
	public void updateScrollingFromRight(int i) {

		// 如果信息还没加载到，就根据滚动状态更新进度信息
		if (states == null) {
			// Here progress maps directly: 0 to 7 pick the matching right image and 8 or more
			// shows the finished one.
			if (i >= 8)
				iv_percent_right.setBackgroundResource(R.drawable.ic_percent_finish);
			else 
				iv_percent_right.setBackgroundResource(percentArray_right[i]);
			iv_percent_right.setVisibility(View.VISIBLE);
			iv_percent_left.setVisibility(View.GONE);
			rl_load_failed.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 获取该月任务存在状态
	 */
	private void getMonthTaskStates() {
		// 启动一个线程，去获取任务状态数据
		thread = new StopableThread() {
			@Override
			public void run() {
				try {
					// 构造URL
					URLUtils utils = new URLUtils();
					String startDayEname = CommonUtils.dateFormatYMD(startDayEnameDate);
					String endDayEname = CommonUtils.dateFormatYMD(endDayEnameDate);
					utils.addParam("startDayEname", startDayEname);
					String param = utils.addParam("endDayEname", endDayEname);
					String url = Constants.URL_STATEPLANEXIST + param;
	
					PlanDomain domain = new PlanDomain(url, getActivity());
					// 获取该月任务存在状态集合
					ArrayList<PlanState> temp = domain.getPlanExistStates();
					// Checked after the slow network call so a stopped fetch cannot overwrite
					// states from a newer one.
					if (isStopped) return;
					states = temp;
				} catch (KickOutException e) {
					if (isStopped) return;
					// Returning here skips message 0, so a kick-out shows only the dialog, not the
					// load-failed view.
					handler.sendEmptyMessage(Constants.ACCOUNT_KICK_OUT);
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Other failures leave states unchanged (null on a first load) and still send 0,
				// so the handler shows the load-failed view. A stopped thread sends nothing.
				if (isStopped) return;
				handler.sendEmptyMessage(0);
			}
		};
		// Each fetch runs on its own thread; once setStopped is called, isStopped makes it drop
		// its result and send no message, so a refresh or stopLoading discards a fetch still in
		// flight.
		thread.start();
	}
	
	/**
	 * Built without a Looper argument, the handler runs messages on the thread that constructs the
	 * fragment, so views are touched there and not on the fetch thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 直接处理任务存在状态
			case 0:
		        // 停止刷新状态
				progressUtils.dismissDialog();
				// 如果没有获取到数据
				if (states == null) {
					rl_load_failed.setVisibility(View.VISIBLE);
					ll_calander.setVisibility(View.INVISIBLE);
				} else {
					// Relies on states holding at least dayCount entries in day order, matching
					// the dateViews indexes.
					for (int i = 0; i < dayCount; i++) {
						DateView dateView = dateViews.get(i);
						PlanState state = states.get(i);
						
						// 添加日期状态标注
						dateView.setDateTask(state.isExistTask());
					}
					rl_load_failed.setVisibility(View.GONE);
					ll_calander.setVisibility(View.VISIBLE);
				}
				break;
			// 处理踢出登陆
			case Constants.ACCOUNT_KICK_OUT:
				// 停止刷新状态
				progressUtils.dismissDialog();
				// Closes a dialog left by an earlier kick-out so only one is showing.
				if (tipDialog != null && tipDialog.isShowing()) {
					tipDialog.dismiss();
				}
				tipDialog = new TipDialog(getActivity(), getString(R.string.kick_out_message), 
						R.string.kick_out_confirm, R.string.kick_out_cancel) {
					@Override
					public void setOnOK() {
						if (!flagClick) {
							flagClick = true;
							// The OK and cancel buttons finish the activity with different result
							// codes, leaving the choice to whatever reads that result.
							getActivity().setResult(Constants.ACCOUNT_KICK_OUT_LOGIN);
							flagClick = false;
							this.dismiss();
							getActivity().finish();
						}
					}
					@Override
					public void setOnCancel() {
						if (!flagClick) {
							flagClick = true;
							getActivity().setResult(Constants.ACCOUNT_KICK_OUT_EXIT);
							flagClick = false;
							this.dismiss();
							getActivity().finish();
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
	public void stopLoading() {
		// Stopping the thread before finishing keeps its late result from reaching the handler.
		thread.setStopped();
		thread = null;
		getActivity().finish();
	}

	@Override
	public void refresh() {
		// Stops the current fetch so its late result is dropped, then starts a new one; no
		// progress dialog is shown here.
		thread.setStopped();
		getMonthTaskStates();
	}
	private boolean flagClick = false;

	@Override
	public Context getContext() {
		// Returns the hosting activity, null while the fragment is detached.
		return getActivity();
	}
}
