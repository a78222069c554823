/*
 * Runs two repeating AlarmManager broadcasts and turns each one into background work.
 * onStartCommand registers the inner receiver for both actions and schedules them; the receiver
 * forwards them to the handler as message 0 or 1. Message 0 (every TIME_INTERVAL) checks the
 * network, fetches server time, then downloads system and center notices for the preceding week.
 * Message 1 (daily) logs in again if the day has changed, and after the product is reselected it
 * queues a plan check. That check may post one summary notification. The static serviceFlag and
 * isKickOut are shared with other classes.
 */
package cn.belvovio.yl005client.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import cn.belvovio.yl005client.R;
import cn.belvovio.yl005client.activity.MainActivity;
import cn.belvovio.yl005client.app.MicroAppContext;
import cn.belvovio.yl005client.db.DBOperateTime;
import cn.belvovio.yl005client.db.DBOperateUserInfo;
import cn.belvovio.yl005client.domain.ChangeProductDomanin;
import cn.belvovio.yl005client.domain.LoginDomain;
import cn.belvovio.yl005client.domain.NoticeListDomain;
import cn.belvovio.yl005client.domain.PlanDomain;
import cn.belvovio.yl005client.domain.TimeDomain;
import cn.belvovio.yl005client.exception.KickOutException;
import cn.belvovio.yl005client.model.LoginInfo;
import cn.belvovio.yl005client.model.PlanState;
import cn.belvovio.yl005client.utils.CommonUtils;
import cn.belvovio.yl005client.utils.Constants;
import cn.belvovio.yl005client.utils.HttpUtils;
import cn.belvovio.yl005client.utils.NotificationUtils;
import cn.belvovio.yl005client.utils.URLUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * 开始服务，进行计划刷新和Notic定时从服务器读取
 */
public class UpdateService extends Service {
    /**
     * Kept so onDestroy can cancel the notice alarm. The plan alarm's PendingIntent is instead
     * rebuilt there from the same action and request code 1.
     */
    private PendingIntent pIntent;
    private AlarmManager alarm;
    private String sendAction = "cn.belvovio.UpdateService";
    /**
     * Written by the server-time thread and read by the notice thread, which is started only after
     * the write.
     */
    private static Date serverDate;
    /**
     * Set in onStartCommand and cleared in onDestroy. It is also cleared when a notice download
     * fails with anything other than a kick-out.
     */
    private static boolean serviceFlag = false;// 服务是否被运行
    private final String UPDATEPLAN = "cn.belvovio.updateplan";

    /**
     * 是否被强制踢出
     */
    public static boolean isKickOut = false;

    /**
     * Created on the thread that builds the service (the main thread), so handleMessage runs
     * there. Each case hands network work off to a new thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    startUpdateThread();
                    break;
                case 1:/*判断是否更新计划任务*/
                    // updateUserInfo parses dates on the handler thread. Exceptions are caught
                    // here so that one bad timestamp does not break the handler.
                    try {
                        updateUserInfo();
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Posted from the login thread in updateUserInfo once the product change succeeds.
                case Constants.CHANGE_PRODUCT_FINISH:
                    updatePlan();
                    break;
                default:
                    break;
            }
        }
    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("yl005", "Intent:" + sendAction);
            String action = intent.getAction();
            // The action picks the message: the notice timer gives 0 and the daily plan timer
            // gives 1.
            if (sendAction.equals(action)) {
                handler.sendEmptyMessage(0);
            } else if (UPDATEPLAN.equals(action)) {
                handler.sendEmptyMessage(1);
            }
        }
    };

    /**
     * Logs in again when the time table has reached another year-month-day than the user's stored
     * update time (the last login). Parse errors are thrown to the handler, which catches them.
     */
    private void updateUserInfo() throws Exception {
        //从本地读取用户信息用户本地产品读取
        int uid = MicroAppContext.getUID();
        DBOperateUserInfo operateUserInfo = new DBOperateUserInfo(MicroAppContext.getAppContext());
        String updateTime = operateUserInfo.getUpdateTime(uid);
        // Both timestamps are reduced to year-month-day, so times on the same day compare as
        // equal.
        String userUpdateTimestamp = CommonUtils.dateFormatYMD(CommonUtils.string2Date(updateTime));
        //判断计划OrNotic是否有更新
        DBOperateTime operateTime = new DBOperateTime();
        String time = operateTime.readTime();
        String timeUpdate = CommonUtils.dateFormatYMD(CommonUtils.string2Date(time));
        if (!timeUpdate.equals(userUpdateTimestamp)) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences preferences = MicroAppContext.getAppContext().getSharedPreferences("yl005", Context.MODE_PRIVATE);
                    // An empty name and password are used if nothing is stored.
                    String userName = preferences.getString("passport", "");
                    String password = preferences.getString("password", "");
                    int productId = preferences.getInt("productId", -1);
                    LoginDomain domain = new LoginDomain(userName, password, MicroAppContext.getAppContext());
                    LoginInfo info = domain.doLogin();
                    // No reply (server unreachable): no re-login now; the next daily alarm tries again.
                    if (info == null) {
                        return;
                    }
                    int code = info.getCode();
                    // The uid from the login reply is used here, not the locally stored one read
                    // above.
                    int uid = info.getUser().getuId();
                    // Any other code ends the thread with no product change and no plan refresh.
                    if (1 == code) {
                        ChangeProductDomanin changeProductDomanin = new ChangeProductDomanin(MicroAppContext.getAppContext());
                        try {
                            // Reselects the stored product for this user, passing -1 if none is
                            // stored.
                            changeProductDomanin.changeProduct(productId, uid);
                        } catch (KickOutException e) {
                            e.printStackTrace();
                            isKickOut = true;
                            return;
                        }
                        // Reached only when login returns code 1 and the product change is not
                        // kicked out. The kick-out flag is cleared and a plan refresh is queued.
                        isKickOut = false;
                        //触发计划更新
                        handler.sendEmptyMessage(Constants.CHANGE_PRODUCT_FINISH);
                    }
                }
            });
            thread.start();
        }
    }

    private void updatePlan() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                //从服务器查询计划
                DBOperateTime operateTime = new DBOperateTime();
                String result = operateTime.readTime();
                int notifyCount = 0;
                try {
                    // The same day is used for the start and end of the range, so both queries
                    // cover that one day only.
                    String date = CommonUtils.dateFormatYMD(CommonUtils.string2Date(result));
                    URLUtils urlUtils = new URLUtils();
                    urlUtils.addParam("startDayEname", date);
                    String param = urlUtils.addParam("endDayEname", date);
                    String url_state = Constants.URL_STATEPLANEXIST + param;
                    PlanDomain domain_state = new PlanDomain(url_state, MicroAppContext.getAppContext());
                    ArrayList<PlanState> planStateList = domain_state.getPlanExistStates();
                    String attr = urlUtils.addParam("dayEname", date);
                    String url_list = Constants.URL_LATERPLAN + attr;
                    PlanDomain domain_laterList = new PlanDomain(url_list, MicroAppContext.getAppContext());
                    ArrayList<Map<String, String>> alterPlanList = domain_laterList.getLaterPlanList();

                    // Only the first state is read. If the list is empty, the
                    // IndexOutOfBoundsException is caught below and no notification is posted.
                    boolean isExistWeb = planStateList.get(0).isExistTask();
                    boolean isExistPlan = alterPlanList.size() > 0;
                    if (isExistWeb) {
                        notifyCount++;
                    }
                    if (isExistPlan) {
                        notifyCount++;
                    }

                    // notifyCount ranges from 0 to 2. For example, a web task plus at least one
                    // later plan gives 2, and that number is put into the notification text.
                    if (notifyCount > 0) {
                        Context context = MicroAppContext.getAppContext();
                        Intent intent = new Intent(UpdateService.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Request code 2 is used for the activity PendingIntent that opens
                        // MainActivity.
                        PendingIntent pIntent = PendingIntent.getActivity(context, 2, intent, 0);
                        NotificationUtils.makeNotify(-1, context.getString(R.string.notify_title), context.getString(R.string.notify_title),
                                context.getString(R.string.notify_text, notifyCount), pIntent);
                    }
                } catch (KickOutException e) {
                    isKickOut = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // The second PendingIntent matches the scheduled one because it has the same action and
        // request code 1, so both repeating alarms are removed.
        alarm.cancel(pIntent);
        alarm.cancel(PendingIntent.getBroadcast(this, 1, new Intent(UPDATEPLAN), 0));
        serviceFlag = false;
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Registers the receiver and then schedules both alarms. Rescheduling with an equal
     * PendingIntent replaces the earlier schedule rather than adding a second one.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        serviceFlag = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(sendAction);
        filter.addAction(UPDATEPLAN);
        registerReceiver(receiver, filter);
        pIntent = PendingIntent.getBroadcast(this, 0, new Intent(sendAction), 0);
        Intent updatePlanIntent = new Intent(UPDATEPLAN);
        PendingIntent updatePlanPIntent = PendingIntent.getBroadcast(this, 1, updatePlanIntent, 0);

        alarm = (AlarmManager) this.getSystemService(ALARM_SERVICE); //获取闹钟管理的实例

        // The first notice check fires about 50 ms after start, then repeats every TIME_INTERVAL.
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 50, Constants.TIME_INTERVAL, pIntent);
        // The first plan check comes one day after start, then once a day.
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, updatePlanPIntent);
        return super.onStartCommand(intent, flags, startId);
    }

    private void startUpdateThread() {
        // With no network, this tick is skipped and the next alarm tries again.
        if (HttpUtils.isNetworkConnected(this)) {
            startQueryTime();
        }
    }

    /**
     * 查询时间
     */
    private void startQueryTime() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    TimeDomain timeDomain = new TimeDomain();
                    String strDate = timeDomain.getServerTime();
                    // A null server time skips the notice download entirely.
                    if (strDate != null) {
                        serverDate = CommonUtils.string2DateYYMMDD(strDate);
                        Log.i("yl005", "serverDate:" + serverDate.toString());
                        startQueryNotic();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 查询Notice
     */
    private void startQueryNotic() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Calendar c = Calendar.getInstance();
                    c.setTime(serverDate);
                    // The window runs from DAYS_IN_WEEK days before the server date up to that
                    // date. Calendar is lenient, so if DAYS_IN_WEEK were 7, day 3 would become day
                    // -4, which rolls back into the previous December.
                    c.set(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR) - Constants.DAYS_IN_WEEK);
                    String startTime = CommonUtils.Date2stringYYMMDD(c.getTime());
                    String endTime = CommonUtils.Date2stringYYMMDD(serverDate);
                    NoticeListDomain domainSYS = new NoticeListDomain(MicroAppContext.getAppContext(), Constants.URL_VISIT_NOTICE, Constants.NOTICE_SYS, startTime, endTime);
                    domainSYS.visitServerNotice();
                    NoticeListDomain domainCenter = new NoticeListDomain(MicroAppContext.getAppContext(), Constants.URL_VISIT_NOTICE, Constants.NOTICE_CENTER, startTime, endTime);
                    domainCenter.visitServerNotice();
                } catch (KickOutException e) {
                    isKickOut = true;
                } catch (Exception e) {
                    serviceFlag = false;
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Static so other code can check whether the service has started without holding a reference
     * to it.
     */
    public static boolean getServiceFlag() {
        return serviceFlag;
    }
}
