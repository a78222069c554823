/*
 * Handles the two broadcasts of a courseware alarm. When the alarm fires, it posts a notification;
 * when that notification is tapped, it opens AlarmDetailActivity. The notification's PendingIntent
 * carries the second action with the same productId and coursewareId, which chains the two steps.
 * Broadcasts for a product other than the one stored in the "yl005" preferences are dropped.
 */
package cn.belvovio.yl005client.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import cn.belvovio.yl005client.R;
import cn.belvovio.yl005client.activity.AlarmDetailActivity;
import cn.belvovio.yl005client.app.MicroAppContext;
import cn.belvovio.yl005client.db.DBOperateAlarm;
import cn.belvovio.yl005client.utils.NotificationUtils;

import java.util.Random;

/**
 * 描述：用于处理接收到的闹钟信号
 */
public class AlarmReceiver extends BroadcastReceiver {
    private static final String Tag = "AlarmReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(Tag, "onReceive");
        // -1 is the marker for a missing extra.
        int productId = intent.getIntExtra("productId", -1);
        long coursewareId = intent.getLongExtra("coursewareId", -1);

        SharedPreferences sharedPreferences = MicroAppContext.getAppContext().getSharedPreferences("yl005", Context.MODE_PRIVATE);
        int curProductId = sharedPreferences.getInt("productId", -1);

        Log.i(Tag, "productId is " + productId);
        Log.i(Tag, "coursewareId is " + coursewareId);
        // Proceeds if at least one extra is present. If productId is missing, it is -1 and passes
        // the next check only when no product is stored either.
        if (productId != -1
                || coursewareId != -1) {
            // An alarm scheduled under a different product than the current one is ignored.
            if (curProductId != productId) {
                return;
            }

            if ("action.alarm.cn.bdqn.yl005client".equals(intent.getAction())) {
                Resources res = context.getResources();
                // The courseware title is inserted into the notification's content string.
                String title = DBOperateAlarm.getCoursewareTitle(productId, coursewareId);
                Intent notiIntent = new Intent("action.alarm.finish.cn.bdqn.yl005client");
                notiIntent.putExtra("productId", productId);
                notiIntent.putExtra("coursewareId", coursewareId);

                // A random request code from 0 to 999 means separate alarms usually get distinct
                // PendingIntents, each carrying its own extras; one that is reused takes the new ones.
                int id = new Random().nextInt(1000);
                PendingIntent pIntent = PendingIntent.getBroadcast(context, id, notiIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                // The notification id is the courseware id narrowed to int.
                NotificationUtils.makeNotify((int) coursewareId, res.getString(R.string.alarm_tiker_text), res.getString(R.string.alarm_notification_title),
                        res.getString(R.string.alarm_notification_content, title), pIntent);
            } else if ("action.alarm.finish.cn.bdqn.yl005client".equals(intent.getAction())) {
                Intent activityIntent = new Intent(context, AlarmDetailActivity.class);
                // NEW_TASK is required because the activity is started from a receiver context
                // rather than from an activity.
                activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activityIntent.putExtra("productId", productId);
                activityIntent.putExtra("coursewareId", coursewareId);
                context.startActivity(activityIntent);
            }
        }
    }
}
