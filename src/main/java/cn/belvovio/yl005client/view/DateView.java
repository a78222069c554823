/*
 * A single day cell for a calendar. It shows the day number, a task icon, and a left and right
 * line whose colours mark whether the day is before, on or after today. setDateState sets the
 * number, then picks the colours by comparing the day number with today's; in the today case, the
 * number is replaced with a "today" text. Clicks and clickability are forwarded to the inflated
 * layout rather than handled by this frame.
 */
package cn.belvovio.yl005client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvovio.yl005client.R;

/**
 * 日历界面日期控件
 */
public class DateView extends FrameLayout {
	private final static String Tag = "DateView";
	
	//日期状态比对
	public final static int STATE_BEFORE_TODAY=0;
	public final static int STATE_IS_TODAY=1;
	public final static int STATE_AFTER_TODAY=2;
	private TextView tv_day;
	private ImageView iv_task;
	private LinearLayout left, right;
	private View view;
	public DateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		view = LayoutInflater.from(context).inflate(R.layout.inc_dateview, null);
		addView(view);
	}

	/**
	 * Looks up the child views that the setters use, and gives the cell the caller's width with a
	 * height that fills the parent.
	 */
	public DateView(Context context,int width) {
		super(context);
		view=LayoutInflater.from(context).inflate(R.layout.inc_dateview, null);
		// The caller gives the width; the height fills the parent.
		view.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
		left=(LinearLayout) view.findViewById(R.id.ll_left);
		right=(LinearLayout) view.findViewById(R.id.ll_right);
		tv_day=(TextView) view.findViewById(R.id.tv_day);
		iv_task=(ImageView) view.findViewById(R.id.iv_task);
		addView(view);
	}

	
	
	/**
	 * 设置日期（几号）
	 * @param date 要设置的日期（几号）
	 */
	public void setDateText(int date){
		tv_day.setText(date+"");
	}
	
	/**
	 * 设置日期为空
	 */
	public void setDateTextEmpty(){
		// Blanks the number and shows the empty-task icon.
		tv_day.setText("");
		iv_task.setImageResource(R.drawable.ic_task_empty);
	}
	/**
	 * 设置日期下是否有任务
	 * @param hasTask true:有任务，false:没有任务
	 */
	public void setDateTask(boolean hasTask){
		if(hasTask)
			iv_task.setImageResource(R.drawable.ic_task_exist);
		else
			iv_task.setImageResource(R.drawable.ic_task_no);
		// Only days with a task respond to clicks.
		setClickable(hasTask);
	}
	
	/**
	 * 设置日期显示样式
	 * @param mStateCompareToday 选取日期和今日相比结果
	 *
	 */
	public void setStateCompareToday(int mStateCompareToday){
		// Any other value leaves the text colour and lines unchanged.
		switch(mStateCompareToday){
		case STATE_BEFORE_TODAY:
			tv_day.setTextColor(getResources().getColor(R.color.blue));
			right.setBackgroundResource(R.color.task_line_blue);
			left.setBackgroundResource(R.color.task_line_blue);
			break;
		case STATE_IS_TODAY:
			//修改显示的数字为"今天"
			tv_day.setText(R.string.task_today);
			tv_day.setTextColor(getResources().getColor(R.color.red));
			right.setBackgroundResource(R.color.task_line_gray);
			left.setBackgroundResource(R.color.task_line_blue);
			
			break;
		case STATE_AFTER_TODAY:
			tv_day.setTextColor(getResources().getColor(R.color.dark_gray));
			right.setBackgroundResource(R.color.task_line_gray);
			left.setBackgroundResource(R.color.task_line_gray);
			
			break;
		}
	}
	
	/**
	 * 设置此日期的状态。1，日期的显示。2，日期和今日比较后的刷新，字体颜色、横线颜色等
	 * @param date 
	 * @param today 今日几号
	 */
	public void setDateState(int date,int today){
			// Only day-of-month numbers are compared, so date and today must be in the same month.
			// For example, date 5 with today 7 gives STATE_BEFORE_TODAY.
			setDateText(date);
			if(date<today){
				setStateCompareToday(STATE_BEFORE_TODAY);
			}else if(date==today){
				setStateCompareToday(STATE_IS_TODAY);
			}else
				setStateCompareToday(STATE_AFTER_TODAY);
	}
	
	@Override
	public void setClickable(boolean clickable) {
		// Goes to the child with id date_view, not to this frame itself.
		findViewById(R.id.date_view).setClickable(clickable);
	}
	
	@Override
	public void setOnClickListener(OnClickListener l) {
		// The listener is set on the inflated layout, so taps on that layout reach l.
		view.setOnClickListener(l);
	}
}
