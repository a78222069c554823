/*
 * Builds a query string one parameter at a time. The first call starts it with "?", later calls
 * add "&", and each call returns everything built so far. One instance belongs to one URL, because
 * the parameters are never cleared.
 */
package cn.belvovio.yl005client.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 拼接url参数
 */
public class URLUtils {
	private StringBuilder params = new StringBuilder();

	/**
	 * 添加一个参数，值按UTF-8编码
	 * 
	 * @param name
	 *            参数名
	 * @param value
	 *            参数值
	 * @return 到目前为止拼接的全部参数，如"?a=1&b=2"
	 */
	public String addParam(String name, String value) {
		params.append(params.length() == 0 ? "?" : "&");
		try {
			// Only the value is UTF-8 encoded and the name is appended as given, so names must
			// already be URL-safe. For example, addParam("q", "a b") on a new instance gives
			// "?q=a+b".
			params.append(name).append("=").append(URLEncoder.encode(value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported.
			throw new IllegalStateException(e);
		}
		return params.toString();
	}
}
