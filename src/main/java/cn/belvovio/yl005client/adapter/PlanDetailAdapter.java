/*
 * Shows plan items as list rows, inflating a fresh item_plan_list view on every getView call. Each
 * row shows the item's name, description, skill and bean rewards, an alarm icon, and a status and
 * progress pair whose source depends on the item's type. Tapping the alarm icon opens a
 * DatePickerDialog. The dialog starts at the stored alarm time when one is set, or at the current
 * time otherwise, and is given the tapped item and this adapter.
 */
package cn.belvovio.yl005client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvovio.yl005client.R;
import cn.belvovio.yl005client.db.DBOperateAlarm;
import cn.belvovio.yl005client.model.PlanDetail;
import cn.belvovio.yl005client.utils.CommonUtils;
import cn.belvovio.yl005client.view.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PlanDetailAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied; getCount and getView read it directly, so it must be
	 * non-null.
	 */
	private ArrayList<PlanDetail> planList;
	private Context mContext;
	

	public PlanDetailAdapter(ArrayList<PlanDetail> planList, Context context) {
		super();
		this.planList = planList;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return planList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the PlanDetail, so callers needing the item must
		// index planList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {


		View view = LayoutInflater.from(mContext).inflate(R.layout.item_plan_list, null);
		
		ImageView planTypeView = (ImageView) view.findViewById(R.id.iv_plan_type);
		TextView plaNameView = (TextView) view.findViewById(R.id.tv_plan_name);
		ImageView planAlertView = (ImageView) view.findViewById(R.id.iv_plan_alert);
		TextView planContentView = (TextView) view.findViewById(R.id.tv_plan_content);
		TextView planStatenumView = (TextView) view.findViewById(R.id.tv_plan_statenum);
		TextView planProgressView = (TextView) view.findViewById(R.id.tv_plan_progress);
		TextView planSkillnumView = (TextView) view.findViewById(R.id.tv_plan_skillnum);
		TextView planJbeanView = (TextView) view.findViewById(R.id.tv_plan_jbean);
		
		
		final PlanDetail detail = planList.get(position);
		
		// detail is final, so each listener captures its own row's item. The stored alarm time is
		// looked up only when the icon is tapped, by the item's product id and id, and then parsed
		// by CommonUtils.formatDate.
		planAlertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
				
				if(detail.isAlarmSetted()){
					String strDate = DBOperateAlarm.getAlarmTime(detail.getProductId(),detail.getId());
					Date date = CommonUtils.formatDate(strDate);
					calendar.setTime(date);
				}
				
				DatePickerDialog datePickerDialog = new DatePickerDialog(mContext,R.style.chooseproduct_style,detail,PlanDetailAdapter.this,
						calendar);
				        datePickerDialog.show();
			}
		});
		
		if(detail.isAlarmSetted()){
			planAlertView.setImageResource(R.drawable.ic_alarm_setted);
		}else{
			planAlertView.setImageResource(R.drawable.ic_alarm);
		}
		
		// Type 0 rows take progress from the web browse score. The literal string "null" marks the
		// item as not started and empties the progress text. Any other score, such as "40", shows
		// "40%", with finish or studying chosen by isCompleted. INVISIBLE keeps the type icon's
		// space in the layout.
		int type = detail.getType();
		if (type == 0){
			planTypeView.setVisibility(View.INVISIBLE);
			
			String planState = detail.getWebBrowseScore();
			boolean planProgress = detail.isCompleted();
			
			if("null".equals(planState)){
				planStatenumView.setText(R.string.no_start);
				planProgressView.setText("");
			}else{
				if(planProgress){
					planStatenumView.setText(R.string.finish);
				}else{
					planStatenumView.setText(R.string.studaing);
				}
				
				planProgressView.setText(planState+"%");
			}
			
		}else{
			// Type 1 gets the project icon and any other non-zero type gets the test icon.
			if(1 == type){
				planTypeView.setBackgroundResource(R.drawable.ic_project);
			}else{
				planTypeView.setBackgroundResource(R.drawable.ic_test);
			}
			planTypeView.setVisibility(View.VISIBLE);
			
			String score = detail.getScore();
			boolean isPass = detail.isPass();
			
			// Progress here is all or nothing: "null" means not started, a passed item shows 100%
			// and a started but unpassed one shows 0%.
			if("null".equals(score)){
				planStatenumView.setText(R.string.no_start);
				planProgressView.setText("");
			}else{
				if(isPass){
					planStatenumView.setText(R.string.finish);
					planProgressView.setText("100%");
				}else{
					planStatenumView.setText(R.string.studaing);
					planProgressView.setText("0%");
				}
				
			}
		}

		plaNameView.setText(detail.getName());
		// The description is indented with four leading spaces.
		planContentView.setText("    " + detail.getDescription());
		// Concatenating with an empty string turns the numeric rewards into text, so setText gets
		// a string rather than a resource id.
		planSkillnumView.setText(""+ detail.getRewardSkills());
		planJbeanView.setText(""+ detail.getRewardPeas());

		return view;
	}

}
