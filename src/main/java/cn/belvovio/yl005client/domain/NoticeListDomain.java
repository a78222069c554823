/*
 * Downloads the notice list for one type and date range, and stores the notices not yet saved
 * locally for the current user. When any notice is newly saved, a change is announced on
 * URI_NOTICE_SYS_UPDATE, which MyObserver instances registered on that URI receive. A
 * KickOutException goes to the caller, while other failures are only logged.
 */
package cn.belvovio.yl005client.domain;

import android.content.Context;
import android.util.Log;

import cn.belvovio.yl005client.app.MicroAppContext;
import cn.belvovio.yl005client.db.DBOperateNoticeInfo;
import cn.belvovio.yl005client.exception.KickOutException;
import cn.belvovio.yl005client.model.NoticeInfo;
import cn.belvovio.yl005client.utils.Constants;
import cn.belvovio.yl005client.utils.HttpUtils;
import cn.belvovio.yl005client.utils.URLUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeListDomain {
	private Context context;
	private String url;
	private int type;
	private String startDate;
	private String endDate;
	
	public NoticeListDomain(Context context,String url,int type,String startDate,String endDate){
		this.context=context;
		this.url=url;
		this.type=type;
		this.startDate=startDate;
		this.endDate=endDate;
	}
	
	public void visitServerNotice()throws KickOutException{
		// Stays null unless the server returns code 1, and then the saving step is skipped
		// entirely.
		ArrayList<NoticeInfo> informations=null;
		String param=buildVisitNoticeURL();
		HttpUtils httpUtils=new HttpUtils(param, context);
		try{
			String result=httpUtils.getHttpData(); //此时的result为json数据
			JSONObject jsonObject;
			JSONObject jsonObject2;
			if (result!=null) {
				Log.d("yl005", result);
				jsonObject=new JSONObject(result);
				int code=jsonObject.getInt("code");
				if(1==code){
					informations=new ArrayList<NoticeInfo>();
					JSONArray objs=jsonObject.getJSONArray("noticeList");
					Log.d("yl005","objs:"+objs.toString());
					if (objs!=null&&objs.length()>0) {
						for (int i = 0; i < objs.length(); i++) {
							jsonObject2=objs.getJSONObject(i);
							
							
							NoticeInfo information=new NoticeInfo();
							// Each notice is tagged with the logged-in user's id, so the same
							// notice id can be stored once per user.
							information.setUid(MicroAppContext.getUID());
							information.setId(jsonObject2.getInt("id"));
							information.setCreateTime(jsonObject2.getString("createTime"));
							information.setEndTime(jsonObject2.getString("endTime"));
							information.setTitle(jsonObject2.getString("title"));
							information.setTargetType(jsonObject2.getInt("noticeCreateType"));
							information.setLevel(jsonObject2.getInt("priorityLevel"));
							Log.d("yl005",information.toString());
							informations.add(information);
						}
					}
					
				}
			}
			if(informations!=null){
				DBOperateNoticeInfo infoDB=new DBOperateNoticeInfo(context);
				int count=0;
				for(NoticeInfo info:informations){
					// Duplicates are checked on the pair of notice id and uid. For example, server
					// ids {1,2,3} with 2 already stored saves 1 and 3, and count ends at 2.
					if(!infoDB.isInDataBase(info.getId(), info.getUid())){
						infoDB.saveNoticeInfo(info);
						++count;
						Log.i("yl005", "visitServerNotice new infonum:"+count);
					}	
				}
				// Observers are notified only when at least one notice is new, so an unchanged
				// list causes no refresh.
				if(count>0){
					context.getContentResolver().notifyChange(Constants.URI_NOTICE_SYS_UPDATE, null);
				}
			}
			
		}catch (KickOutException e) {
			throw e;
		} catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	private String buildVisitNoticeURL(){
		URLUtils urlUtils = new URLUtils();
		
		urlUtils.addParam("noticeType", type+"");
		urlUtils.addParam("startDate", startDate);
		// The parameter string returned by the last addParam call is appended directly to url.
		String params = urlUtils.addParam("endDate", endDate);
		Log.i("yl005", "bulidVisitNoticeURL:"+url+params);
		
		return url+params;
	}
	
	
	
	
}
