/*
 * Runs the main page: showView() looks up the widgets and fills the user and product rows from the
 * local database, then loads the avatar, the date, the plan rows and the notice counts. Slow work
 * runs on plain worker threads. These threads write shared fields (time, imgByte, alertPlanMap,
 * laterPlanMap, the two notice counts) and then post a message to mHandler, which reads those
 * fields and updates the views on its looper thread. showView() must run before any message is
 * handled, because every view field is assigned there. Two MyObserver callbacks re-read user info
 * and notice counts when their URIs change, and release() unregisters them.
 */
package cn.belvovio.yl005client.domain;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belvovio.yl005client.R;
import cn.belvovio.yl005client.activity.LaterPlanActivity;
import cn.belvovio.yl005client.activity.MainActivity;
import cn.belvovio.yl005client.activity.TaskDetailActivity;
import cn.belvovio.yl005client.app.MicroAppContext;
import cn.belvovio.yl005client.db.DBOperateNoticeInfo;
import cn.belvovio.yl005client.db.DBOperateProduct;
import cn.belvovio.yl005client.db.DBOperateTime;
import cn.belvovio.yl005client.db.DBOperateUserInfo;
import cn.belvovio.yl005client.db.MyObserver;
import cn.belvovio.yl005client.exception.KickOutException;
import cn.belvovio.yl005client.interfaces.ITopBarMethod;
import cn.belvovio.yl005client.model.ProductInfo;
import cn.belvovio.yl005client.model.User;
import cn.belvovio.yl005client.service.UpdateService;
import cn.belvovio.yl005client.utils.CommonUtils;
import cn.belvovio.yl005client.utils.Constants;
import cn.belvovio.yl005client.utils.HttpUtils;
import cn.belvovio.yl005client.utils.SaveImageUtils;
import cn.belvovio.yl005client.utils.URLUtils;
import cn.belvovio.yl005client.view.TopBarView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/** 主页面的逻辑代码 */
public class MainViewDomain implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Root layout of the page; every widget is looked up from it, and it also gets this object as
	 * its touch listener.
	 */
	private View view;
	private int uid;
	private TextView dateText;
	private ImageView photoText;
	private TextView nickNameText;
	private TextView jbeanText;
	private TextView attainmentText;
	private TextView invalidateText;
	private TextView planText;
	private TextView warningText;
	private TextView noticeCenterText;
	private TextView noticeSchoolText;
	private TextView productNameText;
	private RelativeLayout planview;
	private RelativeLayout warningview;
	private RelativeLayout noticecenterview;
	private RelativeLayout noticeschoolview;
	private TextView nameText;
	private ProgressBar progressBar;
	private ImageView mainPlanIcon;

	private Context mContext;
	private ImageView warningImage;
	private ImageView warningArrow;

	private ImageView planArrow;

	/**
	 * Holds the raw server string in "yyyy-MM-dd'T'HH:mm:ss" form until it is reformatted for
	 * display. It is written by the time thread and read by the handler.
	 */
	private String time;
	private String weekDay;
	/**
	 * Written by updateNotice() and read by the READ_NOTICE_FINISH branch; a value above zero
	 * enables the matching notice row.
	 */
	private int mianNoticeCount;
	private int schoolNoticeCount;

	/**
	 * Avatar bytes written by the image thread; the handler decodes the whole array.
	 */
	private byte[] imgByte;

	/**
	 * Y position recorded on ACTION_DOWN in onTouch().
	 */
	private float fromY;
	private RadioGroup group;
	private MainActivity activity;
	private NoticeListViewDomain noticeDomain;
	private ImageView productIcon;
	/**
	 * Codes in msg.what for results that worker threads post to mHandler; the same switch also
	 * handles Constants.ACCOUNT_KICK_OUT.
	 */
	private final int READ_IMG_FINISH = 0;
	private final int READ_TIME_FINISH = 1;
	private final int READ_PLAN_FINISH = 2;
	private final int READ_NOTICE_FINISH = 3;

	/**
	 * Element 0 of the list from PlanDomain; it is read through the keys "alertPlanBean" and
	 * "dayEname".
	 */
	private Map<String, Object> alertPlanMap;

	/**
	 * Element 1 of the same list; it is read through "laterPlanBean", "planCount" and "dayEname",
	 * and onClick() reuses its "dayEname".
	 */
	private Map<String, Object> laterPlanMap;

	private Button button;

	private MyObserver userObserver;
	private MyObserver noticeObserver;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds this object, so worker
	 * threads never touch views directly; each branch only reads fields set before the message was
	 * sent.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 在图像读取完成后设置图像
			case READ_IMG_FINISH:
				photoText.setImageBitmap(BitmapFactory.decodeByteArray(imgByte,
						0, imgByte.length));
				break;
			case READ_TIME_FINISH:
				// 设置日期文本
				SimpleDateFormat dateFormat1 = new SimpleDateFormat(
						"yyyy-MM-dd'T'HH:mm:ss");
				Date date = null;
				try {
					date = dateFormat1.parse(time);
					weekDay = CommonUtils.getDayofWeek(mContext, time);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// The display string is also what showPlan() and showNotice() receive, because
				// parseTime() returns its input unchanged.
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
				time = dateFormat.format(date);
				dateText.setText(time + " " + weekDay);
				String enTime = parseTime(time);

				// 显示计划
				showPlan(enTime);
				// 显示通知
				showNotice(enTime);
				break;
			case READ_PLAN_FINISH:
				// 更新计划的显示情况
				String alertPlanBean = (String) alertPlanMap.get("alertPlanBean");
				if (alertPlanBean != null) {
					String dayEname = (String) alertPlanMap.get("dayEname");
					Date date1;
					try {
						date1 = CommonUtils.string2DateYYMMDD(dayEname);
						CommonUtils.dateFormatMD(date1);
						warningText.setText(mContext
								.getString(R.string.main_warning));
						warningImage
								.setImageResource(R.drawable.ic_main_warning);
						warningArrow.setImageResource(R.drawable.ic_mian_arrows);
						warningText.setTextColor(mContext.getResources()
								.getColor(R.color.main_waring));
						warningview.setClickable(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// With no alert, the warning row is greyed and made unclickable, so onClick()
					// never gets it.
					warningArrow.setImageResource(R.drawable.ic_mian_arrows_no_notif);
					warningImage.setImageResource(R.drawable.btn_plan_normal);
					warningview.setClickable(false);
					warningText.setTextColor(mContext.getResources().getColor(
							R.color.main_notice_no));
					warningText.setText(R.string.main_warning_null);
				}
				String laterPlanBean = (String) laterPlanMap.get("laterPlanBean");
				if (laterPlanBean != null) {
					// The Integer is unboxed; together with the month-day string, it fills the
					// main_plan format string.
					int planCount = (Integer) laterPlanMap.get("planCount");
					// 此处更新订制计划
					String laterPlanDate = (String) laterPlanMap.get("dayEname");
					Date date1;
					try {
						date1 = CommonUtils.string2DateYYMMDD(laterPlanDate);
						String dateStr = CommonUtils.dateFormatMD(date1);
						planArrow.setImageResource(R.drawable.ic_mian_arrows);
						// 此处是至少有一项，并且更改了颜色
						mainPlanIcon.setImageResource(R.drawable.btn_plan_pressed);
						planText.setText(mContext.getString(R.string.main_plan,
								dateStr, planCount));
						planText.setTextColor(mContext.getResources().getColor(
								R.color.main_notice_some));
						planview.setClickable(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					mainPlanIcon.setImageResource(R.drawable.btn_plan_normal);
					planText.setTextColor(mContext.getResources().getColor(
							R.color.main_notice_no));
					planArrow.setImageResource(R.drawable.ic_mian_arrows_no_notif);
					planview.setClickable(false);
					planText.setText(R.string.main_plan_null);
				}
				break;
			case READ_NOTICE_FINISH:
				// 更新通知信息
				if (mianNoticeCount > 0) {
					noticecenterview.setClickable(true);
					noticeCenterText.setTextColor(mContext.getResources()
							.getColor(R.color.main_notice_some));
					noticeCenterText
							.setText(mContext.getString(R.string.main_mainnotice));
					ImageView arrow = (ImageView) noticecenterview
							.findViewById(R.id.ic_main_notice_center);
					arrow.setBackgroundResource(R.drawable.ic_main_notice);
					ImageView arrow2 = (ImageView) noticecenterview
							.findViewById(R.id.iv_main_arrow_center);
					arrow2.setBackgroundResource(R.drawable.ic_mian_arrows);
				} else if (mianNoticeCount == 0){
					noticecenterview.setClickable(false);
					noticeCenterText.setTextColor(mContext.getResources()
							.getColor(R.color.main_notice_no));
					noticeCenterText
							.setText(mContext.getString(R.string.main_mainnotice_null));
					ImageView arrow = (ImageView) noticecenterview
							.findViewById(R.id.ic_main_notice_center);
					arrow.setBackgroundResource(R.drawable.ic_main_notice_unclickable);
					ImageView arrow2 = (ImageView) noticecenterview
							.findViewById(R.id.iv_main_arrow_center);
					arrow2.setBackgroundResource(R.drawable.ic_mian_arrows_no_notif);
				}
				if (schoolNoticeCount > 0) {
					noticeschoolview.setClickable(true);
					noticeSchoolText.setTextColor(mContext.getResources()
							.getColor(R.color.main_notice_some));
					noticeSchoolText
							.setText(mContext.getString(R.string.main_schoolnotice));
					ImageView arrow = (ImageView) noticeschoolview
							.findViewById(R.id.iv_notice_school);
					arrow.setImageResource(R.drawable.ic_main_notice);
					ImageView arrow2 = (ImageView) noticeschoolview
							.findViewById(R.id.iv_main_arrow_school);
					arrow2.setImageResource(R.drawable.ic_mian_arrows);
				} else if (schoolNoticeCount == 0){
					noticeschoolview.setClickable(false);
					noticeSchoolText.setTextColor(mContext.getResources()
							.getColor(R.color.main_notice_no));
					noticeSchoolText
							.setText(mContext.getString(R.string.main_schoolnotice_null));
					ImageView arrow = (ImageView) noticeschoolview
							.findViewById(R.id.iv_notice_school);
					arrow.setImageResource(R.drawable.ic_main_notice_unclickable);
					ImageView arrow2 = (ImageView) noticeschoolview
							.findViewById(R.id.iv_main_arrow_school);
					arrow2.setImageResource(R.drawable.ic_mian_arrows_no_notif);
				}
				break;
			// Posted by the plan thread when PlanDomain throws KickOutException.
			case Constants.ACCOUNT_KICK_OUT:
				// 被踢下线，弹出提示对话框
				((MainActivity) mContext).showKickOutDialog();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * The context must be a MainActivity, because it is cast to one here and in several handlers.
	 * Views are not looked up until showView().
	 */
	public MainViewDomain(View view, int uid, Context context,
			RadioGroup group, NoticeListViewDomain noticeDomain) {
		this.view = view;
		this.uid = uid;
		this.mContext = context;
		this.group = group;
		view.setOnTouchListener(this);
		this.noticeDomain = noticeDomain;
		activity = (MainActivity) mContext;
	}

	/**
	 * Every row starts unclickable and becomes clickable only when a handler branch finds data.
	 * The user info is shown synchronously first, and the avatar, date, plan and notice results
	 * arrive later through mHandler.
	 */
	public void showView() {
		dateText = (TextView) view.findViewById(R.id.tv_maindate);
		photoText = (ImageView) view.findViewById(R.id.iv_main_photo);
		nameText = (TextView) view.findViewById(R.id.tv_main_name);
		nickNameText = (TextView) view.findViewById(R.id.tv_main_nickname);
		jbeanText = (TextView) view.findViewById(R.id.tv_main_jbean);
		attainmentText = (TextView) view.findViewById(R.id.tv_main_attainment);
		invalidateText = (TextView) view.findViewById(R.id.tv_main_invalidate);
		productNameText = (TextView) view
				.findViewById(R.id.tv_main_productname);
		button = (Button) view.findViewById(R.id.btn_back);
		button.setOnClickListener(new BackBtnListener());
		progressBar = (ProgressBar) view.findViewById(R.id.pb_main_progress);
		planText = (TextView) view.findViewById(R.id.tv_main_plan);
		warningText = (TextView) view.findViewById(R.id.tv_main_warning);
		mainPlanIcon = (ImageView) view.findViewById(R.id.iv_main_plan);
		warningImage = (ImageView) view.findViewById(R.id.iv_main_warning);
		noticeCenterText = (TextView) view
				.findViewById(R.id.tv_main_notice_center);
		noticeSchoolText = (TextView) view
				.findViewById(R.id.tv_main_notice_school);
		planArrow = (ImageView) view.findViewById(R.id.iv_plan_arrow);
		warningArrow = (ImageView) view.findViewById(R.id.iv_warning_arrow);
		productIcon = (ImageView) view.findViewById(R.id.iv_main_producticon);
		TopBarView topBarView = (TopBarView) view.findViewById(R.id.ly_topbar);
		topBarView.setOperatorInvisible();
		topBarView.initTopBar(new ITopBarMethod() {
			@Override
			public void setOnReturn() {
				MainActivity mainActivity = (MainActivity) mContext;
				if (mainActivity.isScrollFinished()) {
					mainActivity.showLeftView();
					boolean isShowLeft = mainActivity.isShowLeft();
					if (isShowLeft) {
						button.setVisibility(View.VISIBLE);
					} else {
						button.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void setOnOperator() {
			}
		});
		planview = (RelativeLayout) view.findViewById(R.id.rl_main_planview);
		warningview = (RelativeLayout) view
				.findViewById(R.id.rl_main_warningview);
		noticecenterview = (RelativeLayout) view
				.findViewById(R.id.rl_main_noticecenterview);
		noticeschoolview = (RelativeLayout) view
				.findViewById(R.id.rl_main_noticeschoolview);
		planview.setOnClickListener(this);
		warningview.setOnClickListener(this);
		noticecenterview.setOnClickListener(this);
		noticeschoolview.setOnClickListener(this);
		planview.setOnTouchListener(this);
		warningview.setOnTouchListener(this);
		noticecenterview.setOnTouchListener(this);
		noticeschoolview.setOnTouchListener(this);

		planview.setClickable(false);
		warningview.setClickable(false);
		noticecenterview.setClickable(false);
		noticeschoolview.setClickable(false);
		// The update service is started on every showView() call.
		mContext.startService(new Intent(mContext, UpdateService.class));
		showUerInfo();
		// Both calls share one try block, so an exception thrown by showImage() also skips
		// showTime().
		try {
			showImage();
			showTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Registers the user-info observer last, after the first synchronous fill.
		updateUserInfo();
	}

	/**
	 * A cached time gives a synchronous path that calls showPlan() and showNotice() directly.
	 * Without one, a thread asks the server and the READ_TIME_FINISH handler makes the same two
	 * calls.
	 */
	private void showTime() throws Exception {
		final DBOperateTime operateTime = new DBOperateTime();
		// 从数据库读取显示
		time = operateTime.readTime();
		if (time != null) {
			SimpleDateFormat dateFormat1 = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss");
			Date date = dateFormat1.parse(time);
			weekDay = CommonUtils.getDayofWeek(mContext, time);
			// This path formats with CommonUtils.dateFormatYMD, while the handler path uses its
			// own "yyyy年MM月dd日" SimpleDateFormat.
			time = CommonUtils.dateFormatYMD(date);
			dateText.setText(time + " " + weekDay);

			String enTime = parseTime(time);
			// 显示计划
			showPlan(enTime);
			// 显示通知
			showNotice(enTime);
		} else {
			// 从网络读取显示
			Thread timeThread = new Thread(new Runnable() {

				@Override
				public void run() {
					// The thread does not take a value from getServerTime(); it reads the time
					// table again afterwards.
					TimeDomain domain = new TimeDomain();
					domain.getServerTime();
					time = operateTime.readTime();
					// A failed request stores no time (no row, or the table's "null" marker): the handler
					// gets no message and the date stays empty.
					if (time == null || "null".equals(time)) {
						return;
					}

					// The message carries no payload; the handler takes the time from the shared
					// field.
					Message msg = new Message();
					msg.what = READ_TIME_FINISH;
					mHandler.sendMessage(msg);
				}
			});
			timeThread.start();
		}
	}

	/**
	 * Reads the user by uid, then the product by that user's chosen pid. It runs on the calling
	 * thread, which is the main thread from showView() and the observer's thread from
	 * onDataChange().
	 */
	private void showUerInfo() {
		DBOperateUserInfo operateUserInfo = new DBOperateUserInfo(mContext);
		User user = operateUserInfo.readUserInfo(uid);

		int pid = user.getChicePid();
		DBOperateProduct operateProduct = new DBOperateProduct(mContext);
		ProductInfo productInfo = operateProduct.readFromDB(pid);
		nameText.setText(user.getUrealname());
		nickNameText.setText(user.getUerNick());
		jbeanText.setText(user.getJbBean() + "");
		attainmentText.setText(user.getSkillValue() + "");
		productNameText.setText(productInfo.getProductName());
		
		// Only pid 9999 gets the "forever" text, and that case also resets the plan and warning
		// texts to their empty strings. Every other pid formats main_invalidate with the product's
		// invalid date and its away-from-invalid value.
		if(9999 == pid){
			invalidateText.setText(R.string.forever);
			planText.setText(R.string.main_plan_null);
			warningText.setText(R.string.main_warning_null);
		}else{
			invalidateText.setText(mContext.getString(R.string.main_invalidate,
					productInfo.getInvalidDate(), productInfo.getAwayFromInvalid()));
		}
		// The cast truncates the progress value toward zero.
		progressBar.setProgress((int) productInfo.getProductProgress());
		showProductIcon(pid);
	}

	private void showProductIcon(int pid) {
		try {
			String resName;
			// Several pids share one asset (for example 62 and 72 both use accp_s2.png), and any
			// other pid loads "<pid>.png", so 65 loads "65.png". A missing asset throws
			// IOException, which is logged, and the icon stays unchanged.
			if (pid == 61 || pid == 71) {
				resName = "accp_s1.png";
			} else if (pid == 62 || pid == 72) {
				resName = "accp_s2.png";
			} else if (pid == 63 || pid == 64 || pid == 73) {
				resName = "accp_y2.png";
			} else {
				resName = pid + ".png";
			}

			InputStream instream = mContext.getAssets().open(resName);
			// Copies the asset into memory in 1024-byte chunks until read() returns -1, then
			// decodes it in one call.
			byte[] buffer = new byte[1024];
			int len = -1;
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			while (-1 != (len = instream.read(buffer))) {
				outputStream.write(buffer, 0, len);
			}
			instream.close();
			byte[] bytes = outputStream.toByteArray();

			Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0,
					bytes.length);
			productIcon.setImageBitmap(bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null for an empty user name or for any exception from the request, and showImage()
	 * then falls back to the default picture.
	 */
	private byte[] readImgFromNet(String userName) {
		URLUtils urlUtils = new URLUtils();
		if ("".equals(userName)) {
			return null;
		}
		urlUtils.addParam("username", userName);
		// The string returned by the last addParam call is appended to the base address as the
		// query.
		String param = urlUtils.addParam("size", "big");
		String urlStr = "http://portal.example/uc_server/avatar.php" + param;
		try {
			byte[] datas = HttpUtils.getHttpData(urlStr);
			return datas;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 调用计划的接口
	 * 
	 * @param enTime
	 */
	private void showPlan(final String enTime) {
		// The plan request runs off the main thread; results travel through alertPlanMap and
		// laterPlanMap to the READ_PLAN_FINISH branch.
		Thread planThread = new Thread(new Runnable() {

			@Override
			public void run() {
				URLUtils urlUtils = new URLUtils();
				String param = urlUtils.addParam("dayEname", enTime);
				String url = Constants.URL_PROMPTPLAN + param;
				PlanDomain domain = new PlanDomain(url, mContext);
				ArrayList<Map<String, Object>> list;
				try {
					list = domain.getRecentPlanInfo();
					// A null list posts nothing, so both plan rows stay unclickable with their
					// earlier text.
					if (list == null) {
						return;
					}
				} catch (KickOutException e) {
					e.printStackTrace();
					// A kick-out posts ACCOUNT_KICK_OUT, so the activity shows its dialog on the
					// handler thread.
					mHandler.sendEmptyMessage(Constants.ACCOUNT_KICK_OUT);
					return;
				}

				// The list is expected to hold at least two maps: the alert first, then the later
				// plan.
				alertPlanMap = list.get(0);
				laterPlanMap = list.get(1);

				Message msg = new Message();
				msg.what = READ_PLAN_FINISH;
				mHandler.sendMessage(msg);
			}
		});
		planThread.start();
	}

	/**
	 * 日期不做转换，原样返回
	 * 
	 * @param time
	 * @return 传入的日期
	 */
	private String parseTime(String time) {
		return time;
	}

	/**
	 * The account name comes from the "passport" key in the "yl005" preferences. An empty name
	 * returns before any thread starts, so the photo view keeps whatever it had.
	 */
	private void showImage() throws Exception {
		final SaveImageUtils utils = new SaveImageUtils();
		SharedPreferences sharePre = mContext.getSharedPreferences(
				"yl005", Context.MODE_PRIVATE);
		final String userName = sharePre.getString("passport", "");
		if (userName.equals("")) {
			return;
		}
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// If the download fails, the ic_photo drawable is encoded as PNG and saved under
				// the same name, so imgByte normally holds image data when READ_IMG_FINISH is
				// posted. The quality argument 100 has no effect on PNG.
				imgByte = readImgFromNet(userName);
				// 判断读取图像是否成功,成功的话保存,失败则使用默认图像并保存
				try {
					if (imgByte != null) {
						// 保存用户图像
						utils.saveImage(userName, imgByte);
					} else {
						Bitmap map = BitmapFactory.decodeResource(mContext
								.getResources(), R.drawable.ic_photo);
						ByteArrayOutputStream outStream = new ByteArrayOutputStream();
						map.compress(Bitmap.CompressFormat.PNG, 100, outStream);
						imgByte = outStream.toByteArray();
						utils.saveImage(userName, imgByte);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 通知界面显示图像
				Message msg = new Message();
				msg.what = READ_IMG_FINISH;
				mHandler.sendMessage(msg);

			}
		});
		thread.start();

	}

	/**
	 * 监听用户信息变化并刷新显示
	 */
	private void updateUserInfo() {
		// Kept in a field so release() can unregister it; each change to the user-info URI reruns
		// showUerInfo().
		userObserver = new MyObserver(MicroAppContext
				.getAppContext(), Constants.URI_USERINFO_UPDATE) {

			@Override
			public void onDataChange() {
				showUerInfo();
			}
		};

	}

	/**
	 * 通过消息通知,如果发现新的通知,则进行视图的更新
	 * 
	 * @param date
	 */
	private void showNotice(String date) {
		Log.e("yl005", "uri:" + Constants.URI_NOTICE_SYS_UPDATE);
		// Counts are refreshed immediately, then the observer re-reads them whenever the
		// system-notice URI reports a change.
		updateNotice();
		noticeObserver = new MyObserver(MicroAppContext
				.getAppContext(), Constants.URI_NOTICE_SYS_UPDATE) {

			@Override
			public void onDataChange() {
				DBOperateTime operateTime = new DBOperateTime();
				String time = operateTime.readTime();
				// Only logs the first ten characters of the stored time next to the formatted
				// field; the refresh itself is done by updateNotice().
				Log.i("yl005", "operate time:" + time.substring(0, 10)
						+ "  format:" + MainViewDomain.this.time);
				updateNotice();
			}
		};
	}

	/**
	 * 注销本页面的观察者，页面被替换或销毁时调用
	 */
	public void release() {
		// Meant to be called when the page is replaced or destroyed, after showView() has
		// registered the user observer.
		userObserver.unregister();
		if (noticeObserver != null) {
			noticeObserver.unregister();
		}
	}

	/**
	 * Runs both database counts on the calling thread and leaves the view changes to the
	 * READ_NOTICE_FINISH branch.
	 */
	public void updateNotice() {
		// 查询数据库，查找通知信息，并且更新显示
		DBOperateNoticeInfo operate = new DBOperateNoticeInfo(mContext);
		mianNoticeCount = operate.readNoticeNewNum(MicroAppContext.getUID(), Constants.NOTICE_SYS);
		schoolNoticeCount = operate.readNoticeNewNum(MicroAppContext.getUID(), Constants.NOTICE_CENTER);
		Message msg = new Message();
		msg.what = READ_NOTICE_FINISH;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_main_planview:
			// 获取计划详情
			String dayEname = (String) laterPlanMap.get("dayEname");
			Intent intent = new Intent(mContext, TaskDetailActivity.class);
			// The later plan's dayEname string is passed unchanged as the detail date.
			intent.putExtra("detail_date", dayEname);
			((MainActivity) mContext)
					.startActivityForResult(intent, MainActivity.TASK_DETAIL_REQUEST);
			break;

		// 计划的提醒
		case R.id.rl_main_warningview:
			// 打开计划订制编辑页面
			Intent intent2 = new Intent(mContext, LaterPlanActivity.class);
			((MainActivity) mContext).startActivityForResult(intent2,
					MainActivity.LATER_PLAN_REQUEST);
			break;

		case R.id.rl_main_noticecenterview:
			// 打开通知列表的对应的视图
			noticeDomain.setIndex(1);
			RadioButton btnNotice = (RadioButton) group
					.findViewById(R.id.radio_button2);
			btnNotice.setChecked(true);
			break;

		case R.id.rl_main_noticeschoolview:
			// 打开通知列表的对应的视图
			noticeDomain.setIndex(2);
			RadioButton btnNotice2 = (RadioButton) group
					.findViewById(R.id.radio_button2);
			btnNotice2.setChecked(true);
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 判断菜单状态
		boolean isShowLeft = activity.isShowLeft();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			fromY = event.getY();
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			float toY = event.getY();
			if (toY - fromY < 2 && toY - fromY >= 0 || toY - fromY > -2) {
			}
		}
		if (isShowLeft) {
			button.setVisibility(View.VISIBLE);
			button.setFocusable(true);
		}
		return false;
	}

	/**
	 * Clicking back shows the left view again only after scrolling has finished, then hides the
	 * button itself; onTouch() makes it visible again while the menu is open.
	 */
	private class BackBtnListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if (activity.isScrollFinished()) {
				activity.showLeftView();
				button.setVisibility(View.GONE);
			}
		}
	}
}
