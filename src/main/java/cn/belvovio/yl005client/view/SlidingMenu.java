/*
 * Holds two children: the menu, laid out to the left of x=0 and three quarters of the display
 * width wide, and the content, which fills the view. The menu opens or closes by animating the
 * whole group's horizontal scroll with a Scroller, and computeScroll moves one step per draw until
 * the Scroller finishes. setDisplayWidth must be called before measuring, because a width of 0
 * makes the menu 0 wide.
 */
package cn.belvovio.yl005client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 主界面的滑动菜单：左边是设置菜单，中间是主内容。
 * showLeftView 以滚动的方式打开或关闭菜单，showRightView 关闭菜单。
 */
public class SlidingMenu extends ViewGroup {

	private static final int SCROLL_DURATION = 300;
	private Scroller scroller;
	private View leftView;
	private View centerView;
	private int displayWidth;
	private boolean showLeft = false;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	public void setDisplayWidth(int displayWidth) {
		this.displayWidth = displayWidth;
	}

	public void setLeftView(View view) {
		leftView = view;
		addView(view);
	}

	public void setCenterView(View view) {
		centerView = view;
		addView(view);
	}

	/**
	 * 菜单宽度为屏幕宽度的四分之三
	 */
	private int getMenuWidth() {
		// Integer division rounds down. For example, 1080 gives 810, and 1081 gives 3243 / 4 =
		// 810.
		return displayWidth * 3 / 4;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		if (leftView != null) {
			leftView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY), height);
		}
		if (centerView != null) {
			centerView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// 菜单在中间内容的左侧，滚动到负的菜单宽度时显示菜单
		if (leftView != null) {
			// The right edge of the menu sits at x=0, so it stays off-screen until the scroll
			// reaches minus the menu width.
			leftView.layout(-getMenuWidth(), 0, 0, b - t);
		}
		if (centerView != null) {
			centerView.layout(0, 0, r - l, b - t);
		}
	}

	/**
	 * 打开或关闭左边的菜单
	 */
	public void showLeftView() {
		showLeft = !showLeft;
		scrollToMenu();
	}

	/**
	 * 关闭菜单，显示主内容
	 */
	public void showRightView() {
		showLeft = false;
		scrollToMenu();
	}

	private void scrollToMenu() {
		int toX = showLeft ? -getMenuWidth() : 0;
		// The scroll starts from the current position, so a toggle during an animation turns back
		// from where it is. For example, closing at -400 scrolls +400 back to 0.
		scroller.startScroll(getScrollX(), 0, toX - getScrollX(), 0, SCROLL_DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	public boolean isShowLeft() {
		return showLeft;
	}

	public boolean isScrollFinished() {
		// computeScroll is called before the check, so asking also moves the view by one step.
		computeScroll();
		return scroller.isFinished();
	}
}
