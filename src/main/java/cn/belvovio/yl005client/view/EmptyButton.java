/*
 * A button whose background is made transparent when it is inflated, so it catches clicks over
 * other content without being seen.
 */
package cn.belvovio.yl005client.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 透明按钮，菜单打开时盖在主内容上，点击后关闭菜单
 */
public class EmptyButton extends Button {

	public EmptyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.TRANSPARENT);
	}
}
