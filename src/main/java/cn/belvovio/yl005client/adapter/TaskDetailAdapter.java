/*
 * Shows plan items as detail rows, inflating a fresh item_plan_detail view on every getView call.
 * Each row shows the item's name, description, skill and bean rewards, an alarm icon, and a status
 * and progress pair whose source depends on the item's type. Tapping the alarm icon opens a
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

public class TaskDetailAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied; getCount and getView read it directly, so it must be
	 * non-null.
	 */
	private ArrayList<PlanDetail> planList;
	private Context mContext;

	public TaskDetailAdapter(ArrayList<PlanDetail> planList, Context context) {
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
		// Returns the position rather than the PlanDetail, so callers must index planList
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = LayoutInflater.from(mContext).inflate(R.layout.item_plan_detail, null);
		
		ImageView planTypeView = (ImageView) view.findViewById(R.id.iv_plan_type);
		TextView plaNameView = (TextView) view.findViewById(R.id.tv_plan_name);
		ImageView planAlertView = (ImageView) view.findViewById(R.id.iv_plan_alert);
		TextView planContentView = (TextView) view.findViewById(R.id.tv_plan_content);
		TextView planStatenumView = (TextView) view.findViewById(R.id.tv_plan_statenum);
		// Progress here goes to tv_plan_progressnum from the item_plan_detail layout.
		TextView planProgressView = (TextView) view.findViewById(R.id.tv_plan_progressnum);
		TextView planSkillnumView = (TextView) view.findViewById(R.id.tv_plan_skillnum);
		TextView planJbeanView = (TextView) view.findViewById(R.id.tv_plan_jbean);
		

		final PlanDetail detail = planList.get(position);
		
		// The final detail ties each listener to its own row's item. The alarm time is fetched by
		// product id and id only on tap, then parsed by CommonUtils.formatDate into the calendar.
		planAlertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
				
				if(detail.isAlarmSetted()){
					String strDate = DBOperateAlarm.getAlarmTime(detail.getProductId(),detail.getId());
					Date date = CommonUtils.formatDate(strDate);
					calendar.setTime(date);
				}
				
				DatePickerDialog datePickerDialog = new DatePickerDialog(mContext,R.style.chooseproduct_style,detail,TaskDetailAdapter.this,
						calendar);
				        datePickerDialog.show();
			}
		});
		
		int type = detail.getType();
		// For type 0, GONE removes the type icon and its space from the layout. The web browse
		// score drives progress: the literal "null" means not started with empty progress, and any
		// other value, such as "75", shows "75%", with finish or studying taken from isCompleted.
		if (type == 0){
			planTypeView.setVisibility(View.GONE);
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

			// Type 1 shows the project icon and every other non-zero type shows the test icon.
			if(1 == type){
				planTypeView.setBackgroundResource(R.drawable.ic_project);
			}else{
				planTypeView.setBackgroundResource(R.drawable.ic_test);
			}
			planTypeView.setVisibility(View.VISIBLE);
			
			String score = detail.getScore();
			boolean isPass = detail.isPass();
			
			// A "null" score means not started; otherwise progress is 100% when passed and 0% when
			// not.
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
		
		if(detail.isAlarmSetted()){
			planAlertView.setImageResource(R.drawable.ic_alarm_setted);
		}else{
			planAlertView.setImageResource(R.drawable.ic_alarm);
		}

		plaNameView.setText(detail.getName());
		// The description is shown as is, without indentation.
		planContentView.setText(detail.getDescription());
		// Appending to an empty string turns the numeric rewards into text for setText.
		planSkillnumView.setText(""+ detail.getRewardSkills());
		planJbeanView.setText(""+ detail.getRewardPeas());

		return view;
	}

}
