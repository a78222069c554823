/*
 * Abstract activity base whose subclasses must handle a network error.
 */
package cn.belvovio.yl005client.activity;

import android.app.Activity;

/**
 * 监控activity的抽象父类，保持了统一指向
 */
public abstract class ObserveActivity extends Activity {
	public abstract void netError();
}
