/*
 * Serves canned JSON responses chosen by request URL, so the client can run without a live server,
 * and reads marker directories on external storage to decide which mode applies. The four flag
 * methods each test for one path under the external storage root every time they are called, and
 * nothing is cached. The two response builders walk a chain of URL prefix tests in order and
 * return the string of the first match. The evaluation builder hands unmatched URLs to
 * getEvaluationData, which fills in today's date and calls the two plan generators. Those
 * generators build a calendar month or a Monday-to-Sunday week by moving the Calendar they are
 * given.
 */
package cn.belvovio.yl005client.utils;

import android.os.Environment;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

/**
 * Has only static methods and no fields. Each answer depends only on the URL passed in, the device
 * clock, or which marker paths exist at the moment of the call.
 */
public class TestStaticData {
	/**
	 * 校验是否使用静态数据进行测试
	 * 
	 * @return true:使用静态数据，false:使用真实数据
	 */
	public static boolean checkUseStaticDataOrNot(){
		// The marker sits directly under the external storage root. Creating or removing that path
		// changes the result on the very next call. File.exists is true for a file as well as a
		// directory, so either kind of entry at that path counts.
		String PATH=Environment.getExternalStorageDirectory().getAbsolutePath();
		PATH+="/bdqn";
		File path=new File(PATH);
		return path.exists();
	}
	
	/**
	 * 校验是否使用静态数据进行测试,该方法用于评测
	 * 
	 * @return true:使用静态数据，false:使用真实数据
	 */
	public static boolean checkUseStaticEvaluationDataOrNot(){
		// Same test as checkUseStaticDataOrNot against a different marker. Both markers can exist
		// at once, and nothing in these methods ranks one above the other.
		String PATH=Environment.getExternalStorageDirectory().getAbsolutePath();
		PATH+="/bdqn_test";
		File path=new File(PATH);
		return path.exists();
	}
	
	/**
	 * 校验是否使用真实数据进行测试
	 * 
	 * @return true:使用真实数据，false:使用内网数据
	 */
	public static boolean isInternet(){
		// The sense is inverted: a missing marker returns true. On a device with no markers at
		// all, this method and isReal return true, while the two static-data checks return false.
		String PATH=Environment.getExternalStorageDirectory().getAbsolutePath();
		PATH+="/bdqn_lan";
		File path=new File(PATH);
		return !path.exists();
	}
	
	/**
	 * 校验是否使用正式服务器
	 * 
	 * @return true:使用正式服务器，false:使用外网测试服务器
	 */
	public static boolean isReal(){
		// Also inverted: if the marker path exists the method returns false, and otherwise true.
		String PATH=Environment.getExternalStorageDirectory().getAbsolutePath();
		PATH+="/bdqn_wan_test";
		File path=new File(PATH);
		return !path.exists();
	}
	
	/**
	 * 获得评测静态测试数据
	 * 
	 * @param url
	 *            请求地址
	 * @return 测试数据
	 */
	public static String getTestStaticEvaluationData(String url) {
		// Tests the URL against each prefix from top to bottom and keeps the first match. A URL
		// that matches none of them goes to getEvaluationData. Because startsWith is tried in this
		// order, a constant that is a prefix of a later one would capture that later URL too. A
		// null url throws NullPointerException at the first startsWith call.
		String result;
		// Calendar.getInstance returns the current moment in the default time zone. Only the
		// date-interface branch below reads it.
		Calendar c=Calendar.getInstance();
		Date dateToday=c.getTime();//今天日期
		// Login answer for a trial account, with code "1" and one product entry. The same string
		// comes back for any login URL, whatever parameters it carries.
		if (url.startsWith(Constants.LOGIN_URL)) {
			result = "{\"code\":\"1\",\"msg\":\"登录成功\",\"passport\":\"trial.user@mail.example\",\"productList\":[{\"awayFromInvalid\":0,\"hasTask\":null,\"invalidDate\":\"\",\"isPopTrainessNote\":true,\"nick\":\"体验版\",\"productCode\":\"YL005T\",\"productId\":9999,\"productName\":\"体验版\",\"productType\":0,\"status\":6}],\"schoolId\":-99,\"schoolName\":null,\"sexType\":null,\"title\":\"体验学员\",\"userId\":77961,\"userNick\":\"trialuser\",\"userType\":0}";
		}
		else if (url.startsWith(Constants.URL_CHANGE_PRODUCT)) {
			// Same product-switch answer as in getTestStaticData. The px, py and pz values are
			// null, so no coordinates are supplied.
			result = "{\"code\":\"1\",\"mapName\":\"qingniaoxueyuan\",\"msg\":\"切换产品成功\",\"px\":null,\"py\":null,\"pz\":null}";
		}
		else if (url.startsWith(Constants.URL_DETAILPROPERTY)) {
			// Profile detail with three medal ladders of ten levels each, none marked as owned.
			// Within a ladder the ranges are contiguous: level 1 of the first ladder covers 10 to
			// 19 and level 2 begins at 20. The top level has a null end, so it has no upper bound.
			result = "{\"code\":\"1\",\"email\":\"contact@mail.example\",\"medalTipList\":[{\"description\":\"在线时长累计达到XX小时\",\"isOwn\":false,\"medalClass\":null,\"medalId\":1,\"medalName\":\"在线之星\",\"swfName\":\"online_medal\",\"tipList\":[{\"begin\":10,\"desc\":\"1级：在线时长累计达到10~19小时\",\"end\":19,\"isHighLight\":false,\"level\":1,\"medalId\":1},{\"begin\":20,\"desc\":\"2级：在线时长累计达到20~29小时\",\"end\":29,\"isHighLight\":false,\"level\":2,\"medalId\":1},{\"begin\":30,\"desc\":\"3级：在线时长累计达到30~49小时\",\"end\":49,\"isHighLight\":false,\"level\":3,\"medalId\":1},{\"begin\":50,\"desc\":\"4级：在线时长累计达到50~79小时\",\"end\":79,\"isHighLight\":false,\"level\":4,\"medalId\":1},{\"begin\":80,\"desc\":\"5级：在线时长累计达到80~119小时\",\"end\":119,\"isHighLight\":false,\"level\":5,\"medalId\":1},{\"begin\":120,\"desc\":\"6级：在线时长累计达到120~169小时\",\"end\":169,\"isHighLight\":false,\"level\":6,\"medalId\":1},{\"begin\":170,\"desc\":\"7级：在线时长累计达到170~229小时\",\"end\":229,\"isHighLight\":false,\"level\":7,\"medalId\":1},{\"begin\":230,\"desc\":\"8级：在线时长累计达到230~299小时\",\"end\":299,\"isHighLight\":false,\"level\":8,\"medalId\":1},{\"begin\":300,\"desc\":\"9级：在线时长累计达到300~379小时\",\"end\":379,\"isHighLight\":false,\"level\":9,\"medalId\":1},{\"begin\":380,\"desc\":\"10级：在线时长累计达到380小时\",\"end\":null,\"isHighLight\":false,\"level\":10,\"medalId\":1}]},{\"description\":\"技能值达到XX\",\"isOwn\":false,\"medalClass\":null,\"medalId\":2,\"medalName\":\"技能为王\",\"swfName\":\"upgrade_medal\",\"tipList\":[{\"begin\":100,\"desc\":\"1级：技能值达到100~199\",\"end\":199,\"isHighLight\":false,\"level\":1,\"medalId\":2},{\"begin\":200,\"desc\":\"2级：技能值达到200~299\",\"end\":299,\"isHighLight\":false,\"level\":2,\"medalId\":2},{\"begin\":300,\"desc\":\"3级：技能值达到300~399\",\"end\":399,\"isHighLight\":false,\"level\":3,\"medalId\":2},{\"begin\":400,\"desc\":\"4级：技能值达到400~499\",\"end\":499,\"isHighLight\":false,\"level\":4,\"medalId\":2},{\"begin\":500,\"desc\":\"5级：技能值达到500~599\",\"end\":599,\"isHighLight\":false,\"level\":5,\"medalId\":2},{\"begin\":600,\"desc\":\"6级：技能值达到600~699\",\"end\":699,\"isHighLight\":false,\"level\":6,\"medalId\":2},{\"begin\":700,\"desc\":\"7级：技能值达到700~799\",\"end\":799,\"isHighLight\":false,\"level\":7,\"medalId\":2},{\"begin\":800,\"desc\":\"8级：技能值达到800~899\",\"end\":899,\"isHighLight\":false,\"level\":8,\"medalId\":2},{\"begin\":900,\"desc\":\"9级：技能值达到900~999\",\"end\":999,\"isHighLight\":false,\"level\":9,\"medalId\":2},{\"begin\":1000,\"desc\":\"10级：技能值达到1000\",\"end\":null,\"isHighLight\":false,\"level\":10,\"medalId\":2}]},{\"description\":\"青鸟豆累计获得达到XX\",\"isOwn\":false,\"medalClass\":null,\"medalId\":3,\"medalName\":\"富有之星\",\"swfName\":\"rich_medal\",\"tipList\":[{\"begin\":200,\"desc\":\"1级：青鸟豆累计获得达到200~399\",\"end\":399,\"isHighLight\":false,\"level\":1,\"medalId\":3},{\"begin\":400,\"desc\":\"2级：青鸟豆累计获得达到400~699\",\"end\":699,\"isHighLight\":false,\"level\":2,\"medalId\":3},{\"begin\":700,\"desc\":\"3级：青鸟豆累计获得达到700~1099\",\"end\":1099,\"isHighLight\":false,\"level\":3,\"medalId\":3},{\"begin\":1100,\"desc\":\"4级：青鸟豆累计获得达到1100~1499\",\"end\":1499,\"isHighLight\":false,\"level\":4,\"medalId\":3},{\"begin\":1500,\"desc\":\"5级：青鸟豆累计获得达到1500~1999\",\"end\":1999,\"isHighLight\":false,\"level\":5,\"medalId\":3},{\"begin\":2000,\"desc\":\"6级：青鸟豆累计获得达到2000~2599\",\"end\":2599,\"isHighLight\":false,\"level\":6,\"medalId\":3},{\"begin\":2600,\"desc\":\"7级：青鸟豆累计获得达到2600~3299\",\"end\":3299,\"isHighLight\":false,\"level\":7,\"medalId\":3},{\"begin\":3300,\"desc\":\"8级：青鸟豆累计获得达到3300~4099\",\"end\":4099,\"isHighLight\":false,\"level\":8,\"medalId\":3},{\"begin\":4100,\"desc\":\"9级：青鸟豆累计获得达到4100~4999\",\"end\":4999,\"isHighLight\":false,\"level\":9,\"medalId\":3},{\"begin\":5000,\"desc\":\"10级：青鸟豆累计获得达到5000\",\"end\":null,\"isHighLight\":false,\"level\":10,\"medalId\":3}]}],\"mobile\":null,\"msg\":\"获取成功\",\"nickName\":\"trialuser\",\"onlineTime\":\"0小时\",\"schoolName\":\"体验中心\",\"title\":\"体验学员\",\"titleList\":[{\"isSendNotice\":true,\"isUse\":true,\"productId\":null,\"titleId\":0,\"titleName\":\"体验学员\"}],\"userId\":77961,\"userName\":\"trialuser\"}";
		}
		else if (url.startsWith(Constants.URL_SIMPLEPROPERTY)) {
			// Summary properties with zero peas, zero skill value and zero progress. Its productId
			// is 9999, the same as the single product in the login answer above, so the two
			// responses agree.
			result = "{\"code\":\"1\",\"msg\":\"获取个人属性成功\",\"peas\":0,\"productId\":9999,\"productNickName\":\"体验版\",\"productProgress\":0.0,\"skillvalue\":0,\"userPic\":null}";
		}
		else if (url.startsWith(Constants.URL_DATEINTERFACE)) {
			// The only value in this method's own branches that changes from call to call.
			// systemDate is the device's current time, formatted by
			// CommonUtils.Date2stringYYMMDDHHMMSS, so the reported server time equals the device
			// clock at the moment of the call.
			result = "{\"code\":\"1\",\"msg\":\"查询成功\",\"systemDate\":\"" + CommonUtils.Date2stringYYMMDDHHMMSS(dateToday) + "\"}";
		}
		else if (url.startsWith(Constants.URL_VISIT_NOTICE)) {
			// A fixed notice-list string. Its contents do not depend on the current date.
			result="{\"code\":1,\"msg\":\"success\",\"noticeList\":[{\"createTime\":\"2013-07-29T17:52:25\",\"endTime\":\"2013-07-31T00:00:00\",\"id\":24047,\"noticeCreateType\":\"1\",\"priorityLevel\":0,\"title\":\"yuyuy\"},{\"createTime\":\"2013-07-29T17:47:50\",\"endTime\":\"2013-07-31T00:00:00\",\"id\":24046,\"noticeCreateType\":\"1\",\"priorityLevel\":0,\"title\":\"11\"},{\"createTime\":\"2013-07-29T17:46:57\",\"endTime\":\"2013-07-31T00:00:00\",\"id\":24045,\"noticeCreateType\":\"1\",\"priorityLevel\":0,\"title\":\"11\"},{\"createTime\":\"2013-07-29T17:44:45\",\"endTime\":\"2013-07-31T00:00:00\",\"id\":24044,\"noticeCreateType\":\"1\",\"priorityLevel\":0,\"title\":\"11\"},{\"createTime\":\"2013-07-29T16:40:39\",\"endTime\":\"2013-08-02T00:00:00\",\"id\":24041,\"noticeCreateType\":\"1\",\"priorityLevel\":0,\"title\":\"0000000000000\"},{\"createTime\":\"2013-07-29T16:38:04\",\"endTime\":\"2013-08-02T00:00:00\",\"id\":24040,\"noticeCreateType\":\"1\",\"priorityLevel\":0,\"title\":\"6666666666666\"}]}08-0216:21:52.934:D/yl005(403):objs:[{\"noticeCreateType\":\"1\",\"id\":24047,\"createTime\":\"2013-07-29T17:52:25\",\"title\":\"yuyuy\",\"endTime\":\"2013-07-31T00:00:00\",\"priorityLevel\":0},{\"noticeCreateType\":\"1\",\"id\":24046,\"createTime\":\"2013-07-29T17:47:50\",\"title\":\"11\",\"endTime\":\"2013-07-31T00:00:00\",\"priorityLevel\":0},{\"noticeCreateType\":\"1\",\"id\":24045,\"createTime\":\"2013-07-29T17:46:57\",\"title\":\"11\",\"endTime\":\"2013-07-31T00:00:00\",\"priorityLevel\":0},{\"noticeCreateType\":\"1\",\"id\":24044,\"createTime\":\"2013-07-29T17:44:45\",\"title\":\"11\",\"endTime\":\"2013-07-31T00:00:00\",\"priorityLevel\":0},{\"noticeCreateType\":\"1\",\"id\":24041,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"3333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":0},{\"noticeCreateType\":\"0\",\"id\":2404000,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"03333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":2404001,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"13333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":2},{\"noticeCreateType\":\"0\",\"id\":2404002,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"23333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":2404003,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"33333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":2404004,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"43333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":2404005,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"53333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":2404006,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"63333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":2404007,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"73333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":2404008,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"83333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":2404009,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"93333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":24040010,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"103333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":24040011,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"113333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":24040012,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"123333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":24040013,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"133333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":24040014,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"143333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":24040015,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"153333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":24040016,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"163333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":24040017,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"173333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":24040018,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"183333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":24040019,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"193333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":24040020,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"203333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":24040021,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"213333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":24040022,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"223333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":24040023\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"233333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":24040024,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"243333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":24040025,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"253333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":24040026,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"263333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":24040027,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"273333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":24040028,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"283333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":24040029,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"293333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":24040030,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"303333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":24040031,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"3103333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":24040032,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"323333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"1\",\"id\":24040,\"createTime\":\"2013-07-29T16:38:04\",\"title\":\"88888888888\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":0}]}";
		}
		else if (url.startsWith(Constants.URL_NOTICE_DETAIL)) {
			// Fixed notice detail. Any notice id carried in the URL gets this same record.
			result="{\"code\":1,\"msg\":\"查看公告信息成功\",\"noticeInfo\":{\"contentMobile\":null,\"createTime\":\"2013-06-26T07:40:03\",\"endTime\":\"2017-06-26T00:00:00\",\"id\":23772,\"noticeCreateType\":\"1\",\"priorityLevel\":0,\"title\":\"新手上路\"}}";
		}else{
		// Every other URL goes here, including the plan prompt, plan state, plan existence, plan
		// detail and later-plan prefixes. getEvaluationData returns null for a URL it does not
		// recognize either, so callers of this method can receive null.
		result=getEvaluationData(url);
		}
		return result;
	}
	
	/**
	 * 获得静态测试数据
	 * 
	 * @param url
	 *            请求地址
	 * @return 测试数据
	 */
	public static String getTestStaticData(String url) {
		// Starts as the empty string, so an unrecognized URL returns "" here. The evaluation path
		// returns null in the same case.
		String result = "";
		// Same prefix order as the evaluation builder for the endpoints they share. The plan
		// endpoints are answered here with fixed strings rather than with dates computed from
		// today.
		if (url.startsWith(Constants.LOGIN_URL)) {
			// Login answer listing two products under one account. The summary-property answer
			// below carries productId 1, the first product listed.
			result = "{\"code\":\"1\",\"msg\":\"登录成功\",\"passport\":\"student@mail.example\",\"productList\":[{\"awayFromInvalid\":328,\"hasTask\":false,\"invalidDate\":\"2014年07月30日\",\"isPopTrainessNote\":true,\"nick\":\"学士后Java\",\"productCode\":\"PBDEVJ\",\"productId\":1,\"productName\":\"学士后Java\",\"productType\":1,\"status\":6},{\"awayFromInvalid\":328,\"hasTask\":false,\"invalidDate\":\"2014年07月30日\",\"isPopTrainessNote\":true,\"nick\":\"学士后.Net\",\"productCode\":\"PBDEVN\",\"productId\":4,\"productName\":\"学士后.Net\",\"productType\":1,\"status\":6}],\"schoolId\":4,\"schoolName\":null,\"sexType\":1,\"title\":\"学士后Java菜鸟\",\"userId\":76434,\"userNick\":\"student123\",\"userType\":1}";
		}
		else if (url.startsWith(Constants.URL_CHANGE_PRODUCT)) {
			result = "{\"code\":\"1\",\"mapName\":\"qingniaoxueyuan\",\"msg\":\"切换产品成功\",\"px\":null,\"py\":null,\"pz\":null}";
		}
		else if (url.startsWith(Constants.URL_DETAILPROPERTY)) {
			// Same medal ladders as the evaluation answer. The two-entry title list has one entry
			// marked isUse true, and its titleName equals the title field of the login answer
			// above.
			result = "{\"code\":\"1\",\"email\":\"student@mail.example\",\"medalTipList\":[{\"description\":\"在线时长累计达到XX小时\",\"isOwn\":false,\"medalClass\":null,\"medalId\":1,\"medalName\":\"在线之星\",\"swfName\":\"online_medal\",\"tipList\":[{\"begin\":10,\"desc\":\"1级：在线时长累计达到10~19小时\",\"end\":19,\"isHighLight\":false,\"level\":1,\"medalId\":1},{\"begin\":20,\"desc\":\"2级：在线时长累计达到20~29小时\",\"end\":29,\"isHighLight\":false,\"level\":2,\"medalId\":1},{\"begin\":30,\"desc\":\"3级：在线时长累计达到30~49小时\",\"end\":49,\"isHighLight\":false,\"level\":3,\"medalId\":1},{\"begin\":50,\"desc\":\"4级：在线时长累计达到50~79小时\",\"end\":79,\"isHighLight\":false,\"level\":4,\"medalId\":1},{\"begin\":80,\"desc\":\"5级：在线时长累计达到80~119小时\",\"end\":119,\"isHighLight\":false,\"level\":5,\"medalId\":1},{\"begin\":120,\"desc\":\"6级：在线时长累计达到120~169小时\",\"end\":169,\"isHighLight\":false,\"level\":6,\"medalId\":1},{\"begin\":170,\"desc\":\"7级：在线时长累计达到170~229小时\",\"end\":229,\"isHighLight\":false,\"level\":7,\"medalId\":1},{\"begin\":230,\"desc\":\"8级：在线时长累计达到230~299小时\",\"end\":299,\"isHighLight\":false,\"level\":8,\"medalId\":1},{\"begin\":300,\"desc\":\"9级：在线时长累计达到300~379小时\",\"end\":379,\"isHighLight\":false,\"level\":9,\"medalId\":1},{\"begin\":380,\"desc\":\"10级：在线时长累计达到380小时\",\"end\":null,\"isHighLight\":false,\"level\":10,\"medalId\":1}]},{\"description\":\"技能值达到XX\",\"isOwn\":false,\"medalClass\":null,\"medalId\":2,\"medalName\":\"技能为王\",\"swfName\":\"upgrade_medal\",\"tipList\":[{\"begin\":100,\"desc\":\"1级：技能值达到100~199\",\"end\":199,\"isHighLight\":false,\"level\":1,\"medalId\":2},{\"begin\":200,\"desc\":\"2级：技能值达到200~299\",\"end\":299,\"isHighLight\":false,\"level\":2,\"medalId\":2},{\"begin\":300,\"desc\":\"3级：技能值达到300~399\",\"end\":399,\"isHighLight\":false,\"level\":3,\"medalId\":2},{\"begin\":400,\"desc\":\"4级：技能值达到400~499\",\"end\":499,\"isHighLight\":false,\"level\":4,\"medalId\":2},{\"begin\":500,\"desc\":\"5级：技能值达到500~599\",\"end\":599,\"isHighLight\":false,\"level\":5,\"medalId\":2},{\"begin\":600,\"desc\":\"6级：技能值达到600~699\",\"end\":699,\"isHighLight\":false,\"level\":6,\"medalId\":2},{\"begin\":700,\"desc\":\"7级：技能值达到700~799\",\"end\":799,\"isHighLight\":false,\"level\":7,\"medalId\":2},{\"begin\":800,\"desc\":\"8级：技能值达到800~899\",\"end\":899,\"isHighLight\":false,\"level\":8,\"medalId\":2},{\"begin\":900,\"desc\":\"9级：技能值达到900~999\",\"end\":999,\"isHighLight\":false,\"level\":9,\"medalId\":2},{\"begin\":1000,\"desc\":\"10级：技能值达到1000\",\"end\":null,\"isHighLight\":false,\"level\":10,\"medalId\":2}]},{\"description\":\"青鸟豆累计获得达到XX\",\"isOwn\":false,\"medalClass\":null,\"medalId\":3,\"medalName\":\"富有之星\",\"swfName\":\"rich_medal\",\"tipList\":[{\"begin\":200,\"desc\":\"1级：青鸟豆累计获得达到200~399\",\"end\":399,\"isHighLight\":false,\"level\":1,\"medalId\":3},{\"begin\":400,\"desc\":\"2级：青鸟豆累计获得达到400~699\",\"end\":699,\"isHighLight\":false,\"level\":2,\"medalId\":3},{\"begin\":700,\"desc\":\"3级：青鸟豆累计获得达到700~1099\",\"end\":1099,\"isHighLight\":false,\"level\":3,\"medalId\":3},{\"begin\":1100,\"desc\":\"4级：青鸟豆累计获得达到1100~1499\",\"end\":1499,\"isHighLight\":false,\"level\":4,\"medalId\":3},{\"begin\":1500,\"desc\":\"5级：青鸟豆累计获得达到1500~1999\",\"end\":1999,\"isHighLight\":false,\"level\":5,\"medalId\":3},{\"begin\":2000,\"desc\":\"6级：青鸟豆累计获得达到2000~2599\",\"end\":2599,\"isHighLight\":false,\"level\":6,\"medalId\":3},{\"begin\":2600,\"desc\":\"7级：青鸟豆累计获得达到2600~3299\",\"end\":3299,\"isHighLight\":false,\"level\":7,\"medalId\":3},{\"begin\":3300,\"desc\":\"8级：青鸟豆累计获得达到3300~4099\",\"end\":4099,\"isHighLight\":false,\"level\":8,\"medalId\":3},{\"begin\":4100,\"desc\":\"9级：青鸟豆累计获得达到4100~4999\",\"end\":4999,\"isHighLight\":false,\"level\":9,\"medalId\":3},{\"begin\":5000,\"desc\":\"10级：青鸟豆累计获得达到5000\",\"end\":null,\"isHighLight\":false,\"level\":10,\"medalId\":3}]}],\"mobile\":\"13800000000\",\"msg\":\"获取成功\",\"nickName\":\"student123\",\"onlineTime\":\"0小时\",\"schoolName\":\"北京北大公学\",\"title\":\"学士后Java菜鸟\",\"titleList\":[{\"isSendNotice\":true,\"isUse\":false,\"productId\":4,\"titleId\":null,\"titleName\":\"学士后.Net菜鸟\"},{\"isSendNotice\":true,\"isUse\":true,\"productId\":1,\"titleId\":null,\"titleName\":\"学士后Java菜鸟\"}],\"userId\":76434,\"userName\":\"student\"}";
		}
		else if (url.startsWith(Constants.URL_SIMPLEPROPERTY)) {
			// Fixed summary properties for productId 1, with zero peas, zero skill value and zero
			// progress.
			result = "{\"code\":\"1\",\"msg\":\"获取个人属性成功\",\"peas\":0,\"productId\":1,\"productNickName\":\"学士后Java\",\"productProgress\":0.0,\"skillvalue\":0,\"userPic\":\"http:\"}";
		}
		else if (url.startsWith(Constants.URL_DATEINTERFACE)) {
			// A fixed systemDate, so this mode reports the same server time on every call instead
			// of the device clock.
			result = "{\"code\":\"1\",\"msg\":\"查询成功\",\"systemDate\":\"2013-08-29T09:15:56\"}";
		}
		else if (url.startsWith(Constants.URL_PROMPTPLAN)) {
			// Prompt answer naming one fixed day, with laterPlanBean null. The evaluation version
			// instead fills laterPlanBean with today and planCount 4.
			result = "{\"alertPlanBean\":{\"dayCname\":\"2013年08月29日\",\"dayEname\":\"2013-08-29\"},\"code\":\"1\",\"laterPlanBean\":null,\"msg\":\"学习计划提示获取成功\"}";
		}
		else if (url.startsWith(Constants.URL_STATEPLAN)) {
			// A fixed seven-day week in the same shape getStatePlan builds. Each day has a
			// dayStatus of -1, 0 or 1, and planStatus is 1 for all seven.
			result = "{\"code\":\"1\",\"endDayEname\":\"2013-09-01\",\"everyDayPlanList\":[{\"dayCname\":\"2013年08月26日\",\"dayEname\":\"2013-08-26\",\"dayStatus\":-1,\"planStatus\":1},{\"dayCname\":\"2013年08月27日\",\"dayEname\":\"2013-08-27\",\"dayStatus\":-1,\"planStatus\":1},{\"dayCname\":\"2013年08月28日\",\"dayEname\":\"2013-08-28\",\"dayStatus\":0,\"planStatus\":1},{\"dayCname\":\"2013年08月29日\",\"dayEname\":\"2013-08-29\",\"dayStatus\":1,\"planStatus\":1},{\"dayCname\":\"2013年08月30日\",\"dayEname\":\"2013-08-30\",\"dayStatus\":1,\"planStatus\":1},{\"dayCname\":\"2013年08月31日\",\"dayEname\":\"2013-08-31\",\"dayStatus\":1,\"planStatus\":1},{\"dayCname\":\"2013年09月01日\",\"dayEname\":\"2013-09-01\",\"dayStatus\":1,\"planStatus\":1}],\"msg\":\"时间段计划状态获取成功\",\"startDayEname\":\"2013-08-26\"}";
		}
		else if (url.startsWith(Constants.URL_STATEPLANEXIST)) {
			// A whole month in the shape getPlanExist builds, with every day at dayStatus -1. The
			// days with planStatus 2 are exactly the eight days listed in the later-plan answer
			// below, so the two responses agree with each other.
			result = "{\"code\":\"1\",\"endDayEname\":\"2013-08-31\",\"everyDayPlanList\":[{\"dayCname\":\"2013年08月01日\",\"dayEname\":\"2013-08-01\",\"dayStatus\":-1,\"planStatus\":1},{\"dayCname\":\"2013年08月02日\",\"dayEname\":\"2013-08-02\",\"dayStatus\":-1,\"planStatus\":1},{\"dayCname\":\"2013年08月03日\",\"dayEname\":\"2013-08-03\",\"dayStatus\":-1,\"planStatus\":1},{\"dayCname\":\"2013年08月04日\",\"dayEname\":\"2013-08-04\",\"dayStatus\":-1,\"planStatus\":1},{\"dayCname\":\"2013年08月05日\",\"dayEname\":\"2013-08-05\",\"dayStatus\":-1,\"planStatus\":1},{\"dayCname\":\"2013年08月06日\",\"dayEname\":\"2013-08-06\",\"dayStatus\":-1,\"planStatus\":1},{\"dayCname\":\"2013年08月07日\",\"dayEname\":\"2013-08-07\",\"dayStatus\":-1,\"planStatus\":1},{\"dayCname\":\"2013年08月08日\",\"dayEname\":\"2013-08-08\",\"dayStatus\":-1,\"planStatus\":2},{\"dayCname\":\"2013年08月09日\",\"dayEname\":\"2013-08-09\",\"dayStatus\":-1,\"planStatus\":1},{\"dayCname\":\"2013年08月10日\",\"dayEname\":\"2013-08-10\",\"dayStatus\":-1,\"planStatus\":1},{\"dayCname\":\"2013年08月11日\",\"dayEname\":\"2013-08-11\",\"dayStatus\":-1,\"planStatus\":1},{\"dayCname\":\"2013年08月12日\",\"dayEname\":\"2013-08-12\",\"dayStatus\":-1,\"planStatus\":1},{\"dayCname\":\"2013年08月13日\",\"dayEname\":\"2013-08-13\",\"dayStatus\":-1,\"planStatus\":1},{\"dayCname\":\"2013年08月14日\",\"dayEname\":\"2013-08-14\",\"dayStatus\":-1,\"planStatus\":1},{\"dayCname\":\"2013年08月15日\",\"dayEname\":\"2013-08-15\",\"dayStatus\":-1,\"planStatus\":1},{\"dayCname\":\"2013年08月16日\",\"dayEname\":\"2013-08-16\",\"dayStatus\":-1,\"planStatus\":1},{\"dayCname\":\"2013年08月17日\",\"dayEname\":\"2013-08-17\",\"dayStatus\":-1,\"planStatus\":1},{\"dayCname\":\"2013年08月18日\",\"dayEname\":\"2013-08-18\",\"dayStatus\":-1,\"planStatus\":1},{\"dayCname\":\"2013年08月19日\",\"dayEname\":\"2013-08-19\",\"dayStatus\":-1,\"planStatus\":1},{\"dayCname\":\"2013年08月20日\",\"dayEname\":\"2013-08-20\",\"dayStatus\":-1,\"planStatus\":1},{\"dayCname\":\"2013年08月21日\",\"dayEname\":\"2013-08-21\",\"dayStatus\":-1,\"planStatus\":2},{\"dayCname\":\"2013年08月22日\",\"dayEname\":\"2013-08-22\",\"dayStatus\":-1,\"planStatus\":2},{\"dayCname\":\"2013年08月23日\",\"dayEname\":\"2013-08-23\",\"dayStatus\":-1,\"planStatus\":2},{\"dayCname\":\"2013年08月24日\",\"dayEname\":\"2013-08-24\",\"dayStatus\":-1,\"planStatus\":2},{\"dayCname\":\"2013年08月25日\",\"dayEname\":\"2013-08-25\",\"dayStatus\":-1,\"planStatus\":2},{\"dayCname\":\"2013年08月26日\",\"dayEname\":\"2013-08-26\",\"dayStatus\":-1,\"planStatus\":1},{\"dayCname\":\"2013年08月27日\",\"dayEname\":\"2013-08-27\",\"dayStatus\":-1,\"planStatus\":2},{\"dayCname\":\"2013年08月28日\",\"dayEname\":\"2013-08-28\",\"dayStatus\":-1,\"planStatus\":1},{\"dayCname\":\"2013年08月29日\",\"dayEname\":\"2013-08-29\",\"dayStatus\":-1,\"planStatus\":2},{\"dayCname\":\"2013年08月30日\",\"dayEname\":\"2013-08-30\",\"dayStatus\":-1,\"planStatus\":1},{\"dayCname\":\"2013年08月31日\",\"dayEname\":\"2013-08-31\",\"dayStatus\":-1,\"planStatus\":1}],\"msg\":\"时间段是否有计划获取成功\",\"startDayEname\":\"2013-08-01\"}";
		}
		else if (url.startsWith(Constants.URL_PLANDETAIL)) {
			// Four courseware entries for one fixed day, each with rewardPeas and rewardSkills
			// values. getEvaluationData returns the identical list.
			result = "{\"code\":\"1\",\"coursewareList\":[{\"completedTime\":null,\"description\":\"在充分掌握了面向对象的基础上，本专题将向大家介绍面向对象的设计原则及设计模式的概念，在此基础上还要掌握几种常用的设计模式，这些设计模式都是前人经验的总结和智慧的结晶，掌握它们可以有效解决开发中的常见问题，提高开发效率\",\"isCompleted\":false,\"isPass\":false,\"name\":\"设计模式\",\"rewardAvatarTitle\":null,\"rewardFemaleItemName\":null,\"rewardMaleItemName\":null,\"rewardPeas\":15,\"rewardSkills\":2,\"score\":null,\"type\":0,\"webBrowseScore\":null,\"id\":150},{\"completedTime\":null,\"description\":\"在了解了设计模式的概念及常见设计模式的基础上，本次课程将向大家介绍框架的概念、主流技术框架以及主流框架中常用的设计模式，并从架构的角度去学习如何使用设计模式解决问题，以及在框架中各种技术是怎么组合使用的\",\"isCompleted\":false,\"isPass\":false,\"name\":\"框架和设计模式\",\"rewardAvatarTitle\":null,\"rewardFemaleItemName\":null,\"rewardMaleItemName\":null,\"rewardPeas\":20,\"rewardSkills\":2,\"score\":null,\"type\":0,\"webBrowseScore\":null,\"id\":151},{\"completedTime\":null,\"description\":\"在本次课中，将向大家介绍持久化和ORM映射的概念，并向大家介绍一个优秀的对象关系映射框架——Hibernate，通过本次课程的学习，大家能够使用Hibernate进行简单的应用程序开发\",\"isCompleted\":false,\"isPass\":false,\"name\":\"Hibernate小试牛刀\",\"rewardAvatarTitle\":null,\"rewardFemaleItemName\":null,\"rewardMaleItemName\":null,\"rewardPeas\":20,\"rewardSkills\":2,\"score\":null,\"type\":0,\"webBrowseScore\":null,\"id\":152},{\"completedTime\":null,\"description\":\"在上个专题的基础上本次课将继续介绍Hibernate的相关知识。在本课中，大家将了解到Hibernate中实体对象的生命周期、三种状态及状态转换、Session管理和使用、操作Blob和Clob等大数据以及集合映射等知识\",\"isCompleted\":false,\"isPass\":false,\"name\":\"Hibernate略知一二\",\"rewardAvatarTitle\":null,\"rewardFemaleItemName\":null,\"rewardMaleItemName\":null,\"rewardPeas\":25,\"rewardSkills\":3,\"score\":null,\"type\":0,\"webBrowseScore\":null,\"id\":153}],\"dayEname\":\"2013-08-29\",\"msg\":\"日计划列表成功\"}";
		}
		else if (url.startsWith(Constants.URL_LATERPLAN)) {
			// Eight fixed later-plan days, matching the planStatus 2 days in the month answer
			// above.
			result = "{\"code\":\"1\",\"everyDayPlanList\":[{\"dayCname\":\"2013年08月08日\",\"dayEname\":\"2013-08-08\"},{\"dayCname\":\"2013年08月21日\",\"dayEname\":\"2013-08-21\"},{\"dayCname\":\"2013年08月22日\",\"dayEname\":\"2013-08-22\"},{\"dayCname\":\"2013年08月23日\",\"dayEname\":\"2013-08-23\"},{\"dayCname\":\"2013年08月24日\",\"dayEname\":\"2013-08-24\"},{\"dayCname\":\"2013年08月25日\",\"dayEname\":\"2013-08-25\"},{\"dayCname\":\"2013年08月27日\",\"dayEname\":\"2013-08-27\"},{\"dayCname\":\"2013年08月29日\",\"dayEname\":\"2013-08-29\"}],\"msg\":\"过期计划列表获取成功\"}";
		}
		else if (url.startsWith(Constants.URL_VISIT_NOTICE)) {
			// Fixed notice list. This copy is identical to the one in getTestStaticEvaluationData.
			result="{\"code\":1,\"msg\":\"success\",\"noticeList\":[{\"createTime\":\"2013-07-29T17:52:25\",\"endTime\":\"2013-07-31T00:00:00\",\"id\":24047,\"noticeCreateType\":\"1\",\"priorityLevel\":0,\"title\":\"yuyuy\"},{\"createTime\":\"2013-07-29T17:47:50\",\"endTime\":\"2013-07-31T00:00:00\",\"id\":24046,\"noticeCreateType\":\"1\",\"priorityLevel\":0,\"title\":\"11\"},{\"createTime\":\"2013-07-29T17:46:57\",\"endTime\":\"2013-07-31T00:00:00\",\"id\":24045,\"noticeCreateType\":\"1\",\"priorityLevel\":0,\"title\":\"11\"},{\"createTime\":\"2013-07-29T17:44:45\",\"endTime\":\"2013-07-31T00:00:00\",\"id\":24044,\"noticeCreateType\":\"1\",\"priorityLevel\":0,\"title\":\"11\"},{\"createTime\":\"2013-07-29T16:40:39\",\"endTime\":\"2013-08-02T00:00:00\",\"id\":24041,\"noticeCreateType\":\"1\",\"priorityLevel\":0,\"title\":\"0000000000000\"},{\"createTime\":\"2013-07-29T16:38:04\",\"endTime\":\"2013-08-02T00:00:00\",\"id\":24040,\"noticeCreateType\":\"1\",\"priorityLevel\":0,\"title\":\"6666666666666\"}]}08-0216:21:52.934:D/yl005(403):objs:[{\"noticeCreateType\":\"1\",\"id\":24047,\"createTime\":\"2013-07-29T17:52:25\",\"title\":\"yuyuy\",\"endTime\":\"2013-07-31T00:00:00\",\"priorityLevel\":0},{\"noticeCreateType\":\"1\",\"id\":24046,\"createTime\":\"2013-07-29T17:47:50\",\"title\":\"11\",\"endTime\":\"2013-07-31T00:00:00\",\"priorityLevel\":0},{\"noticeCreateType\":\"1\",\"id\":24045,\"createTime\":\"2013-07-29T17:46:57\",\"title\":\"11\",\"endTime\":\"2013-07-31T00:00:00\",\"priorityLevel\":0},{\"noticeCreateType\":\"1\",\"id\":24044,\"createTime\":\"2013-07-29T17:44:45\",\"title\":\"11\",\"endTime\":\"2013-07-31T00:00:00\",\"priorityLevel\":0},{\"noticeCreateType\":\"1\",\"id\":24041,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"3333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":0},{\"noticeCreateType\":\"0\",\"id\":2404000,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"03333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":2404001,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"13333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":2},{\"noticeCreateType\":\"0\",\"id\":2404002,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"23333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":2404003,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"33333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":2404004,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"43333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":2404005,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"53333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":2404006,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"63333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":2404007,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"73333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":2404008,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"83333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":2404009,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"93333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":24040010,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"103333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":24040011,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"113333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":24040012,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"123333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":24040013,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"133333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":24040014,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"143333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":24040015,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"153333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":24040016,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"163333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":24040017,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"173333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":24040018,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"183333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":24040019,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"193333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":24040020,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"203333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":24040021,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"213333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":24040022,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"223333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":24040023\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"233333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":24040024,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"243333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":24040025,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"253333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":24040026,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"263333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":24040027,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"273333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":24040028,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"283333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":24040029,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"293333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":24040030,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"303333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":24040031,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"3103333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"0\",\"id\":24040032,\"createTime\":\"2013-07-29T16:40:39\",\"title\":\"323333333333\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":1},{\"noticeCreateType\":\"1\",\"id\":24040,\"createTime\":\"2013-07-29T16:38:04\",\"title\":\"88888888888\",\"endTime\":\"2013-08-02T00:00:00\",\"priorityLevel\":0}]}";
		}
		else if (url.startsWith(Constants.URL_NOTICE_DETAIL)) {
			// Fixed notice detail, returned for any notice id in the URL.
			result="{\"code\":1,\"msg\":\"查看公告信息成功\",\"noticeInfo\":{\"contentMobile\":null,\"createTime\":\"2013-06-26T07:40:03\",\"endTime\":\"2017-06-26T00:00:00\",\"id\":23772,\"noticeCreateType\":\"1\",\"priorityLevel\":0,\"title\":\"新手上路\"}}";
		}
		// Returns the matched string, or "" when no prefix matched.
		return result;
	}
	
	/**
	 * Second-stage dispatcher for the evaluation mode. It answers the plan and notice URLs,
	 * building several dates from the current day so the data stays current. It returns null when
	 * no prefix matches. It also returns null when a call throws before result is assigned,
	 * because the catch block only prints the stack trace and then falls through to the return.
	 */
	public static String getEvaluationData(String url){
		String result=null;
		// calendar is handed to the plan generators, which move it. today is read first, so it
		// keeps the real current moment for the prompt and notice branches.
		Calendar calendar=Calendar.getInstance();
		Date today=calendar.getTime();
		try {
			// Both alertPlanBean and laterPlanBean name today, in the two date forms the
			// CommonUtils formatters produce. planCount 4 is a fixed figure.
			if(url.startsWith(Constants.URL_PROMPTPLAN)){
				result="{\"alertPlanBean\":{\"dayCname\":\""+CommonUtils.Date2stringYYMMDDC(today)+"\",\"dayEname\":\""+CommonUtils.Date2stringYYMMDD(today)+"\"},\"code\":\"1\",\"laterPlanBean\":{\"dayCname\":\""+CommonUtils.Date2stringYYMMDDC(today)+"\",\"dayEname\":\""+CommonUtils.Date2stringYYMMDD(today)+"\",\"planCount\":4},\"msg\":\"学习计划提示获取成功\"}";
			}else if(url.startsWith(Constants.URL_STATEPLAN)){
				// getStatePlan moves calendar to the following Monday, but no later line in this
				// method reads calendar, so the move has no effect here.
				result=getStatePlan(calendar);
			}else if(url.startsWith(Constants.URL_STATEPLANEXIST)){
				// getPlanExist leaves calendar on the first day of the next month. As with the
				// week branch, nothing afterwards reads calendar.
				result=getPlanExist(calendar);
			}else if(url.startsWith(Constants.URL_PLANDETAIL)){
				// Fixed courseware list. Its dayEname does not follow today, unlike the prompt
				// branch.
				result="{\"code\":\"1\",\"coursewareList\":[{\"completedTime\":null,\"description\":\"在充分掌握了面向对象的基础上，本专题将向大家介绍面向对象的设计原则及设计模式的概念，在此基础上还要掌握几种常用的设计模式，这些设计模式都是前人经验的总结和智慧的结晶，掌握它们可以有效解决开发中的常见问题，提高开发效率\",\"isCompleted\":false,\"isPass\":false,\"name\":\"设计模式\",\"rewardAvatarTitle\":null,\"rewardFemaleItemName\":null,\"rewardMaleItemName\":null,\"rewardPeas\":15,\"rewardSkills\":2,\"score\":null,\"type\":0,\"webBrowseScore\":null,\"id\":150},{\"completedTime\":null,\"description\":\"在了解了设计模式的概念及常见设计模式的基础上，本次课程将向大家介绍框架的概念、主流技术框架以及主流框架中常用的设计模式，并从架构的角度去学习如何使用设计模式解决问题，以及在框架中各种技术是怎么组合使用的\",\"isCompleted\":false,\"isPass\":false,\"name\":\"框架和设计模式\",\"rewardAvatarTitle\":null,\"rewardFemaleItemName\":null,\"rewardMaleItemName\":null,\"rewardPeas\":20,\"rewardSkills\":2,\"score\":null,\"type\":0,\"webBrowseScore\":null,\"id\":151},{\"completedTime\":null,\"description\":\"在本次课中，将向大家介绍持久化和ORM映射的概念，并向大家介绍一个优秀的对象关系映射框架——Hibernate，通过本次课程的学习，大家能够使用Hibernate进行简单的应用程序开发\",\"isCompleted\":false,\"isPass\":false,\"name\":\"Hibernate小试牛刀\",\"rewardAvatarTitle\":null,\"rewardFemaleItemName\":null,\"rewardMaleItemName\":null,\"rewardPeas\":20,\"rewardSkills\":2,\"score\":null,\"type\":0,\"webBrowseScore\":null,\"id\":152},{\"completedTime\":null,\"description\":\"在上个专题的基础上本次课将继续介绍Hibernate的相关知识。在本课中，大家将了解到Hibernate中实体对象的生命周期、三种状态及状态转换、Session管理和使用、操作Blob和Clob等大数据以及集合映射等知识\",\"isCompleted\":false,\"isPass\":false,\"name\":\"Hibernate略知一二\",\"rewardAvatarTitle\":null,\"rewardFemaleItemName\":null,\"rewardMaleItemName\":null,\"rewardPeas\":25,\"rewardSkills\":3,\"score\":null,\"type\":0,\"webBrowseScore\":null,\"id\":153}],\"dayEname\":\"2013-08-29\",\"msg\":\"日计划列表成功\"}";
			}else if(url.startsWith(Constants.URL_LATERPLAN)){
				// Two fixed later-plan days, in contrast to the eight returned by
				// getTestStaticData.
				result="{\"code\":\"1\",\"everyDayPlanList\":[{\"dayCname\":\"2013年08月27日\",\"dayEname\":\"2013-08-27\"},{\"dayCname\":\"2013年08月29日\",\"dayEname\":\"2013-08-29\"}],\"msg\":\"过期计划列表获取成功\"}";
			}
			else if(url.startsWith(Constants.URL_VISIT_NOTICE)){
				// Two notices, with ids 1 and 2, whose times are today's formatted date joined to
				// a fixed clock time by a literal T. The strings therefore change each day while
				// the ids stay fixed.
				result="{\"code\":1,\"msg\":\"success\",\"noticeList\":[{\"createTime\":\""+CommonUtils.Date2stringYYMMDD(today)+"T17:52:25\",\"endTime\":\""+CommonUtils.Date2stringYYMMDD(today)+"T00:00:00\",\"id\":1,\"noticeCreateType\":\"1\",\"priorityLevel\":0,\"title\":\"欢迎使用青鸟微讯\"},{\"createTime\":\""+CommonUtils.Date2stringYYMMDD(today)+"T17:47:50\",\"endTime\":\""+CommonUtils.Date2stringYYMMDD(today)+"T00:00:00\",\"id\":2,\"noticeCreateType\":\"2\",\"priorityLevel\":0,\"title\":\"欢迎使用青鸟微讯\"}]}";
			}
			else if(url.startsWith(Constants.URL_NOTICE_DETAIL)){
				// Fixed notice detail, returned for any notice id, with a mobile content text
				// filled in.
				result="{\"code\":1,\"msg\":\"查看公告信息成功\",\"noticeInfo\":{\"contentMobile\":\"亲爱的体验用户，您好！欢迎你使用北大青鸟手机客户端，青鸟微讯。\",\"createTime\":\"2013-06-26T07:40:03\",\"endTime\":\"2017-06-26T00:00:00\",\"id\":23772,\"noticeCreateType\":\"1\",\"priorityLevel\":0,\"title\":\"欢迎使用青鸟微讯\"}}";
			}
		} catch (Exception e) {
			// The exception is printed and swallowed. The method then returns whatever result
			// held, which is null if no assignment had finished.
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Builds the plan-existence answer for the whole month containing c's time and moves c in
	 * place: first to the month's last day, then to its first day, then one day forward per entry.
	 * c must hold the current moment on entry. Example: in a 30-day month where today is the 14th,
	 * days 1 to 13 get dayStatus -1 and planStatus 1, the 14th gets 0 and 2, and days 15 to 30 get
	 * 1 and 1.
	 */
	public static String getPlanExist(Calendar c){
		// Read before c is moved, so the equality test inside the loop compares against the
		// original moment.
		Date dateToday=c.getTime();//获取今日时间
		// getActualMaximum gives the length of this particular month and year, for example 29 for
		// February in a leap year.
		int dayCount=c.getActualMaximum(Calendar.DAY_OF_MONTH);//获得一个月的天数
		// Only the day field changes. Hours, minutes, seconds and milliseconds stay as they were,
		// so end has today's time of day.
		c.set(Calendar.DAY_OF_MONTH, dayCount);//设置为最后一天
		Date end=c.getTime();//最后一天
		String result="{\"code\":\"1\",\"endDayEname\":\""+CommonUtils.Date2stringYYMMDD(end)+"\",\"everyDayPlanList\":[";
		// Rewinds to day 1, again keeping the time of day, so every date produced in the loop
		// shares today's clock time.
		c.set(Calendar.DAY_OF_MONTH, 1);//设置为第一天
		Date start=c.getTime();//第一天
		// Produces dayCount entries, one for each day from the 1st to the last, in ascending
		// order.
		for(int i=1;i<=dayCount;i++){
			// A comma goes before every entry except the first, so the array has no trailing
			// comma.
			if(i != 1){//第1天不加
				result += ",";
			}
			Date date=c.getTime();
			result+="{\"dayCname\":\"";
			result+=CommonUtils.Date2stringYYMMDDC(date);
			result+="\",\"dayEname\":\"";
			result+=CommonUtils.Date2stringYYMMDD(date);
			// Date.compareTo compares millisecond values. Because each loop date carries today's
			// exact time of day, only today's entry compares equal, and the others fall before or
			// after it.
			if(date.compareTo(dateToday) == 0){//今天
				// Today gets planStatus 2 here, while getStatePlan marks today with 3.
				result+="\",\"dayStatus\":0,\"planStatus\":2}";
			}else if(date.compareTo(dateToday) > 0){//未来
				result+="\",\"dayStatus\":1,\"planStatus\":1}";
			}else{//过去
				result+="\",\"dayStatus\":-1,\"planStatus\":1}";
			}
			// Adding past the last day rolls into the next month, so after the loop c sits on the
			// 1st of the following month.
			c.add(Calendar.DAY_OF_MONTH,1);//下一天
		}
		// start is a Date captured before the loop, so moving c afterwards does not change it.
		result+="],\"msg\":\"时间段是否有计划获取成功\",\"startDayEname\":\""+CommonUtils.Date2stringYYMMDD(start)+"\"}";
		return result;
	}

	/**
	 * Builds the plan-state answer for the Monday-to-Sunday week that contains c's day, moving c
	 * in place. A Sunday is treated as the last day of the week before it, not the first day of a
	 * new one. Example: on a Wednesday, Monday and Tuesday get dayStatus -1 and planStatus 1,
	 * Wednesday gets 0 and 3, and Thursday to Sunday get 1 and 1.
	 */
	public static String getStatePlan(Calendar c){
		// In Calendar, DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, with MONDAY = 2.
		int iToday=c.get(Calendar.DAY_OF_WEEK);
		// Captured before c moves, so the equality test in the loop refers to the original moment.
		Date dateToday=c.getTime();
		if(iToday != Calendar.SUNDAY){
			// Steps back to this week's Monday. For a Wednesday (4), 2 - 4 = -2, which moves back
			// two days; on a Monday the step is 0.
			c.add(Calendar.DATE, Calendar.MONDAY-iToday);
		}else{
			// For a Sunday (1), MONDAY - 1 would be +1 and land on the next Monday, so Sunday goes
			// back six days instead.
			c.add(Calendar.DATE, -6);
		}
		Date start=c.getTime();//第一天——星期一
		// Monday plus six days is the Sunday that closes the week, at the same time of day.
		c.add(Calendar.DATE, 6);
		Date end=c.getTime();//最后一天——星期日
		// Rewinds c to Monday so the loop can walk forward from the start of the week.
		c.setTime(start);
		String result="{\"code\":\"1\",\"endDayEname\":\""+CommonUtils.Date2stringYYMMDD(end)+"\",\"everyDayPlanList\":[";
		// Exactly seven entries, Monday through Sunday. A comma goes before each entry except the
		// first.
		for(int i=1;i<=7;i++){
			if(i != 1){//第1天不加
				result += ",";
			}
			Date date=c.getTime();
			result+="{\"dayCname\":\"";
			result+=CommonUtils.Date2stringYYMMDDC(date);
			result+="\",\"dayEname\":\"";
			result+=CommonUtils.Date2stringYYMMDD(date);
			// As in getPlanExist, each date keeps today's time of day, so exactly the current day
			// compares equal.
			if(date.compareTo(dateToday) == 0){//今天
				// Today is marked with planStatus 3 in this answer.
				result+="\",\"dayStatus\":0,\"planStatus\":3}";
			}else if(date.compareTo(dateToday) > 0){//未来
				result+="\",\"dayStatus\":1,\"planStatus\":1}";
			}else{//过去
				result+="\",\"dayStatus\":-1,\"planStatus\":1}";
			}
			// After the seventh step, c rests on the following Monday.
			c.add(Calendar.DAY_OF_MONTH,1);//下一天
		}
		// Closes the JSON object, naming the Monday captured as start as the first day of the
		// week.
		result+="],\"msg\":\"时间段计划状态获取成功\",\"startDayEname\":\""+CommonUtils.Date2stringYYMMDD(start)+"\"}";
		return result;
	}
}
