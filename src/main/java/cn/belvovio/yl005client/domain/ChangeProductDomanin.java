/*
 * Asks the server to switch the user's current product. When the server accepts, the new choice is
 * stored as choicepid in the local userinfo row. The server's code is returned, with 0 for any
 * network or parse failure. A KickOutException is not turned into 0 but passed to the caller.
 */
package cn.belvovio.yl005client.domain;

import android.content.ContentValues;
import android.content.Context;

import cn.belvovio.yl005client.db.DBOperateUserInfo;
import cn.belvovio.yl005client.exception.KickOutException;
import cn.belvovio.yl005client.utils.Constants;
import cn.belvovio.yl005client.utils.HttpUtils;
import cn.belvovio.yl005client.utils.URLUtils;

import org.json.JSONObject;

/**
 * 切换用户当前的产品domain层
 */

public class ChangeProductDomanin {

	private Context mContext;
	
	public ChangeProductDomanin(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * 切换当前用户的产品
	 * 
	 * @param pId
	 *            选中产品的id
	 * @param uid
	 */
	public int changeProduct(int pId, int uid)throws KickOutException {
		//拼接切换产品的URL
		URLUtils urlUtils = new URLUtils();
		String url = Constants.URL_CHANGE_PRODUCT
				+ urlUtils.addParam("productId", String.valueOf(pId));
		HttpUtils httpUtils = new HttpUtils(url,mContext);
		// Result code: 1 means the switch succeeded. Other server values pass through unchanged,
		// and 0 also covers the failures caught below.
		int code = 0;
		try {
			String json = httpUtils.getHttpData();
			JSONObject jsonObject = new JSONObject(json);
			code = jsonObject.getInt("code");
			if (1 == code) {
				ContentValues values = new ContentValues();
				values.put("choicepid", pId);
				DBOperateUserInfo dbOperateUserInfo = new DBOperateUserInfo(mContext);
				// The local row changes only after the server confirms, so a rejected or failed
				// request leaves the stored choice as it was.
				dbOperateUserInfo.updateUserInfo(values, uid);
			}
		}catch(KickOutException ke){
			// Rethrown separately so the generic handler below cannot turn a kick-out into a plain
			// 0.
			throw ke;
		} catch (Exception e) {
			e.printStackTrace();
			code = 0;
		}
		return code;
	}

}
