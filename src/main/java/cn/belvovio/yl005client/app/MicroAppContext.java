/*
 * Application subclass that stores the application context statically on create and installs
 * CrashHandler for uncaught exceptions; the static methods need onCreate to have run first.
 */
package cn.belvovio.yl005client.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import cn.belvovio.yl005client.exception.CrashHandler;

public class MicroAppContext extends Application {
	private static Context context;
	private static int uid = 0;
	@Override
	public void onCreate() {
		super.onCreate();
		context= getApplicationContext();
		Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstantce());
	}
	public static Context getAppContext() {
		return context;
	}
	
	public static int getUID() {
		// A stored -1 (missing key) stays below 1, so preferences are reread until setUID stores a
		// positive id.
		if (uid < 1) {
			SharedPreferences sp = context.getSharedPreferences("yl005", Context.MODE_PRIVATE);
			uid = sp.getInt("uid",-1);
		}
		return uid;
	}
	
	public static void setUID(int _uid) {
		uid = _uid;
		SharedPreferences sp = context.getSharedPreferences("yl005", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt("uid",uid);
		edit.commit();
	}
	
}
