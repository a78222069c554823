/*
 * Fetches the server date from the date interface, saves it through DBOperateTime when the reply
 * code is 1, and returns it.
 */
package cn.belvovio.yl005client.domain;

import android.content.Context;

import cn.belvovio.yl005client.app.MicroAppContext;
import cn.belvovio.yl005client.db.DBOperateTime;
import cn.belvovio.yl005client.utils.Constants;
import cn.belvovio.yl005client.utils.HttpUtils;

import org.json.JSONObject;

/**
 * 服务器时间(功能：解析服务器得到的时间)
 */
public class TimeDomain {
	private Context mContext;

	public TimeDomain() {
		mContext = MicroAppContext.getAppContext();
	}

	/**
	 * Method function: 获取服务器时间
	 * 
	 * @return 系统时间
	 */
	public String getServerTime() {
		// Stays null when the request or JSON parsing fails or code is not 1; the saved time then
		// is not updated.
		String time = null;
		HttpUtils httpUtil = new HttpUtils(Constants.URL_DATEINTERFACE, mContext);

		DBOperateTime operateTime = new DBOperateTime();

		String jsonStr = "";
		JSONObject data;

		try {
			jsonStr = httpUtil.getHttpData();
			data = new JSONObject(jsonStr);

			int code = data.getInt("code");

			if (1 == code) {
				time = data.getString("systemDate");
				operateTime.updateTime(time);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return time;
	}

}
