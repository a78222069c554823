/*
 * Builds and posts one status-bar notification through the app context. Sound and vibration follow
 * the user's stored switches, and tapping the notification fires the given PendingIntent.
 */
package cn.belvovio.yl005client.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;

import cn.belvovio.yl005client.R;
import cn.belvovio.yl005client.app.MicroAppContext;

public class NotificationUtils {
	/**
	 * 创建通知
	 * @param coursewareId 课件id
	 * @param tickerText 通知栏标题
	 * @param title 通知标题
	 * @param text 通知内容
	 * @param intent 通知响应的intent
	 */
	public static void makeNotify(int coursewareId, String tickerText, String title, String text, PendingIntent intent) {
		NotificationManager notificationManager = (NotificationManager) MicroAppContext
				.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		notification.tickerText = tickerText;// 通知首次出现在通知栏，带上升动画效果的
		notification.icon = R.drawable.ic_logo;// 通知的小图标(以Android5.0为例，通知出现后，左边的图标形成一个background来显示它,这时将变为一个纯Alpha图层,而且不起效果)
		// When sound is on, it plays on the alarm stream, so it follows the alarm volume rather
		// than the notification volume.
		notification.audioStreamType = AudioManager.STREAM_ALARM;// 通知声音按闹钟音频流播放
		SharedPreferences sp = MicroAppContext.getAppContext()
				.getSharedPreferences(Constants.PREFERENCE,
						Context.MODE_PRIVATE);
		boolean isSound = sp.getBoolean("sound", true);
		boolean isVibrate = sp.getBoolean("vibrate", true);
		// Both switches default to true when unset. With both off, defaults stays 0 and the
		// notification neither sounds nor vibrates.
		if (isSound && isVibrate) {
			notification.defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND;
		} else if (isSound) {
			notification.defaults = Notification.DEFAULT_SOUND;
		} else if (isVibrate) {
			notification.defaults = Notification.DEFAULT_VIBRATE;
		}
		notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;// 点击通知后自动清除
		notification.extras.putCharSequence(Notification.EXTRA_TITLE, title);
		notification.extras.putCharSequence(Notification.EXTRA_TEXT, text);
		notification.contentIntent = intent;
		// coursewareId serves as the notification id, so a later notification for the same
		// courseware replaces the earlier one instead of adding another.
		notificationManager.notify(coursewareId, notification);
	}
}
