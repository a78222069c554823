/*
 * Pages through months in a ViewPager, creating a new MonthFragment for each page. The page count
 * comes from Constants.VIEW_PAGER_MONTH_COUNT.
 */
package cn.belvovio.yl005client.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import cn.belvovio.yl005client.fragment.MonthFragment;
import cn.belvovio.yl005client.utils.Constants;

public class PlanFragmentAdapter extends FragmentStatePagerAdapter{
	private final static String Tag = "PlanFragmentAdapter"; 
	
	public PlanFragmentAdapter(FragmentManager fm){
		super(fm);
		
	}
	
	@Override
	public Fragment getItem(int position) {
		// Position 24 maps to offset 0, position 23 to -1 and position 25 to +1.
		Log.i(Tag, "position = " + position);
		// month offset relative to the middle page
		return new MonthFragment(position-24);
	}
 
     
	@Override
	public int getCount() {		
		
		return Constants.VIEW_PAGER_MONTH_COUNT;
	}
   
}
