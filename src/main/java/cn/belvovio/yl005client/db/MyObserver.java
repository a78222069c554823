/*
 * Wraps a ContentObserver so that callers only have to implement onDataChange. Building the object
 * registers it at once for a single URI, and unregister must be called when the owning screen is
 * destroyed, to detach it.
 */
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

	private Context mContext;
	private Observer observer;

	public MyObserver(Context mContext,Uri mUri){
		this.mContext = mContext;
		// new Handler() binds to the Looper of the constructing thread, so onDataChange runs on
		// that thread.
		observer = new Observer(new Handler());
		// false means changes to descendant URIs are not reported, only notifications for mUri
		// itself.
		mContext.getContentResolver().registerContentObserver(mUri, false,observer);
	}

	/**
	 * 注销观察者，创建它的页面销毁时调用
	 */
	public void unregister(){
		mContext.getContentResolver().unregisterContentObserver(observer);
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
