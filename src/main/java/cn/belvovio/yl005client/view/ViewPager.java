/*
 * Subclasses the support ViewPager and only passes the inflation constructor through, so it
 * behaves exactly like its parent.
 */
package cn.belvovio.yl005client.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 月历界面的翻页控件
 */
public class ViewPager extends android.support.v4.view.ViewPager {

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
