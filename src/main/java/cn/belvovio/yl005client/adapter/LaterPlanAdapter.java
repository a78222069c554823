/*
 * Fills a list view with one row per map in the list, and each row shows only that map's
 * "dayCname" value in its tv_list_plan text view. getView inflates item_later_list only when no
 * recycled row is offered. Otherwise it rewrites the text of the recycled row, so every row passed
 * back in must come from that layout.
 */
package cn.belvovio.yl005client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.belvovio.yl005client.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 滞后计划列表的适配器，每行显示一天的日期（dayCname）
 */
public class LaterPlanAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Map<String, String>> list;

	public LaterPlanAdapter(Context context, ArrayList<Map<String, String>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so an item's id changes when rows are added or removed
		// before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_later_list, null);
		}
		TextView tvPlan = (TextView) convertView.findViewById(R.id.tv_list_plan);
		// A map without the key yields null, and the text view then shows empty text.
		tvPlan.setText(list.get(position).get("dayCname"));
		return convertView;
	}
}
