/*
 * Downloads the user's profile and progress figures and stores them in the local database.
 * readUserInfo makes two requests in a fixed order, because the first reply supplies the userId
 * kept in uid, which the second database update uses to find the same row. It returns 1 when both
 * replies carry code 1, -1 when either carries another code, and 0 when any request, parse or
 * database step throws. Each early return skips the rest, so only a full success notifies
 * observers of Constants.URI_USERINFO_UPDATE.
 */
package cn.belvovio.yl005client.domain;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import cn.belvovio.yl005client.db.DBOperateProduct;
import cn.belvovio.yl005client.db.DBOperateUserInfo;
import cn.belvovio.yl005client.utils.Constants;
import cn.belvovio.yl005client.utils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 读取用户信息 
 */
public class UserInfoDomain{
	
	private Context mContext = null;
	/**
	 * Stays -1 until a first reply is parsed; each call to readUserInfo overwrites it.
	 */
	public int uid = -1;
	
	public UserInfoDomain(Context context) {
		mContext = context;
	}
	
	public int readUserInfo() {
		HttpUtils userDetailPropertyHttpUtils = new HttpUtils(Constants.URL_DETAILPROPERTY,
				mContext);
		DBOperateUserInfo dbOperate = new DBOperateUserInfo(mContext);
		try {
			String detailProperty = userDetailPropertyHttpUtils.getHttpData();
			Log.i("yl005","URL_DETAILPROPERTY:"+detailProperty.toString());
			JSONObject jsonObjectNode = new JSONObject(detailProperty);
			int flag = jsonObjectNode.getInt("code");
			if (1 != flag) {
				return -1;
			}
			String email = jsonObjectNode.getString("email");
			String phone = jsonObjectNode.getString("mobile");
			String realName = jsonObjectNode.getString("userName");
			String schoolName = jsonObjectNode.getString("schoolName");
			String title = jsonObjectNode.getString("title");
			String onlineTime = jsonObjectNode.getString("onlineTime");
			uid = jsonObjectNode.getInt("userId");
			ContentValues cv = new ContentValues();
			cv.put("mail", email);
			cv.put("phone", phone);
			cv.put("urealname", realName);
			cv.put("sname", schoolName);
			cv.put("title", title);
			cv.put("onlinetime", onlineTime);
			// 获取用户勋章
            
            StringBuilder medal = new StringBuilder();
						// Each medal becomes its swfName with "medal" removed, followed by a
						// two-character class: "0" plus the class, or "00" when the class is JSON
						// null, which getString returns as the text "null". For example swfName
						// "medal12" with class 3 gives "1203"; entries are joined by commas, with
						// none after the last.
						JSONArray medalTipArray = jsonObjectNode.getJSONArray("medalTipList");
						if (medalTipArray != null) {
							int medalTipLength = medalTipArray.length();
							
							if(medalTipLength>0){
								for (int i = 0; i < medalTipLength; i++) {
									JSONObject medalTipObject = medalTipArray.getJSONObject(i);
									String medalClass = medalTipObject.getString("medalClass");
									String medalName = medalTipObject.getString("swfName").replace("medal", "");
									if(medalClass.equals("null")){
										medalClass = "00";
									}else{
										medalClass = "0"+medalClass;
									}
									if(i == medalTipLength-1){
										medal.append(medalName+medalClass);
									}else{
										medal.append(medalName+medalClass+",");
									}
								}
								Log.i("yl005","medal str:"+medal.toString());
							}
						}
            cv.put("medal", medal.toString());
            
			// The profile is saved before the second request, so it stays stored even if that
			// request later fails.
			dbOperate.updateUserInfo(cv, uid);
		} catch (Exception e) {
			e.printStackTrace();
			
			return 0;
		}

		HttpUtils getUserSimplePropertyHttpUtils = new HttpUtils(
				Constants.URL_SIMPLEPROPERTY, mContext);
		try {
			String simpleProperty = getUserSimplePropertyHttpUtils.getHttpData();
			Log.i("yl005","URL_SIMPLEPROPERTY:"+simpleProperty.toString());
			JSONObject jsonObjectNode = new JSONObject(simpleProperty);
			int flag = jsonObjectNode.getInt("code");
			if (1 == flag) {
				int beans = jsonObjectNode.getInt("peas");
				int productId = jsonObjectNode.getInt("productId");
				double productProgress = jsonObjectNode.getDouble("productProgress");
				
				DBOperateProduct product = new DBOperateProduct(mContext);
				ContentValues pcv = new ContentValues();
				pcv.put("progress", productProgress);
				// The progress goes to the product row named by the productId in this reply.
				product.updateDB(productId, pcv);
				
				int level = jsonObjectNode.getInt("skillvalue");
				
				ContentValues cv = new ContentValues();
				cv.put("jbean", beans);
				cv.put("skillvalue", level);
				
				dbOperate.updateUserInfo(cv, uid);
				mContext.getContentResolver().notifyChange(Constants.URI_USERINFO_UPDATE, null);
			} else {
				return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		
		return 1;
	
	}

}
