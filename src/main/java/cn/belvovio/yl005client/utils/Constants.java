/*
 * Holds shared preference keys, message codes and server endpoints for the client. The static
 * block picks the service host from TestStaticData's flags. Static fields initialise in text
 * order, so each endpoint is joined to that host once, at class load. Assigning URL_SERVICE_HOST
 * later leaves the endpoints already built unchanged.
 */
package cn.belvovio.yl005client.utils;

import android.net.Uri;

public class Constants {
	/**
	 * sharedPreference
	 */
	public static final String PREFERENCE = "yl005";
	public static final String IS_FIRST = "isfirst";
	public final static String AUTOLOGIN = "autologin";
	public final static String CLIENTTYPE = "cn_belvovio";
	public final static String ISFIRSTIN = "isfirstin";
	/**
	 * 帮助页面
	 */
	public final static String HELP_PAGE = "help_page";
	public final static int HELP_FIRST_PAGE = 0;
	public final static int HELP_SETTING_PAGE = 1;
	/**
	 * http交互返回码：kickout(403)->退出登录，切换产品(400)->
	 */
	public static final int HTTP_CODE_KICK_OUT = 403;
	public static final int HTTP_CODE_TIMEOUT = 400;
	/**
	 * 账户被踢下线处理
	 */
	public static final int ACCOUNT_KICK_OUT = 7;
	public static final int ACCOUNT_KICK_OUT_LOGIN = 102;
	public static final int ACCOUNT_KICK_OUT_EXIT = 103;
	/**
	 * 网络异常提示
	 */
	public static final int NET_ERROR = 0;
	/**
	 * 数据读取成功
	 */
	public static final int READ_INFO_FINISH = 4;
	/**
	 * 数据读取失败
	 */
	public static final int READ_INFO_FAIL = 5;
	/**
	 * 数据读取网络异常
	 */
	public static final int READ_INFO_NETFAIL = 6;
	/**
	 * 闹铃动作
	 */
	public static final String ACTION_ALARM_FINISH = "action.alarm.finish.cn.bdqn.yl005client";
	public static final String ACTION_ALARM = "action.alarm.cn.bdqn.yl005client";
	/**
	 * 通知中心
	 */
	public static final int NOTICE_INTERVAL = 7;// 通知中心首页一次加载的条数
	/**
	 * 消息类型
	 */
	public static final int NOTICE_SYS = 1;// 公告1
	public static final int NOTICE_CENTER = 2;// 消息通知2
	/**
	 * Twenty minutes in milliseconds: 20 * 60 * 1000 = 1,200,000.
	 */
	public static final long TIME_INTERVAL = 20 * 60 * 1000l;

	/**
	 * 评估产品 productId
	 */
	public static final int PRODUCT_TYPE_EVALUATION = 9999;

	/**
	 * 手动更新 0 自动更新 1
	 */
	public static final int CLIENT_UPDATE_MANUAL = 0;
	public static final int CLIENT_UPDATE_AUTO = 1;

	/**
	 * 选择完产品发送消息
	 */
	public static final int CHOOSE_PRODUCT = 1;
	/**
	 * 产品切换完成发送消息（后续指定相关操作）
	 */
	public static final int CHANGE_PRODUCT_FINISH = 3;
	/**
	 * 登录跳转
	 */
	public static final int LOGIN = 2;

	public static  String URL_SERVICE_HOST = null;
	static {
		if (TestStaticData.isInternet()) {
			if (TestStaticData.isReal()) {
				URL_SERVICE_HOST = "http://admin.school.example/pb";
			} else {
				URL_SERVICE_HOST = "http://admin-test.school.example/pb";
			}
		}else{
			URL_SERVICE_HOST = "http://admin.school.example/pb";
		}
	}
	/**
	 * 登陆接口
	 */
	public static final String LOGIN_URL = URL_SERVICE_HOST
			+ "/pbsub/web/login/user_thirdLogin.action";
	/**
	 * 版本信息接口(GET)
	 */
	public static final String URL_UPDATE = URL_SERVICE_HOST
			+ "/pbmain/web/client/client_update.action";

	// 切换产品
	public static final String URL_CHANGE_PRODUCT = URL_SERVICE_HOST
			+ "/pbsub/web/qingqing/product_change.action";
	/**
	 * 简单建模
	 */
	// 数据接口
	public static final String URL_SIMPLEPROPERTY = URL_SERVICE_HOST
			+ "/pbsub/web/panel/user_simpleProperty.action";
	/**
	 * 详细建模
	 */
	public static final String URL_DETAILPROPERTY = URL_SERVICE_HOST
			+ "/pbsub/web/panel/user_detailProperty.action";
	/**
	 * 日历上取到总时间和每天午餐时间
	 */
	// 数据接口
	public final static String URL_DATEINTERFACE = URL_SERVICE_HOST
			+ "/pbsub/web/login/user_time.action";

	/**
	 * 获取计划id以及每天午餐时间
	 * 首次进入跳转到日历页面 ---->>日历页面设置每一课时定时提醒，通过接口取计划id以及每天课前提醒时间
	 */
	public static final String URL_PROMPTPLAN = URL_SERVICE_HOST
			+ "/pbsub/web/studyscheme/studySchemeAndriod_planTip.action";

	/**
	 * 日历横向拉动 获取当前日期段
	 */
	public static final String URL_STATEPLAN = URL_SERVICE_HOST
			+ "/pbsub/web/studyscheme/studySchemeAndriod_dayPeriodPlanStatus.action";
	/**
	 * 日历横向拉动 当前日期段判断是否有方案
	 */
	public static final String URL_STATEPLANEXIST = URL_SERVICE_HOST
			+ "/pbsub/web/studyscheme/studySchemeAndriod_dayPeriodIsHasPlan.action";

	/**
	 * 通过计划id获取课程详情
	 */
	public static final String URL_PLANDETAIL = URL_SERVICE_HOST
			+ "/pbsub/web/studyscheme/studySchemeAndriod_dayPlan.action";

	/**
	 * 学习计划上的滞后问候接口
	 */
	public static final String URL_LATERPLAN = URL_SERVICE_HOST
			+ "/pbsub/web/studyscheme/studySchemeAndriod_alertPlanList.action";

	/**
	 * 访问消息中心首页(GET)
	 */
	public static final String URL_VISIT_NOTICE = URL_SERVICE_HOST
			+ "/pbmain/web/notice/notice_mobileList.action";

	/**
	 * 访问通知详情
	 */
	public static final String URL_NOTICE_DETAIL = URL_SERVICE_HOST
			+ "/pbmain/web/notice/notice_mobileView.action";

	/**
	 * 公告表、通知表、版本信息表uri
	 */
	public static final Uri URI_NOTICE_SYS_UPDATE = Uri
			.parse("content://cn.belvovio.yl005client/notice");
	/**
	 * 修改用户信息uri
	 */
	public static final Uri URI_USERINFO_UPDATE = Uri
			.parse("content://cn.belvovio.yl005client/userinfo");

	/**
	 * 一周天数
	 */
	public static final int DAYS_IN_WEEK = 7;

	public static final int VIEW_PAGER_MONTH_COUNT = 48;
	/**
	 * 用户头像接口
	 */
	public static final String URL_PHOTOINTERFACE = "http://home.school.example/uc_server/avatar.php";
	/**
	 * sharedpreference关键值
	 */
	public static final String KEY = "yl005";
}
