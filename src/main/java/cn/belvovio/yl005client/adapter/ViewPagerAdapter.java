/*
 * Pages through a fixed list of ready-made views, where each page is the view itself. The view is
 * added to the pager's container when the page is created and removed when the page is destroyed.
 * Because the view is its own page key, isViewFromObject needs only an identity check.
 */
package cn.belvovio.yl005client.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 帮助界面的翻页适配器，每页是一个现成的视图
 */
public class ViewPagerAdapter extends PagerAdapter {

	private Context context;
	private ArrayList<View> views;

	public ViewPagerAdapter(Context context, ArrayList<View> views) {
		this.context = context;
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view can have only one parent, so the same view must not appear twice in the list.
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
