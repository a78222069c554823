/*
 * Binds a list of NoticeInfo records to notice rows in a list view. The owner hands over the list
 * with setListData, and getView then fills one row per position. Row views are reused through a
 * ViewHolder kept in each view's tag. Each row shows the day of month, the weekday, a level label
 * whose colour depends on the level, and the title coloured by read state.
 */
package cn.belvovio.yl005client.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.belvovio.yl005client.R;
import cn.belvovio.yl005client.model.NoticeInfo;
import cn.belvovio.yl005client.utils.CommonUtils;

import java.util.ArrayList;

public class NoticeListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<NoticeInfo> infos;

	public NoticeListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the given reference; passing null makes getCount report zero rows.
	 */
	public void setListData(ArrayList<NoticeInfo> infos) {
		this.infos = infos;
	}

	@Override
	public int getCount() {
		return (infos == null) ? 0 : infos.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// This log line and the one before the return both carry the current time in milliseconds,
		// so the gap between them shows how long one row took to bind.
		Log.e("yl005","position:"+position+" getView1"+System.currentTimeMillis());
		
		ViewHolder holder;
		// A row is inflated only when no recycled view is offered. Its four TextViews are looked
		// up once and cached in the tag, so a reused row skips findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_notice_list, null);
			holder.tvDay = (TextView) convertView.findViewById(R.id.tv_notice_day);
			holder.tvWeek = (TextView) convertView.findViewById(R.id.tv_notice_week);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_notice_title);
			holder.tvLevel = (TextView) convertView.findViewById(R.id.tv_notice_level);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The day shown is characters 8 and 9 of the creation time. For a time starting with
		// yyyy-MM-dd, that is the dd part.
		NoticeInfo info = infos.get(position);
		// 日期:日
		holder.tvDay.setText(info.getCreateTime().substring(8, 10));
		// 日期:星期
		holder.tvWeek.setText(CommonUtils.getDayofWeek(context, info.getCreateTime()));
		// 级别
		switch (info.getLevel()) {
		// Level 0 uses the notice_date colour and levels 1 and 2 use red. Any other level leaves
		// the colour already on the view unchanged.
		case 0:
			holder.tvLevel.setTextColor(context.getResources().getColor(R.color.notice_date));
			break;
		case 1:
		case 2:
			holder.tvLevel.setTextColor(Color.RED);
			break;
		}
		// The level is used directly as an index into the notice_level array, so it must lie
		// within that array's bounds.
		holder.tvLevel.setText(context.getString(R.string.notice_list_level, context.getResources().getStringArray(R.array.notice_level)[info.getLevel()]));
		// 读未读(0:
		if (info.isFlag()) {
			holder.tvTitle.setTextColor(context.getResources().getColor(R.color.notice_readed));
		} else {
			holder.tvTitle.setTextColor(context.getResources().getColor(R.color.notice_unread));
		}
		holder.tvTitle.setText("  " + info.getTitle());
		
		Log.e("yl005","position:"+position+" getView2"+System.currentTimeMillis());
		
		return convertView;
	}

	static class ViewHolder {
		public TextView tvDay;
		public TextView tvWeek;
		public TextView tvTitle;
		public TextView tvLevel;
	}
}
