/*
 * Month view: a ViewPager of month pages in which page 24 is the current month, under a title
 * naming the month of the selected page. The page-change listener keeps curPosition, rewrites the
 * title and asks the affected MonthFragment to redraw while the user scrolls. A result from a task
 * detail screen is handed back to this activity's caller.
 */
package cn.belvovio.yl005client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.widget.TextView;

import cn.belvovio.yl005client.R;
import cn.belvovio.yl005client.adapter.PlanFragmentAdapter;
import cn.belvovio.yl005client.db.DBOperateTime;
import cn.belvovio.yl005client.fragment.MonthFragment;
import cn.belvovio.yl005client.interfaces.ITopBarMethod;
import cn.belvovio.yl005client.view.TopBarView;
import cn.belvovio.yl005client.view.ViewPager;

import java.util.Calendar;

public class MonthActivity extends FragmentActivity {

	private static final String Tag = "MonthActivity";
	private ViewPager mViewPager;
	/**
	 * Index of the selected page; it stays 0 until the first onPageSelected call.
	 */
	private int curPosition;
	private TextView tvMonth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_month);
		initScreenView();
	}

	private void initScreenView() {
		tvMonth = (TextView) findViewById(R.id.tv_month);
		tvMonth.setText(monthFormat(Calendar.getInstance()));
		TopBarView topBarView = (TopBarView) findViewById(R.id.ly_topbar);
		topBarView.initTopBar(new ITopBarMethod() {

			@Override
			public void setOnReturn() {
				MonthActivity.this.finish();
			}

			@Override
			public void setOnOperator() {
			}
		});
		mViewPager = (ViewPager) findViewById(R.id.vPager);
		planFragmentAdapter = new PlanFragmentAdapter(
				getSupportFragmentManager());
		mViewPager.setAdapter(planFragmentAdapter);
		// Keeps three pages on each side of the current one in memory.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				curPosition = position;
				Calendar calendar = Calendar.getInstance();
				DBOperateTime operateTime = new DBOperateTime();
				calendar.setTime(operateTime.readDate());
				// 第24页对应当前月份
				int num = position - 24;
				calendar.add(Calendar.MONTH, num);
				tvMonth.setText(monthFormat(calendar));
				PagerAdapter pagerAdapter = mViewPager.getAdapter();
				MonthFragment fragment = (MonthFragment) pagerAdapter
						.instantiateItem(mViewPager, position);
				if (fragment != null) {
					fragment.updateFragmentView();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				PagerAdapter pagerAdapter;
				MonthFragment fragment;
				// A position below curPosition means the previous page is coming in from the left;
				// otherwise the page after curPosition is notified. The offset, from 0 up to just
				// under 1, is scaled to a step from 0 to 15; for example 0.5 gives 8.
				if (position < curPosition) {
					pagerAdapter = mViewPager.getAdapter();
					fragment = (MonthFragment) pagerAdapter.instantiateItem(
							mViewPager, position);
					if (fragment != null) {
						fragment.updateScrollingFromLeft((int) (positionOffset * 16));
					}
				} else {
					pagerAdapter = mViewPager.getAdapter();
					fragment = (MonthFragment) pagerAdapter.instantiateItem(
							mViewPager, curPosition + 1);
					if (fragment != null) {
						fragment.updateScrollingFromRight((int) (positionOffset * 16));
					}
				}
				Log.i(Tag, "position is " + position);
				Log.i(Tag, "position offset is " + positionOffset);
				Log.i(Tag, "position offset pixels is " + positionOffsetPixels);
				Log.i(Tag, "              ");
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		mViewPager.setCurrentItem(24);
	}

	private String monthFormat(Calendar calendar) {
		int iMonth = calendar.get(Calendar.MONTH);
		// Calendar.MONTH runs from 0 to 11, so the month array needs twelve entries.
		String strMonth = getResources().getStringArray(R.array.month)[iMonth];
		return strMonth
				+ getResources().getString(R.string.month_calendar_title);
	}

	PlanFragmentAdapter planFragmentAdapter;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the result code to this activity's caller and closes, so a kick-out result from
		// the task screen reaches the caller.
		if (MainActivity.TASK_DETAIL_REQUEST == requestCode) {
			setResult(resultCode);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
