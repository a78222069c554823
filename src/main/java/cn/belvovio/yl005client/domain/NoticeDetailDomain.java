/*
 * Fetches one notice's mobile content from the server by its id. A null response returns null, and
 * the literal text "null" returns a localized placeholder string. Otherwise the contentMobile
 * field of noticeInfo is returned, and JSON or network errors reach the caller.
 */
package cn.belvovio.yl005client.domain;

import android.content.Context;
import android.util.Log;

import cn.belvovio.yl005client.R;
import cn.belvovio.yl005client.utils.HttpUtils;

import org.json.JSONObject;

public class NoticeDetailDomain {

	private Context context;
	private String url;
	private int nid;
	
	public NoticeDetailDomain(Context context,String url,int nid){
		this.context=context;
		this.url=url;
		this.nid=nid;
	}
	
	public String getNoticeContent()throws Exception{
		HttpUtils httpUtils=new HttpUtils(url+"?id="+nid, context);
		String result=httpUtils.getHttpData();
		String content=null;
		if (result!=null) {
			if (!result.equals("null")) {
				Log.i("yl005", "result:"+result);
				JSONObject job=new JSONObject(result);
				JSONObject job2=job.getJSONObject("noticeInfo");
				
				content=job2.getString("contentMobile");
			} else {
				content=context.getString(R.string.notice_detail_null);
			}
		}
		return content;
		
	}
	
	
}
