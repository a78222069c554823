package cn.belvovio.yl005client.db;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

/**
 * 自定义观察者
 *	注册观察的方法为：MyObserver Object =new MyObserver(context,uri);
 *	具体使用的时候需要实现onDataChange()方法
 */
public abstract class MyObserver {

	public MyObserver(Context mContext,Uri mUri){
		mContext.getContentResolver().registerContentObserver(mUri, false,new Observer(new Handler()));
	}
	
	/**
	 * 内部内继承一个ContentObserver，内部类可直接复写ContentObserver的onchange回调方法，拓展性较强
	 */
	private class Observer extends ContentObserver{

		public Observer(Handler handler) {
			super(handler);
		}
		@Override
		public void onChange(boolean selfChange) {
			onDataChange();
		}
		
	}
	
	public abstract void onDataChange();
}
