/*
 * Asks the update service about the installed build and returns its answer as an UpdateInfo.
 * checkUpdate puts the app's versionName and a fixed "mobile" client type on the query string of
 * Constants.URL_UPDATE, fetches the body through HttpUtils and passes it to parseJson, which keeps
 * only the integer "code" and the "msg" text. Any lookup, network or JSON failure reaches the
 * caller as an exception.
 */
package cn.belvovio.yl005client.domain;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import cn.belvovio.yl005client.model.UpdateInfo;
import cn.belvovio.yl005client.utils.Constants;
import cn.belvovio.yl005client.utils.HttpUtils;
import cn.belvovio.yl005client.utils.URLUtils;

import org.json.JSONObject;

/**
 * 升级更新
 */
public class UpdateDomain {

	private Context mContext =  null;
	
	// 初始化上下文
	public UpdateDomain(Context context) {
		mContext = context; 
	}
	
	// 检查更新
	public UpdateInfo checkUpdate() throws Exception{
		URLUtils urlUtils = new URLUtils();
		// The package name is fixed here, so the lookup works only while it matches the installed
		// app; otherwise NameNotFoundException goes up to the caller.
		PackageInfo info = mContext.getPackageManager().getPackageInfo("cn.belvovio.yl005client", 0);
		String versionStr = info.versionName;
		urlUtils.addParam("version", versionStr);
		String param = urlUtils.addParam("clientType", "mobile");
		String updateURL = Constants.URL_UPDATE + param;
		Log.i("yl005","updateurl: "+updateURL);
		HttpUtils httpUtils = new HttpUtils(updateURL, mContext);
			String json = httpUtils.getHttpData();
			Log.i("yl005","updatejson: "+json);
			UpdateInfo update = parseJson(json);
			return update;
	}
	
	// 解析json数据 
	private UpdateInfo parseJson(String json) throws Exception{
		JSONObject jsonObjectNode = new JSONObject(json);
		UpdateInfo update = new UpdateInfo();
		int code = jsonObjectNode.getInt("code");
		String infoStr = jsonObjectNode.getString("msg");
		update.setCode(code);
		update.setInfo(infoStr);
		return update;
	}
	
}
