/*
 * Header bar with a back image, an optional action image and a title, filled in from the topbar
 * XML attributes. Giving a background resource for the right image also makes that image visible;
 * without one, it keeps the visibility set by the layout. Clicks are handled only after initTopBar
 * is called with callbacks for the two images.
 */
package cn.belvovio.yl005client.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvovio.yl005client.R;
import cn.belvovio.yl005client.interfaces.ITopBarMethod;

/**
 * 自定义头部资源
 */
public class TopBarView extends FrameLayout {
	
	private ImageView ivReturn;
	private ImageView ivOperator;
	private TextView tvTitle;

	public TopBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = LayoutInflater.from(context).inflate(R.layout.inc_headline, null);
		ivReturn = (ImageView) view.findViewById(R.id.iv_headline_left);
		ivOperator = (ImageView) view.findViewById(R.id.iv_headline_right);
		tvTitle = (TextView) view.findViewById(R.id.tv_headline_title);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.topbar);
		tvTitle.setText(array.getString(R.styleable.topbar_text));
		
		// 0 is the default when an attribute is absent, so only positive ids are applied.
		int bgLeft = array.getResourceId(R.styleable.topbar_bgLeft, 0);
		int bgRight = array.getResourceId(R.styleable.topbar_bgRight, 0);
		// Recycled right after the reads, because the array is not used again.
		array.recycle();
		if(bgLeft>0){
			ivReturn.setBackgroundResource(bgLeft);
		}
		if(bgRight>0){
			ivOperator.setVisibility(View.VISIBLE);
			ivOperator.setBackgroundResource(bgRight);
		}
		addView(view);
	}
	/**
	 * 初始化TopBar
	 */
	public void initTopBar(final ITopBarMethod topBarMethod){
		// Calling this again replaces both listeners.
		ivReturn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				topBarMethod.setOnReturn();
			}
		});
		
		ivOperator.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				topBarMethod.setOnOperator();
			}
		});
	}
	
	/**
	 * 设置operator不可见
	 */
	public void setOperatorInvisible(){
		// GONE also frees the layout space the image used.
		ivOperator.setVisibility(View.GONE);
	}
	
	/**
	 * 设置标题名称
	 */
	public void setTitle(String strTitle){
		tvTitle.setText(strTitle);
	}
}
