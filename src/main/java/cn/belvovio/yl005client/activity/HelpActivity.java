/*
 * Shows a swipeable help guide made of five background images and a final inflated page whose
 * button ends it. When launched with the first-run page marker, that button opens the login screen
 * before closing; otherwise it only closes this screen.
 */
package cn.belvovio.yl005client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.belvovio.yl005client.R;
import cn.belvovio.yl005client.adapter.ViewPagerAdapter;
import cn.belvovio.yl005client.utils.Constants;

import java.util.ArrayList;

/**
 * 帮助界面，其中包含登陆界面和应用介绍界面
 */
public class HelpActivity extends Activity{

	private ViewPager viewPager;						// 滑动的布局
	private ViewPagerAdapter adapter;					// 适配器
	private ArrayList<View> views;						// 子视图
	/**
	 * Taken from the "help_page" extra, or -1 when absent; only the last page's button reads it.
	 */
	private int pageIndex = -1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
	}

	/**
	 * 初始化界面
	 */
	private void initUI(){
		pageIndex = getIntent().getIntExtra("help_page", -1);
		setContentView(R.layout.layout_setting_help);
		viewPager = (ViewPager)findViewById(R.id.vp_show);
		
		
		views = new ArrayList<View>();
		views.add(getImageView(R.drawable.bg_help_1));
		views.add(getImageView(R.drawable.bg_help_2));
		views.add(getImageView(R.drawable.bg_help_3));
		views.add(getImageView(R.drawable.bg_help_4));
		views.add(getImageView(R.drawable.bg_help_5));
		// Page order follows insertion: indexes 0 to 4 are the images and index 5 is the closing
		// page.
		views.add(getLayoutView(R.layout.layout_setting_help_last));
		adapter = new ViewPagerAdapter(this,views);
		viewPager.setAdapter(adapter);
	}
	
	/**
	 * 根据资源ID，获取ImageView的方法
	 * @param id		要获取的图片
	 * @return			ImageView对象
	 */
	private View getImageView(int id){
		ImageView iv = new ImageView(this);
		iv.setBackgroundResource(id);
		return iv;
	}
	
	/**
	 * 根据资源ID，获取View的方法
	 * @param id 要获取的View
	 * @return View对象
	 */
	private View getLayoutView(int id){
		// Inflated with the application context and no parent, then its btn_show button gets the
		// handler that ends the guide.
		View view = View.inflate(getApplicationContext(), id, null);
		Button btnNext = (Button) view.findViewById(R.id.btn_show);
		btnNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the first-run launch goes on to login; both paths end by finishing this
				// activity.
				if(pageIndex==Constants.HELP_FIRST_PAGE){
				Intent intent = new Intent(HelpActivity.this,LoginActivity.class);
				HelpActivity.this.startActivity(intent);
				HelpActivity.this.finish();
				}
				HelpActivity.this.finish();
			}
		});
		return view;
	}

}
