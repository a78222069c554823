/*
 * Dialog for setting, changing or removing a reminder on a plan item. The date arrows move the
 * caller's Calendar one day at a time, changing it in place. The hour and minute arrows change
 * separate fields that wrap around, so the calendar keeps its starting time. Confirm checks that
 * the chosen moment is later than now. It then stores the alarm text in the database, marks the
 * item, schedules a system alarm, refreshes the caller's adapter and closes. Delete is shown only
 * when an alarm already exists and undoes those three steps.
 */
package cn.belvovio.yl005client.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvovio.yl005client.R;
import cn.belvovio.yl005client.db.DBOperateAlarm;
import cn.belvovio.yl005client.model.PlanDetail;
import cn.belvovio.yl005client.utils.AlarmUtils;
import cn.belvovio.yl005client.utils.CommonUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 提醒日期时间选择器
 */
public class DatePickerDialog extends Dialog {
	private ImageView iv_date_prev;
	private ImageView iv_hour_prev;
	private ImageView iv_minute_prev;
	private ImageView iv_date_next;
	private ImageView iv_hour_next;
	private ImageView iv_minute_next;
	private TextView tv_date;
	private TextView tv_hour;
	private TextView tv_minute;
	private TextView tv_confirm;
	private TextView tv_delete;
	private TextView tv_cancel;
	private TextView tv_title;
	private PlanDetail planDetail;

	private BaseAdapter adapter;
	
	private Calendar calendar;

	/**
	 * month is zero-based, as in Calendar. year, month and day are copied from the calendar at
	 * start and again on each confirm check.
	 */
	private int year,month,day;
	private int hour,minute;

	private Context mContext;

	public DatePickerDialog(Context context, int theme,PlanDetail planDetail,BaseAdapter adapter,Calendar calendar) {
		super(context, theme);
		this.planDetail = planDetail;
		this.adapter = adapter;
		this.calendar = calendar;
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_datepickerdialog);
		initScreenview();
		// Must run after initScreenview, because it writes into the text views found there.
		initDatePicker();
	}

	/**
	 * 初始化控件
	 */
	private void initScreenview() {
		iv_date_next = (ImageView) findViewById(R.id.iv_date_next);
		iv_date_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendar.add(Calendar.DATE, 1);
				tv_date.setText(getDate());
			}

		});
		
		iv_date_prev = (ImageView) findViewById(R.id.iv_date_prev);
		iv_date_prev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendar.add(Calendar.DATE, -1);
				tv_date.setText(getDate());
			}
		});

		iv_hour_next = (ImageView) findViewById(R.id.iv_hour_next);
		iv_hour_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hour = hour + 1;
				// For example, 23 + 1 = 24, and 24 % 24 wraps to 0.
				hour = hour%24;//取余防止越界
				tv_hour.setText(String.valueOf(hour));
			}

		});
		
		iv_hour_prev = (ImageView) findViewById(R.id.iv_hour_prev);
		iv_hour_prev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adding 24 before taking the remainder keeps the value non-negative: from 0, 0 -
				// 1 + 24 = 23, and 23 % 24 = 23.
				hour = hour - 1 + 24;
				hour = hour%24;//取余防止越界
				tv_hour.setText(String.valueOf(hour));
			}
		});

		iv_minute_next = (ImageView) findViewById(R.id.iv_minute_next);
		iv_minute_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				minute = minute + 1;
				// Wraps 59 up to 0.
				minute = minute%60;
				tv_minute.setText(String.valueOf(minute));
			}

		});

		iv_minute_prev = (ImageView) findViewById(R.id.iv_minute_prev);
		iv_minute_prev.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same wrap as for the hour: from 0, 0 - 1 + 60 = 59.
				minute = minute - 1 + 60;
				minute = minute%60;
				tv_minute.setText(String.valueOf(minute));
			}
		});

		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_hour = (TextView) findViewById(R.id.tv_hour);
		tv_minute = (TextView) findViewById(R.id.tv_minute);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(isBigThanCurTime()){
					// Builds a zero-padded date, a 'T', then hour and minute without padding.
					// month + 1 turns the zero-based month into its calendar number, so month 2
					// becomes 03, and hour 9 with minute 5 gives T9:5.
					StringBuffer searchCondition = new StringBuffer();
					searchCondition.append(String.format("%d-%02d-%02d", year,month+1,day))
									.append('T')
									.append(hour)
									.append(':')
									.append(minute);
					
					// The same text is stored with the alarm and parsed back into a Date to get
					// the trigger time.
					DBOperateAlarm.setCoursewareAlarm(planDetail, searchCondition.toString());
					planDetail.setAlarm_status(true);
					
					Date date = CommonUtils.formatDate(searchCondition.toString());
					// This local calendar shadows the field, so the field keeps the picked date.
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(date);
					// The alarm is keyed by product id and item id; the delete handler cancels it
					// with the same action string and keys.
					AlarmUtils.setAlarm("action.alarm.cn.bdqn.yl005client", planDetail.getProductId(), planDetail.getId(), calendar.getTimeInMillis());
					
					// Refreshes the caller's list so it shows the new alarm state.
					adapter.notifyDataSetChanged();
					dismiss();
				}else{
					Toast.makeText(mContext, R.string.set_alarm_failed, Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		tv_title = (TextView) findViewById(R.id.dialog_title);
		// The title and the delete button depend on whether the item already has an alarm.
		if(planDetail.isAlarmSetted()){
			tv_delete.setVisibility(View.VISIBLE);
			tv_title.setText(R.string.datepickerdialog_title_change);
			tv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DBOperateAlarm.deleteCoursewareAlarm(planDetail.getProductId(), planDetail.getId());
					planDetail.setAlarm_status(false);
					AlarmUtils.cancelAlarm("action.alarm.cn.bdqn.yl005client", planDetail.getProductId(), planDetail.getId());
					adapter.notifyDataSetChanged();
					dismiss();
				}
			});
		}else{
			tv_title.setText(R.string.datepickerdialog_title_pick);
			tv_delete.setVisibility(View.GONE);
		}

		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * 初始化日期时间
	 */
	private void initDatePicker() {
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DATE);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);

		tv_date.setText(getDate());
		tv_hour.setText(String.valueOf(hour));
		tv_minute.setText(String.valueOf(minute));
	}
	
	/**
	 * 获取完整日期格式
	 */
	private String getDate(){
		// Shows the month plus one with no zero padding, so this display differs from the stored
		// alarm text.
		return calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-"
				+ calendar.get(Calendar.DATE);
	}
	
	/**
	 * 判断设置的提醒时间是否大于当前时间
	 * @return true 大于
	 *         false 小于
	 */
	private boolean isBigThanCurTime(){
		// Compares the fields from year down to minute, and the first field that differs decides.
		// An equal minute counts as not later, so the time must be at least one minute ahead. For
		// example, at 10:30 on the same day, 10:31 gives true, while 10:30 or 09:59 gives false.
		boolean flag = true;
		
		// The date parts are reloaded because the date arrows change only the calendar; hour and
		// minute already live in their fields.
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DATE);
		
		Calendar curCalendar = Calendar.getInstance();//获取当前时间
		
		int curYear = curCalendar.get(Calendar.YEAR);
		int curMonth = curCalendar.get(Calendar.MONTH);
		int curDay = curCalendar.get(Calendar.DATE);
		int curHour = curCalendar.get(Calendar.HOUR_OF_DAY);
		int curMinute = curCalendar.get(Calendar.MINUTE);
		
		if(curYear<year){
			return flag;
		}else{
			if(curYear>year){
				flag = false;
			}else{
				if(curMonth<month){
					return flag;
				}else{
					if(curMonth>month){
						flag = false;
					}else{
						if(curDay<day){
							return flag;
						}else{
							if(curDay>day){
								flag = false;
							}else{
								if(curHour<hour){
									return flag;
								}else{
									if(curHour>hour){
										flag = false;
									}else{
										if(curMinute<minute){
											return flag;
										}else{
											flag = false;
										}
									}
								}
							}
						}
					}
				}
			}
		}
		
		return flag;
	}
}
