/*
 * Logs every uncaught exception under the "yl005" tag with the thread's name. It then passes the
 * exception on to the default handler that existed when the single instance was built, or prints
 * it to standard error if there was none. The handler is captured in the constructor, so it never
 * refers to this instance, which would loop forever.
 */
package cn.belvovio.yl005client.exception;

import android.util.Log;

/**
 * 全局未捕获异常处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "yl005";
	private static CrashHandler instance;

	/**
	 * The default handler in place when the instance was created, before MicroAppContext
	 * installs this one.
	 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	/**
	 * The method is synchronized so that two threads calling it at once cannot each build an
	 * instance and capture different defaults.
	 */
	public static synchronized CrashHandler getInstantce() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// 记录异常
		Log.e(TAG, "uncaught exception in thread " + thread.getName(), ex);
		// 交给原来的处理器
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			// With no earlier default handler, ThreadGroup would have printed it like this.
			System.err.print("Exception in thread \"" + thread.getName() + "\" ");
			ex.printStackTrace(System.err);
		}
	}
}
