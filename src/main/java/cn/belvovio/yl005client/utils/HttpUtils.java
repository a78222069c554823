/*
 * Provides HTTP GET helpers for the client's JSON endpoints, with a cookie store kept in
 * SharedPreferences. An instance is bound to one URL. Its getHttpData may answer from
 * TestStaticData; otherwise it sends the saved cookies, reacts to codes 400 and 403, saves any new
 * cookies and returns the body as UTF-8 text. readCookie and saveCookie share the single "cookie"
 * entry, which holds cookies joined by '|'. The static methods need no instance: one fetches raw
 * bytes without cookies, and the other reports connectivity.
 */
package cn.belvovio.yl005client.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import cn.belvovio.yl005client.app.MicroAppContext;
import cn.belvovio.yl005client.domain.ChangeProductDomanin;
import cn.belvovio.yl005client.domain.LoginDomain;
import cn.belvovio.yl005client.exception.KickOutException;
import cn.belvovio.yl005client.model.LoginInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HttpUtils {
	private Context mContext;
	private SharedPreferences preferences;
	private String urlStr;

	public HttpUtils(String url, Context context) {
		urlStr = url;
		mContext = context;
		preferences = mContext.getSharedPreferences(Constants.PREFERENCE,
				Context.MODE_PRIVATE);
	}

	/**
	 * @return 返回的json数据
	 * @throws Exception
	 */

	// 需要使用cookie的时候使用本方法返回json数据
	public String getHttpData() throws Exception {
		Log.i("LYURL", urlStr);
		// Sources are tried in this order: static test data, static evaluation data, local
		// evaluation data for the evaluation product, and then the network.
		if (TestStaticData.checkUseStaticDataOrNot()) {
			return TestStaticData.getTestStaticData(urlStr);
		} else if (TestStaticData.checkUseStaticEvaluationDataOrNot()) {
			return TestStaticData.getTestStaticEvaluationData(urlStr);
		} else {
			// 评估产品优先使用本地评估数据
			SharedPreferences mSp = MicroAppContext.getAppContext()
					.getSharedPreferences(Constants.PREFERENCE,
							Context.MODE_PRIVATE);
			int productId = mSp.getInt("productId", -1);
			if (productId == Constants.PRODUCT_TYPE_EVALUATION) {
				String resultString = TestStaticData.getEvaluationData(urlStr);
				// A null result from the local evaluation data falls through to a real request.
				if (resultString != null) {
					return resultString;
				}
			}
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			List<String> cookies = readCookie();
			if (cookies != null) {
				for (String cookie : cookies) {
					// Only the name=value part before the first ';' is sent; attributes such as
					// Path or Expires stay stored but are dropped here.
					conn.addRequestProperty("Cookie", cookie.split(";", 2)[0]);
				}
			}
			conn.setConnectTimeout(5 * 1000);
			int code = conn.getResponseCode();
			// 产品切换例如400->重新登录并切换产品，登录->访问
			if (Constants.HTTP_CODE_TIMEOUT == code) {
				SharedPreferences loginSp = mContext.getSharedPreferences(
						Constants.PREFERENCE, Context.MODE_PRIVATE);
				String strUserName = loginSp.getString("passport", "");
				String strPassWord = loginSp.getString("password", "");
				LoginDomain loginDomain = new LoginDomain(strUserName,
						strPassWord, mContext);
				LoginInfo loginInfo = loginDomain.doLogin();
				int loginCode = loginInfo.getCode();
				int userId = loginInfo.getUser().getuId();
				//登录失败
				if (1 != loginCode) {
					return null;
				}
				ChangeProductDomanin changeProDomain = new ChangeProductDomanin(mContext);
				int result = changeProDomain.changeProduct(productId, userId);
				//切换失败
				if (0 == result) {
					return null;
				}
				return getHttpData();
			} else if (Constants.HTTP_CODE_KICK_OUT == code) {
				throw new KickOutException();
			}
			// Reached only for codes other than 400 and 403. getInputStream throws for error
			// statuses, so those end as an exception for the caller.
			InputStream is = conn.getInputStream();
			// 获取cookies
			Map<String, List<String>> headerFields = conn.getHeaderFields();
			// The header is looked up under its lowercase name; when it is absent, the stored
			// cookies stay as they are.
			List<String> cookiesList = headerFields.get("set-cookie");
			if (cookiesList != null) {
				saveCookie(cookiesList);
			}
			byte[] buf = new byte[1024];
			int len;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				while ((len = is.read(buf)) != -1) {
					baos.write(buf, 0, len);
				}
			} finally {
				is.close();
			}
			baos.close();
			Log.i("LYDATA", new String(baos.toByteArray(), "utf-8"));
			// The body is decoded as UTF-8 whatever charset the response declares.
			return new String(baos.toByteArray(), "utf-8");
		}
	}

	/**
	 * description：读取cookie字符串
	 * 
	 * @return List<String> 类型 cookie列表
	 */
	private List<String> readCookie() {
		// Returns null rather than an empty list when nothing is stored, which is the case
		// getHttpData tests for. The '|' is escaped because split takes a regex.
		List<String> cookies = new ArrayList<>();
		String cookieStr = preferences.getString("cookie", "");
		if (!"".equals(cookieStr)) {
			if (cookieStr.contains("|")) {
				String[] str = cookieStr.split("\\|");
				for (String string : str) {
					cookies.add(string);
				}
			} else {
				cookies.add(cookieStr);
			}
			Log.i("LYCOOKIE", "ReadCookie " + cookies.size());
		} else {
			cookies = null;
		}
		return cookies;
	}

	/**
	 * description：从请求结果中获取cookie字符串，并保存到本地
	 * 
	 * @param cookiesList
	 *            String 类型 cookie列表
	 */
	private void saveCookie(List<String> cookiesList) {
		StringBuilder builder = new StringBuilder();
		// The list needs at least one entry: the last entry is appended outside the loop, so an
		// empty list would throw.
		for (int i = 0; i < cookiesList.size() - 1; i++) {
			builder.append(cookiesList.get(i));
			builder.append("|");
		}

		builder.append(cookiesList.get(cookiesList.size() - 1));
		// 加上已保存的cookie
		String cookieStr = preferences.getString("cookie", "");
		// Example: stored "a=1|b=2" and a response that sets "b=3" give "b=3|a=1". Cookies from
		// the current response always come first.
		if (!"".equals(cookieStr)) {
			// except those that this response sets again (a cookie of the same name)
			for (String saved : cookieStr.split("\\|")) {
				boolean replaced = false;
				for (String cookie : cookiesList) {
					replaced |= cookie.startsWith(saved.split("=", 2)[0] + "=");
				}
				if (!replaced) {
					builder.append("|");
					builder.append(saved);
				}
			}
		}
		Log.i("LYCOOKIE", "SaveCookie " + builder.length());
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("cookie", builder.toString());
		// commit writes synchronously, so the next readCookie sees the new value.
		editor.commit();
	}

	// 不需要使用cookie的时候使用本方法返回byte数组
	public static byte[] getHttpData(String webUrl) throws Exception {
		Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
				" 203.0.113.18", 80));
		URL url = new URL(webUrl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5 * 1000);
		// Only a 200 response yields bytes; for any other code the code is logged and null is
		// returned.
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			InputStream is = conn.getInputStream();
			byte[] buf = new byte[1024];
			int len;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			while ((len = is.read(buf)) != -1) {
				baos.write(buf, 0, len);
			}
			baos.close();
			is.close();
			return baos.toByteArray();
		} else {
			Log.i(Constants.KEY, "人物大头像图片数据 返回码:" + conn.getResponseCode());
		}
		return null;
	}

	/**
	 * 判断当前网络是否可用 wifi，3g，4g
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkConnected(Context context) {
		// In static test data mode the network is always reported as present.
		if (TestStaticData.checkUseStaticDataOrNot()) {
			return true;
		} else {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			boolean isnet;
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			// When there is no active network the info is null, which is reported as false.
			if (info != null) {
				isnet = info.isAvailable();
			} else {
				isnet = false;
			}
			return isnet;
		}
	}

}
