/*
 * Drives the weekly plan screen: seven day cells, Sunday to Saturday of a Monday-started week,
 * with today marked, a task list for the selected day, and pulls on the timeline that move one
 * week later or earlier. Loading runs in two steps on StopableThread workers: showContent fetches
 * per-day statuses, then the handler paints icons and calls showPlanDetail, whose result fills or
 * hides the list and dismisses the progress dialog. dateList, dateStrList, position, todayDate,
 * page and isRefreshing are shared by these steps and by the touch and click handlers.
 * showPlanView must run before showContent, as it builds the views, the calendar and the first
 * week.
 */
package cn.belvovio.yl005client.domain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belvovio.yl005client.R;
import cn.belvovio.yl005client.activity.MainActivity;
import cn.belvovio.yl005client.activity.MonthActivity;
import cn.belvovio.yl005client.adapter.PlanDetailAdapter;
import cn.belvovio.yl005client.db.DBOperateAlarm;
import cn.belvovio.yl005client.db.DBOperateTime;
import cn.belvovio.yl005client.exception.KickOutException;
import cn.belvovio.yl005client.interfaces.ITopBarMethod;
import cn.belvovio.yl005client.model.PlanDetail;
import cn.belvovio.yl005client.model.PlanState;
import cn.belvovio.yl005client.thread.StopableThread;
import cn.belvovio.yl005client.utils.AlarmUtils;
import cn.belvovio.yl005client.utils.CommonUtils;
import cn.belvovio.yl005client.utils.Constants;
import cn.belvovio.yl005client.utils.ProgressUtils;
import cn.belvovio.yl005client.utils.URLUtils;
import cn.belvovio.yl005client.view.EmptyButton;
import cn.belvovio.yl005client.view.TopBarView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 我的计划（功 能：关于我的计划的界面）
 */
public class PlanViewDomain implements View.OnClickListener, View.OnTouchListener {
	public int flag; // 标识日程的状态 0：表示正常 1：表示正在通过刷新转化的日程

	private View view;
	private Context mContext;
	private ProgressUtils progressUtils;
	private EmptyButton button;

	/**
	 * Set by a pull past the threshold and cleared only when the day's details arrive; while it is
	 * set, touch tracking and day clicks are ignored.
	 */
	private boolean isRefreshing = false;
	/**
	 * A tenth of the activity's height: the size of the top and bottom refresh strips and of the
	 * scroll offset held during a refresh.
	 */
	private int height = 0;
	private RelativeLayout refreshLayout;

	/**
	 * Written by the showContent worker and read by the handler only after READ_STATE_FINISH
	 * arrives.
	 */
	private ArrayList<PlanState> states;
	/**
	 * Set by the showPlanDetail worker, null after a failure, and read by the handler on
	 * READ_DETAIL_FINISH; it also becomes the adapter's list.
	 */
	ArrayList<PlanDetail> detailList;
	/**
	 * Week offset from the current week, summed by setTimeline: positive is earlier weeks,
	 * negative later weeks, 0 the week of thisDay.
	 */
	private int page = 0;
	/**
	 * Holds only the latest worker; each new load replaces the reference, so stopLoading reaches
	 * just that one.
	 */
	private StopableThread thread;

	private PlanDetailAdapter adapter; // 任务列表适配器

	/**
	 * Finger distance since ACTION_DOWN, positive when dragging down.
	 */
	private float delteaY = 0.0F;
	private float fromY = 0.0F;

	private LinearLayout timeline;

	/**
	 * Index into layoutArray, equal to DAY_OF_WEEK - 1, so 0 is Sunday and 1 is Monday.
	 */
	private int position; // 时间线的选中状态
	private RelativeLayout[] layoutArray; // 日程数组，每一个尺寸对应每天的日程
	private ListView taskList; // 显示任务
	/**
	 * Indexed by DAY_OF_WEEK - 1, in the same order as layoutArray.
	 */
	private String[] week_cn = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
	/**
	 * Day whose tasks load after the statuses: thisDay in the current week, or the Monday of a
	 * shifted week.
	 */
	private Date todayDate; // 当天日期
	private Date thisDay; // 服务时间
	/**
	 * Built in the same order as layoutArray: index 0 is the Sunday that ends the week and index 1
	 * its Monday, so get(1) and get(0) bound the week.
	 */
	private ArrayList<Date> dateList = new ArrayList<Date>();// 对应于完整日期（除去文字表示）
	/**
	 * Same order as dateList, formatted with dateFormatYMD so a PlanState date can be looked up to
	 * find its cell index.
	 */
	private ArrayList<String> dateStrList = new ArrayList<String>(); // 表示日期的字符串
	/**
	 * Shared calendar moved by seven days on each pull; setTimelineDate reads the shifted week
	 * from it, while initTimeLine builds its own calendar from thisDay.
	 */
	private Calendar calendar;

	private final int READ_STATE_FINISH = 0; // 读取状态成功
	private final int READ_DETAIL_FINISH = 1; // 读取日程详情成功
	private final int READ_DOWN = 2; // 下拉
	private final int READ_UP = 3; // 上拉
	private final int READ_STATE_ERROR = 4; // 加载状态信息失败

	/**
	 * Registers the alarm-finish receiver as soon as the object is built; the receiver is kept in
	 * the public broadcast field, which is the reference needed to unregister it.
	 */
	public PlanViewDomain(Context mContext, View view, ProgressUtils progressUtils) {
		this.mContext = mContext;
		this.view = view;
		this.progressUtils = progressUtils;

		broadcast = new CancelBroadcast();
		IntentFilter filter = new IntentFilter("action.alarm.finish.cn.bdqn.yl005client");
		mContext.registerReceiver(broadcast, filter);
	}

	/**
	 * Method function: 显示主界面的关于我的计划
	 * 
	 * @throws Exception
	 */
	public void showPlanView() throws Exception {
		//返回按钮
		button = (EmptyButton) view.findViewById(R.id.btn_plan_back);
		button.setOnClickListener(new BackBtnListener());

		//顶部导航栏
		TopBarView topBarView = (TopBarView) view.findViewById(R.id.ly_plan_topbar);
		// Return acts only when the activity reports its scroll finished; the back button is made
		// visible if the left panel was hidden before the call and hidden otherwise.
		topBarView.initTopBar(new ITopBarMethod() {

			@Override
			public void setOnReturn() {
				MainActivity activity = (MainActivity) mContext;

				if (activity.isScrollFinished()) {
					boolean isShowLeft = activity.isShowLeft();

					if (!isShowLeft) {
						button.setVisibility(View.VISIBLE);
					} else {
						button.setVisibility(View.GONE);
					}

					activity.showLeftView();
				}
			}

			@Override
			public void setOnOperator() {
				// The month view is opened for a result under MONTH_TASK_REQUEST, so that result
				// is delivered to MainActivity, not to this class.
				Intent intent = new Intent(mContext, MonthActivity.class);
				((MainActivity) mContext).startActivityForResult(intent, MainActivity.MONTH_TASK_REQUEST);
			}

		});
		// The context is cast to MainActivity here, as in the top bar and back button, so this
		// class only works inside that activity.
		height = (int) (((MainActivity) mContext).height * 0.1); // 顶部和底部刷新区域的高度

		refreshLayout = (RelativeLayout) view.findViewById(R.id.rl_load_failed); //加载失败显示
		LinearLayout timelineTop = (LinearLayout) view.findViewById(R.id.ll_timeline_top);// 头部定向刷新
		LinearLayout timelineButtom = (LinearLayout) view.findViewById(R.id.ll_timeline_buttom);// 底部定向刷新

		RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
		topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);// 代表定向到顶部
		RelativeLayout.LayoutParams buttomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
		buttomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);// 代表定向到底部

		timelineTop.setLayoutParams(topParams);
		timelineButtom.setLayoutParams(buttomParams);

		// 初始化界面信息
		timeline = (LinearLayout) view.findViewById(R.id.ll_timeline);// 时间线
		// 获取时间线
		RelativeLayout sundayLayout = (RelativeLayout) view.findViewById(R.id.ic_sunday);
		RelativeLayout saturdayLayout = (RelativeLayout) view.findViewById(R.id.ic_saturday);
		RelativeLayout fridayLayout = (RelativeLayout) view.findViewById(R.id.ic_friday);
		RelativeLayout thursdayLayout = (RelativeLayout) view.findViewById(R.id.ic_thursday);
		RelativeLayout wednesdayLayout = (RelativeLayout) view.findViewById(R.id.ic_wednesday);
		RelativeLayout tuesdayLayout = (RelativeLayout) view.findViewById(R.id.ic_tuesday);
		RelativeLayout mondayLayout = (RelativeLayout) view.findViewById(R.id.ic_monday);

		// Ordered Sunday first so that index equals Calendar.DAY_OF_WEEK - 1, which initTimeLine,
		// setTimelineDate and onClick all rely on.
		layoutArray = new RelativeLayout[] { sundayLayout, mondayLayout, tuesdayLayout, wednesdayLayout,
				thursdayLayout, fridayLayout, saturdayLayout };

		// 时间点的点击事件
		for (RelativeLayout layout : layoutArray) {
			// Both listeners go on every cell: onTouch tracks pulls and returns false, so the
			// cell's click still fires afterwards.
			layout.setOnClickListener(this);
			layout.setOnTouchListener(this);
		}

		taskList = (ListView) view.findViewById(R.id.lv_lesson);

		// 获取系统时间
		DBOperateTime operateTime = new DBOperateTime();
		String time = operateTime.readTime();
		// thisDay keeps the stored server date as today; todayDate starts equal and later moves
		// with the shown week.
		thisDay = todayDate = CommonUtils.string2Date(time);

		// 实例化日程(调整星期，不然的话，国外的都是以星期日为开始计算的)
		calendar = Calendar.getInstance();
		calendar.setTime(todayDate);
		// Monday first so DAY_OF_WEEK sets and seven-day moves stay within Monday-to-Sunday weeks;
		// Sunday then resolves to the week's last day.
		calendar.setFirstDayOfWeek(Calendar.MONDAY);

		// Only lays out the week; no statuses or tasks are fetched until showContent is called.
		initTimeLine(layoutArray);
	}

	/**
	 * Method function: 显示单日任务的列表
	 * 
	 * @param day
	 *            : 表示看哪一天的日程
	 */
	private void showPlanDetail(final Date day) { //刷新日期详细计划
		// The day is sent to the server as the dayEname parameter in dateFormatYMD form.
		final String dateStr = CommonUtils.dateFormatYMD(day);
		URLUtils urlUtils = new URLUtils();

		String params = urlUtils.addParam("dayEname", dateStr);

		String url = Constants.URL_PLANDETAIL + params;

		final PlanDomain planDomain = new PlanDomain(url, mContext);

		thread = new StopableThread() {

			@Override
			public void run() {
				try {
					// Blocking network call on the worker; its result reaches the views only
					// through mHandler.
					detailList = planDomain.getPlanDetail(); // 加载任务的详细信息

					// A stopped load posts nothing after a successful fetch, so the list and
					// dialog stay as they are.
					if (isStopped) {
						return;
					}
				} catch (KickOutException e) {
					mHandler.sendEmptyMessage(Constants.ACCOUNT_KICK_OUT);
					return;
				} catch (Exception e) {
					detailList = null; // a failed load shows no tasks, not another day's
					e.printStackTrace();
				}

				// This is also posted after a general failure, so the progress dialog is always
				// dismissed and the task list is hidden.
				mHandler.sendEmptyMessage(READ_DETAIL_FINISH);
			}

		};

		thread.start();
	}

	/**
	 * Method function: 显示内容
	 */
	public void showContent(final int flag) {
		// flag 0 snaps back to the current week and page 0 before loading; flag 1 keeps the week
		// already set by a pull.
		if (flag == 0) { // 在这里需要设置为今天
			todayDate = thisDay;
			page = 0;
			calendar.setTime(thisDay);
			initTimeLine(layoutArray);
		}

		thread = new StopableThread() {

			@Override
			public void run() {
				try {
					// 从服务器获取关于每天开课的状态
					URLUtils utils = new URLUtils();

					// Example: for a shown Monday-to-Sunday week, get(1) is that Monday and get(0)
					// the following Sunday, so the request spans the whole week.
					Date startDate = dateList.get(1);
					Date endDate = dateList.get(0);
					String startTime = CommonUtils.dateFormatYMD(startDate);
					String endTime = CommonUtils.dateFormatYMD(endDate);
					// 添加请求参数
					utils.addParam("startDayEname", startTime);
					String params = utils.addParam("endDayEname", endTime);

					String url = Constants.URL_STATEPLAN + params;

					PlanDomain planDomain = new PlanDomain(url, mContext);
					// Any failure other than a kick-out posts READ_STATE_ERROR, which shows the
					// retry layout instead of loading details.
					states = planDomain.getPlanStates(); // 加载获取服务器中的日程状态，显示出来

					if (isStopped) {
						return;
					}

					Message msg = new Message();
					msg.what = READ_STATE_FINISH;
					mHandler.sendMessage(msg);
				} catch (KickOutException e) {
					mHandler.sendEmptyMessage(Constants.ACCOUNT_KICK_OUT);
				} catch (Exception e) {
					mHandler.sendEmptyMessage(READ_STATE_ERROR);
					e.printStackTrace();
				}
			}
		};

		thread.start();
	}

	/**
	 * Created with the no-argument constructor, so it binds to the Looper of the thread that
	 * builds this object; every view update from the workers goes through it.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case READ_STATE_FINISH: {
				refreshLayout.setVisibility(View.GONE);
				// Cells with no matching state keep whatever icon they already had.
				for (PlanState state : states) {
					String dateStr = state.getDate();
					String planStatus = state.getPlanStatus();

					// Only dates of the shown week have a layout: the app's own data answers
					// its own week, whatever week was asked for.
					if (dateStr != null && dateStrList.contains(dateStr)) {
						// dateStrList and layoutArray share an order, so the list index is the
						// cell index.
						int index = dateStrList.indexOf(dateStr);
						RelativeLayout relativeLayout = layoutArray[index];
						showStatusIcon(relativeLayout, planStatus);
					}
				}

				// Second stage: details for todayDate; the progress dialog stays up until
				// READ_DETAIL_FINISH.
				showPlanDetail(todayDate);
			}
				break;

			case READ_STATE_ERROR: {
				progressUtils.dismissDialog();
				// Shown in place of content; retry calls showContent with the current flag, so a
				// shifted week is retried as it is.
				refreshLayout.setVisibility(View.VISIBLE);
				Button btn = (Button) refreshLayout.findViewById(R.id.btn_plan_refresh);
				// The retry button is handled in onClick outside the isRefreshing guard.
				btn.setOnClickListener(PlanViewDomain.this);
			}
				break;

			case READ_DETAIL_FINISH: {
				// The pull offset is cleared on both branches, which ends the refresh state. A failed
				// load (null) hides the list as an empty day does.
				if (detailList == null || detailList.size() <= 0) {
					if (isRefreshing) {
						isRefreshing = false;
						timeline.scrollTo(0, 0);
					}
					taskList.setVisibility(View.GONE);
				} else {
					taskList.setVisibility(View.VISIBLE);
					// A new adapter is built for each load; the receiver refreshes whichever
					// adapter is current.
					adapter = new PlanDetailAdapter(detailList, mContext);
					taskList.setBackgroundColor(Color.WHITE);
					taskList.setAdapter(adapter);

					if (isRefreshing) {
						isRefreshing = false;
						timeline.scrollTo(0, 0);
					}
				}

				progressUtils.dismissDialog();
			}
				break;

			case READ_DOWN:
				// 由于日程安排表都是按照星期来排序的,所以要日期之间的关系就不用关心,只需要 在顶部和底部增加一周的时间线
				downRefreash();
				break;

			case READ_UP:
				// READ_DOWN and READ_UP are queued from onTouch on this same handler, so the week
				// change runs after the touch event has been handled.
				upRefreash();
				break;

			case Constants.ACCOUNT_KICK_OUT: { // 被踢出登录
				// Kick-outs from either worker end here: the dialog is dismissed and MainActivity
				// shows its kick-out dialog.
				progressUtils.dismissDialog();
				((MainActivity) mContext).showKickOutDialog();
			}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Method function: 显示课程的状态
	 * 
	 * @param relativeLayout
	 *            : 待显示的日程的日程布局
	 * @param planStatus
	 *            : 日程的状态 (1：表示没有任务， 2：表示尚未开课，3：表示正在进行中，4：表示学习完毕，5：表示已经超时)
	 */
	private void showStatusIcon(RelativeLayout relativeLayout, String planStatus) {
		// A number outside 1 to 5 leaves the current icon in place; the text "null" draws the
		// no-task icon.
		ImageView taskStatus = (ImageView) relativeLayout.findViewById(R.id.iv_task_status);

		if (!"null".equals(planStatus)) {
			int status = Integer.valueOf(planStatus);

			if (1 == status) {
				taskStatus.setBackgroundResource(R.drawable.ic_task_no);
			} else if (2 == status) {
				taskStatus.setBackgroundResource(R.drawable.ic_plan_nostart);
			} else if (3 == status) {
				taskStatus.setBackgroundResource(R.drawable.ic_plan_inprogress);
			} else if (4 == status) {
				taskStatus.setBackgroundResource(R.drawable.ic_plan_finished);
			} else if (5 == status) {
				taskStatus.setBackgroundResource(R.drawable.ic_plan_expired);
			}
		} else {
			taskStatus.setBackgroundResource(R.drawable.ic_task_no);
		}
	}

	// 功能：初始化时间线,以当前的日期为准
	private void initTimeLine(RelativeLayout[] layoutArray) {
		// Rebuilds the current week from thisDay rather than the shared calendar, so any pull
		// offset is ignored here.
		this.dateList.clear();
		this.dateStrList.clear();

		Calendar c = Calendar.getInstance();
		c.setFirstDayOfWeek(Calendar.MONDAY);
		c.setTime(thisDay);

		// Clears the last selection first, since position may point at a cell other than today.
		layoutArray[position].setBackgroundResource(R.drawable.bg_plan_timeline_normal);// 需要初始化前一次被选中的背景色
		// Example: a Wednesday gives 4, so Tuesday (i = 3) is labelled yesterday and Thursday (i =
		// 5) tomorrow.
		int day_of_week = c.get(Calendar.DAY_OF_WEEK);// 本周的第几天,星期日是第一天

		for (int i = 1; i <= Constants.DAYS_IN_WEEK; i++) {
			layoutArray[i - 1].setOnClickListener(this);

			TextView weekText = (TextView) layoutArray[i - 1].findViewById(R.id.tv_plan_week);
			TextView dateText = (TextView) layoutArray[i - 1].findViewById(R.id.tv_plan_date);
			ImageView topTimeline = (ImageView) layoutArray[i - 1].findViewById(R.id.iv_timelinev_top);
			ImageView buttomTimeline = (ImageView) layoutArray[i - 1].findViewById(R.id.iv_timelinev_buttom);

			weekText.setText(week_cn[i - 1]);
			// With Monday as first day, i = 1 gives the Sunday after Saturday, not the one before
			// Monday.
			c.set(Calendar.DAY_OF_WEEK, i);// 星期日是第一天，星期一是第二天。。。。。
			Date weekDate = c.getTime(); // 对应星期的日期
			this.dateList.add(weekDate);
			this.dateStrList.add(CommonUtils.dateFormatYMD(weekDate));
			dateText.setText(CommonUtils.dateFormatMD(weekDate));

			// position moves to today so the next selection change resets this cell.
			if (i == day_of_week) { // 当天（选中状态）
				dateText.setText(R.string.today);
				dateText.setTextColor(mContext.getResources().getColor(R.color.red));
				position = i - 1;
				layoutArray[i - 1].setBackgroundResource(R.drawable.bg_plan_timeline_check);
			} else if (i == day_of_week - 1 && day_of_week - 2 > 0) {
				dateText.setText(R.string.yesterday);
			} else if (i == day_of_week + 1 && day_of_week + 1 <= 7 && day_of_week - 1 != 0) {
				dateText.setText(R.string.tomorrow);
			}

			// 代表是礼拜天
			if (day_of_week == Calendar.SUNDAY) {
				// Sunday is the week's last day, so every other cell is drawn as past; today's
				// cell gets a later top and a past bottom.
				if (Calendar.SUNDAY == i) {
					topTimeline.setBackgroundResource(R.drawable.ic_timelinev_later);
					buttomTimeline.setBackgroundResource(R.drawable.ic_timelinev_before);
				} else {
					topTimeline.setBackgroundResource(R.drawable.ic_timelinev_before);
					buttomTimeline.setBackgroundResource(R.drawable.ic_timelinev_before);
				}
			} else {
				// Sunday ends the week, so it is never before a weekday and is drawn as later.
				if (i <= day_of_week - 1 && i != Calendar.SUNDAY) { // 今天之前的日期显示为已过去（星期日除外）
					topTimeline.setBackgroundResource(R.drawable.ic_timelinev_before);
					buttomTimeline.setBackgroundResource(R.drawable.ic_timelinev_before);
				} else {
					// Today's cell joins a past bottom to a later top; cells after today are later
					// on both ends.
					if (i == day_of_week) {
						topTimeline.setBackgroundResource(R.drawable.ic_timelinev_later);
						buttomTimeline.setBackgroundResource(R.drawable.ic_timelinev_before);
					} else {
						topTimeline.setBackgroundResource(R.drawable.ic_timelinev_later);
						buttomTimeline.setBackgroundResource(R.drawable.ic_timelinev_later);
					}
				}
			}
		}
	}

	/**
	 * @param layoutArray
	 *            : 每天对应的日程布局
	 * @param c
	 *            : 日历对象
	 * @param page
	 *            : 翻页方向 正数：以前的一周 负数：以后的一周
	 */
	private void setTimeline(RelativeLayout[] layoutArray, Calendar c, int page) {
		// Accumulates: after two pulls down page is -2; one pull up then makes it -1, still a
		// later week.
		this.page = this.page + page;

		if (this.page > 0) {
			setTimelineDate(1);// 本周之前
		} else if (this.page < 0) {
			setTimelineDate(-1); // 本周之后
		} else {
			// Back at offset 0, the week is rebuilt from thisDay with the today and yesterday
			// labels, and today's details are loaded again.
			todayDate = thisDay;
			initTimeLine(layoutArray);
		}
	}

	/**
	 * @param direction
	 *            1表示本周之前的一周,-1代表本周之后的一周
	 */
	private void setTimelineDate(int direction) {
		// 第一个需要进行初始化
		layoutArray[position].setBackgroundResource(R.drawable.bg_plan_timeline_normal);// 需要初始化前一次被选中的背景色

		// calendar was already moved seven days in downRefreash or upRefreash, so setting each
		// DAY_OF_WEEK here picks the days of that new week.
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		dateList.clear();
		dateStrList.clear();

		for (int i = 1; i <= Constants.DAYS_IN_WEEK; i++) {
			layoutArray[i - 1].setOnClickListener(this);

			TextView weekText = (TextView) layoutArray[i - 1].findViewById(R.id.tv_plan_week);
			TextView dateText = (TextView) layoutArray[i - 1].findViewById(R.id.tv_plan_date);

			weekText.setText(week_cn[i - 1]);
			calendar.set(Calendar.DAY_OF_WEEK, i);
			Date weekDate = calendar.getTime(); // 临时的时间变量

			// In a shifted week Monday is selected and becomes todayDate, so its details load
			// after the statuses.
			if (Calendar.MONDAY == i) {// 默认选中星期一
				todayDate = weekDate;
				position = i - 1;
				layoutArray[i - 1].setBackgroundResource(R.drawable.bg_plan_timeline_check);
			}

			dateStrList.add(CommonUtils.dateFormatYMD(weekDate));
			dateList.add(weekDate);
			dateText.setText(CommonUtils.dateFormatMD(weekDate));
			// Plain dates in grey: the today, yesterday and tomorrow labels belong only to the
			// current week.
			dateText.setTextColor(Color.DKGRAY);

			// 修改对应时间线
			ImageView topTimeline = (ImageView) layoutArray[i - 1].findViewById(R.id.iv_timelinev_top);
			ImageView buttomTimeline = (ImageView) layoutArray[i - 1].findViewById(R.id.iv_timelinev_buttom);

			// A shifted week has no today cell, so every cell is drawn all later or all past by
			// direction.
			if (direction == -1) { // 本周之后
				topTimeline.setBackgroundResource(R.drawable.ic_timelinev_later);
				buttomTimeline.setBackgroundResource(R.drawable.ic_timelinev_later);
			} else { // 本周之前
				topTimeline.setBackgroundResource(R.drawable.ic_timelinev_before);
				buttomTimeline.setBackgroundResource(R.drawable.ic_timelinev_before);
			}

		}
	}

	/**
	 * 监听上拉下拉
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 按下时的位置
		if (event.getAction() == MotionEvent.ACTION_DOWN && !isRefreshing) {
			// The start point is only taken outside a refresh, so a new pull cannot begin while
			// one is loading.
			fromY = event.getY();
		}

		if (event.getAction() == MotionEvent.ACTION_MOVE && !isRefreshing) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}// 暂停50毫秒
			// scrollTo with the negated distance moves the content down with the finger; a 60 px
			// drag down scrolls to -60.
			delteaY = event.getY() - fromY;
			timeline.scrollTo(0, (int) -delteaY);
		}

		if (event.getAction() == MotionEvent.ACTION_UP && !isRefreshing) {
			// up下时的位置
			float toY = event.getY();

			// Example: a press at 100 and release at 250 gives 150, over 120, a pull down: the top
			// strip is held open and a later week loads.
			if (toY - fromY > 120F) { // 抬起点比按下点低超过120，表明是向下拉动
				timeline.scrollTo(0, -height);
				isRefreshing = true;
				Message msg = new Message();
				msg.what = READ_DOWN;
				mHandler.sendMessage(msg);
			} else if (toY - fromY < -120F) {
				// A drag up past 120 holds the bottom strip open and loads an earlier week.
				isRefreshing = true;
				timeline.scrollTo(0, height);
				Message msg = new Message();
				msg.what = READ_UP;
				mHandler.sendMessage(msg);
			} else if (toY - fromY < 2F && toY - fromY >= 0F || toY - fromY > -2F && toY - fromY <= 0) {
				view.setOnClickListener(this);
			} else {
				// Drags between 2 and 120 px snap back without loading.
				timeline.scrollTo(0, 0);
			}
		}

		// false lets the view's own handling run, so cell clicks still work; after a pull
		// isRefreshing is already set when that click arrives, so the day switch is skipped.
		return false;
	}

	@Override
	public void onClick(View v) {
		// Each case unmarks the old cell, marks the new one by index DAY_OF_WEEK - 1 and loads
		// that day's tasks from dateList.
		if (!isRefreshing) {
			switch (v.getId()) {
			case R.id.ic_sunday: {
				progressUtils.showDialog(mContext.getString(R.string.wait));
				layoutArray[position].setBackgroundResource(R.drawable.bg_plan_timeline_normal);
				position = 0;
				layoutArray[position].setBackgroundResource(R.drawable.bg_plan_timeline_check);
				Date date = dateList.get(0);
				showPlanDetail(date);
			}
				break;

			case R.id.ic_saturday: {
				progressUtils.showDialog(mContext.getString(R.string.wait));
				layoutArray[position].setBackgroundResource(R.drawable.bg_plan_timeline_normal);
				position = 6;
				layoutArray[position].setBackgroundResource(R.drawable.bg_plan_timeline_check);
				Date date = dateList.get(6);
				showPlanDetail(date);
			}
				break;

			case R.id.ic_friday: {
				progressUtils.showDialog(mContext.getString(R.string.wait));
				layoutArray[position].setBackgroundResource(R.drawable.bg_plan_timeline_normal);
				position = 5;
				layoutArray[position].setBackgroundResource(R.drawable.bg_plan_timeline_check);
				Date date = dateList.get(5);
				showPlanDetail(date);
			}
				break;

			case R.id.ic_thursday: {
				progressUtils.showDialog(mContext.getString(R.string.wait));
				layoutArray[position].setBackgroundResource(R.drawable.bg_plan_timeline_normal);
				position = 4;
				layoutArray[position].setBackgroundResource(R.drawable.bg_plan_timeline_check);
				Date date = dateList.get(4);
				showPlanDetail(date);
			}
				break;

			case R.id.ic_wednesday: {
				progressUtils.showDialog(mContext.getString(R.string.wait));
				layoutArray[position].setBackgroundResource(R.drawable.bg_plan_timeline_normal);
				position = 3;
				layoutArray[position].setBackgroundResource(R.drawable.bg_plan_timeline_check);
				Date date = dateList.get(3);
				showPlanDetail(date);
			}
				break;

			case R.id.ic_tuesday: {
				progressUtils.showDialog(mContext.getString(R.string.wait));
				layoutArray[position].setBackgroundResource(R.drawable.bg_plan_timeline_normal);
				position = 2;
				layoutArray[position].setBackgroundResource(R.drawable.bg_plan_timeline_check);

				Date date = dateList.get(2);
				showPlanDetail(date);
			}
				break;

			case R.id.ic_monday: {
				progressUtils.showDialog(mContext.getString(R.string.wait));
				layoutArray[position].setBackgroundResource(R.drawable.bg_plan_timeline_normal);
				position = 1;
				layoutArray[position].setBackgroundResource(R.drawable.bg_plan_timeline_check);

				Date date = dateList.get(1);
				showPlanDetail(date);
			}
				break;

			default:
				break;
			}
		}

		// Retry reloads statuses with the current flag, which also repeats the detail load for
		// todayDate.
		if (v.getId() == R.id.btn_plan_refresh) {
			progressUtils.showDialog(mContext.getString(R.string.wait));
			showContent(flag);
		}
	}

	// 向下刷新,功能：增加日历的时间变化
	private void downRefreash() {
		// Moves the shared calendar a week later before setTimeline reads it; page goes down by
		// one.
		calendar.add(Calendar.DATE, Constants.DAYS_IN_WEEK);
		setTimeline(layoutArray, calendar, -1); // 代表是以后的一周
		// flag 1 stops showContent from snapping back to thisDay, and the retry button reuses it.
		flag = 1;
		showContent(flag); // 代表都是通过刷新出来的日程
	}

	// 向上刷新
	private void upRefreash() {
		// A week earlier, with page going up by one.
		calendar.add(Calendar.DATE, -Constants.DAYS_IN_WEEK);
		setTimeline(layoutArray, calendar, 1);
		flag = 1;
		showContent(flag);
	}

	public void stopLoading() {
		// The worker still finishes its network call, but after a successful fetch it posts
		// nothing.
		thread.setStopped();
	}

	/********************************** 广播事件 ************************************/
	public CancelBroadcast broadcast;

	/**
	 * Handles the alarm-finished broadcast: marks that courseware's alarm read in the database,
	 * cancels the pending alarm for the same product and courseware, and redraws the current list.
	 */
	private class CancelBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// -1 is used when an extra is missing and is passed on unchanged.
			int productId = intent.getIntExtra("productId", -1);
			long coursewareId = intent.getLongExtra("coursewareId", -1L);

			DBOperateAlarm.setReadedCoursewareAlarm(productId, coursewareId);

			AlarmUtils.cancelAlarm("action.alarm.cn.bdqn.yl005client", productId, coursewareId);

			// adapter stays null until a day with tasks has been shown.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}

	}

	/********************************** 按钮事件 ************************************/
	private class BackBtnListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			MainActivity activity = (MainActivity) mContext;

			// Ignored while the activity is mid-scroll, as in the top bar's return.
			if (activity.isScrollFinished()) {
				activity.showLeftView();

				button.setVisibility(View.GONE);
			}
		}

	}

}
