/*
 * Fetches study-plan JSON from the URL given at construction and turns it into lists of maps or
 * model objects for the caller. Each public method builds a fresh HttpUtils from the stored URL
 * and context, fetches once, and reads the payload only when the top-level "code" is 1. No state
 * beyond the URL and context is shared, and the methods need no call order. They differ only in
 * which keys they read, so the caller must pick the method whose keys match what its URL returns.
 * getRecentPlanInfo turns parse errors into null but rethrows KickOutException, while the others
 * let every exception propagate.
 */
package cn.belvovio.yl005client.domain;

import android.content.Context;
import android.util.Log;

import cn.belvovio.yl005client.exception.KickOutException;
import cn.belvovio.yl005client.model.PlanDetail;
import cn.belvovio.yl005client.model.PlanState;
import cn.belvovio.yl005client.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 学习计划
 * 
 */

public class PlanDomain {
	// 网络访问
	private Context mContext;
	/**
	 * Endpoint fetched by every method; set once in the constructor and never changed.
	 */
	private String urlstr;

	public PlanDomain(String url, Context context) {
		this.mContext = context;
		this.urlstr = url;
	}

	// 学习计划（近期）
	public ArrayList<Map<String, Object>> getRecentPlanInfo() throws KickOutException {
		Log.e("WYK", urlstr);
		HttpUtils httpUtils = new HttpUtils(urlstr, mContext);
		ArrayList<Map<String, Object>> planInfoList = new ArrayList<Map<String, Object>>();

		try {
			String json = httpUtils.getHttpData();

			Log.e("WYK", json);

			JSONObject nextPlanObj = new JSONObject(json);

			int code = nextPlanObj.getInt("code");
			// When code is 1 the result always holds exactly two maps, the alert plan first and
			// the later plan second, so callers can index 0 and 1; any other code falls through to
			// return null.
			if (1 == code) {
				String alertPlanBean = nextPlanObj.getString("alertPlanBean");
				Map<String, Object> alertPlanMap = new HashMap<String, Object>();
				// Android's org.json getString renders a JSON null as the text "null", so this
				// comparison detects a missing alert plan; the map then still contains the key,
				// but with a null value.
				if ("null".equals(alertPlanBean)) {
					alertPlanMap.put("alertPlanBean", null);
				} else {
					JSONObject alertPlanObj = new JSONObject(alertPlanBean);
					String date = alertPlanObj.getString("dayCname");
					String dateE = alertPlanObj.getString("dayEname");

					alertPlanMap.put("dayEname", dateE);
					// The value is only a marker string repeating the key, so callers can tell a
					// present plan from the null case by checking whether the value is non-null.
					alertPlanMap.put("alertPlanBean", "alertPlanBean");
					alertPlanMap.put("dayCname", date);
				}
				planInfoList.add(alertPlanMap);

				String laterPlanBean = nextPlanObj.getString("laterPlanBean");
				Map<String, Object> laterPlanMap = new HashMap<String, Object>();
				if ("null".equals(laterPlanBean)) {
					laterPlanMap.put("laterPlanBean", null);
				} else {
					JSONObject laterPlanObj = new JSONObject(laterPlanBean);

					String date = laterPlanObj.getString("dayCname");
					String dateE = laterPlanObj.getString("dayEname");
					// A non-numeric planCount makes getInt throw, which reaches the generic catch
					// below and makes the whole method return null.
					int planCount = laterPlanObj.getInt("planCount");
					laterPlanMap.put("laterPlanBean", "laterPlanBean");
					laterPlanMap.put("planCount", planCount);
					laterPlanMap.put("laterPlanDate", date);
					laterPlanMap.put("dayEname", dateE);
				}
				planInfoList.add(laterPlanMap);

				return planInfoList;
			}
		} catch (KickOutException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	// 获得每天的学习状态
	public ArrayList<PlanState> getPlanStates() throws Exception {
		ArrayList<PlanState> planStates = new ArrayList<PlanState>();

		HttpUtils httpUtils = new HttpUtils(urlstr, mContext); // 封装了访问客户端的方法

		String json = httpUtils.getHttpData(); // 获得json数据
		Log.e("WYK", "json: " + json);

		JSONObject jsonObject = new JSONObject(json);

		int code = jsonObject.getInt("code");

		// Unlike the other methods, a code other than 1 yields an empty list here rather than
		// null, while network and parse failures still propagate.
		if (code == 1) {
			JSONArray jsonArray = jsonObject.getJSONArray("everyDayPlanList");

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jso = jsonArray.getJSONObject(i);
				String date = jso.getString("dayEname");
				int dayStatus = jso.getInt("dayStatus");
				// planStatus is read as a string here, but getPlanExistStates reads the same key
				// with getInt, so the two methods expect differently typed values.
				String planStatus = jso.getString("planStatus");

				PlanState ps = new PlanState();
				ps.setDate(date);
				ps.setDayStatus(dayStatus);
				ps.setPlanStatus(planStatus);

				planStates.add(ps);
			}
		}

		return planStates;
	}

	// 获得具体哪天存在学习计划
	public ArrayList<PlanState> getPlanExistStates() throws Exception {
		ArrayList<PlanState> planStates = new ArrayList<PlanState>();

		HttpUtils httpUtils = new HttpUtils(urlstr, mContext); // 封装了访问客户端的方法

		String json = httpUtils.getHttpData(); // 获得json数据

		JSONObject jsonObject = new JSONObject(json);

		int code = jsonObject.getInt("code");

		if (code == 1) {
			JSONArray jsonArray = jsonObject.getJSONArray("everyDayPlanList");

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jso = jsonArray.getJSONObject(i);
				String date = jso.getString("dayEname");
				int planStatus = jso.getInt("planStatus");

				PlanState ps = new PlanState();
				ps.setDate(date);
				ps.setExistTask(planStatus);

				planStates.add(ps);
			}
		}

		return planStates;
	}

	// 显示具体日期的课程计划具体信息
	public ArrayList<PlanDetail> getPlanDetail() throws Exception {
		HttpUtils httpUtils = new HttpUtils(urlstr, mContext); // 封装了访问客户端的方法
		
		String json = httpUtils.getHttpData(); // 获得json数据
		Log.e("WYK:detail", json);
		
		JSONObject jsonObject = new JSONObject(json);

		int code = jsonObject.getInt("code");

		if (1 == code) {
			ArrayList<PlanDetail> planDetails = new ArrayList<PlanDetail>();
			
			JSONArray jsonArray = jsonObject.getJSONArray("coursewareList");
			 
			for (int i = 0; i < jsonArray.length(); i++) {
				PlanDetail pd = new PlanDetail();
				
				JSONObject plan = jsonArray.getJSONObject(i);
				// Type 0 reads webBrowseScore and isCompleted; every other value, not only 1,
				// takes the assessment branch and reads score and isPass. A key missing for the
				// chosen branch throws JSONException and aborts the whole list.
				int type = plan.getInt("type"); // 获得课程和评测的type：0是课程,type:1是评测
				long id = plan.getLong("id");
				
				pd.setType(type);
				pd.setId(id);
				
				if (type == 0) {
					String score = plan.getString("webBrowseScore");				
					boolean ispass = plan.getBoolean("isCompleted");
					
					pd.setWebBrowseScore(score);
					pd.setCompleted(ispass);
				} else {
					String score = plan.getString("score");				
					boolean ispass = plan.getBoolean("isPass");
					
					pd.setScore(score);
					pd.setPass(ispass);
				}
				
				// trim removes leading and trailing whitespace, including newlines, before the
				// text is stored on the detail.
				String description = plan.getString("description").trim();
				if (description.endsWith("\n")) {
					description.subSequence(0, description.length() - 1);
					
				}
				
				int rewardPeas = plan.getInt("rewardPeas");
				int rewardSkills = plan.getInt("rewardSkills");
				String name = plan.getString("name");
				
				pd.setDescription(description);
				pd.setRewardPeas(rewardPeas);
				pd.setRewardSkills(rewardSkills);
				pd.setName(name);
				
				planDetails.add(pd);
			}
			return planDetails;
		}

		// Returns null rather than an empty list when code is not 1, so callers must check for
		// null before iterating.
		return null;
	}

	// 近期每日计划
	public ArrayList<Map<String, String>> getLaterPlanList() throws Exception {
		HttpUtils httpUtils = new HttpUtils(urlstr, mContext); // 封装了访问客户端的方法

		String json = httpUtils.getHttpData(); // 获得json数据

		JSONObject jsonObject = new JSONObject(json);

		int code = jsonObject.getInt("code");

		if (1 == code) {
			JSONArray jsonArray = jsonObject.getJSONArray("everyDayPlanList");

			// 近期每日计划列表
			ArrayList<Map<String, String>> laterPlanList = new ArrayList<Map<String, String>>();

			for (int i = 0; i < jsonArray.length(); i++) {
				Map<String, String> laterPlanMap = new HashMap<String, String>();

				// Casting the result of get throws ClassCastException if an element is not an
				// object, whereas getJSONObject elsewhere would throw JSONException instead.
				JSONObject jso = (JSONObject) jsonArray.get(i);
				String dayCname = jso.getString("dayCname"); // 计划中文
				String dayEname = jso.getString("dayEname"); // 计划英文

				laterPlanMap.put("dayCname", dayCname);
				laterPlanMap.put("dayEname", dayEname);
				laterPlanList.add(laterPlanMap);

			}
			return laterPlanList;
		}
		// Any code other than 1 yields null here, not an empty list.
		return null;

	}
}
