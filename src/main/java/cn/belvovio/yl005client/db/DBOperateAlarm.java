/*
 * Stores per-courseware reminders in the alarm table, keyed by the pair of product id and
 * courseware id. Each static method opens its own DBHelper through
 * MicroAppContext.getAppContext(), so the Application's onCreate must have run first, and it
 * closes the database before returning. Write methods first call isCoursewareAlarmExist, which
 * opens and closes a separate connection, and then open a writable one, so the check and the write
 * are not one transaction. setCoursewareAlarm snapshots a PlanDetail that getPlanDetail can
 * rebuild later.
 */
package cn.belvovio.yl005client.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.belvovio.yl005client.app.MicroAppContext;
import cn.belvovio.yl005client.model.PlanDetail;

/**
 * 此类用于处理课件提醒的操作
 * */

public class DBOperateAlarm {
    private static final String Tag = "DBOperateAlarm";

    /**
     * Returns the stored title of the first matching row, or null when no reminder exists for the
     * pair.
     */
    public static String getCoursewareTitle(int productId, long coursewareId) {
        DBHelper dbHelper = new DBHelper(MicroAppContext.getAppContext());
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("alarm", new String[]{"coursewaretitle"},
                "productid=? and coursewareid=?",
                new String[]{String.valueOf(productId), String.valueOf(coursewareId)},
                null, null, null);
        String title = null;
        if (cursor != null && cursor.moveToNext()) {
            title = cursor.getString(0);
        }
        cursor.close();
        db.close();
        return title;
    }

    /**
     * Same lookup as getCoursewareTitle but returns the stored time string, or null when absent;
     * the text comes back as stored, without parsing.
     */
    public static String getAlarmTime(int productId, long coursewareId) {
        DBHelper dbHelper = new DBHelper(MicroAppContext.getAppContext());
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("alarm", new String[]{"time"},
                "productid=? and coursewareid=?",
                new String[]{String.valueOf(productId), String.valueOf(coursewareId)},
                null, null, null);
        String time = null;
        if (cursor != null && cursor.moveToNext()) {
            time = cursor.getString(0);
        }
        cursor.close();
        db.close();
        return time;
    }

    /**
     * Upserts by hand. An existing pair gets the new time and has is_read reset to 0 so the
     * reminder counts as unread again, and its other stored fields stay as they were. A new pair
     * gets a full row copied from pd.
     */
    public static void setCoursewareAlarm(PlanDetail pd, String time) {
        int productId = pd.getProductId();
        long coursewareId = pd.getId();
        boolean isExist = isCoursewareAlarmExist(pd.getProductId(), pd.getId());
        DBHelper dbHelper = new DBHelper(MicroAppContext.getAppContext());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (isExist) {
            ContentValues cv = new ContentValues();
            cv.put("time", time);
            cv.put("is_read", 0);
            db.update("alarm", cv, "productid=? and coursewareid=?",
                    new String[]{String.valueOf(productId), String.valueOf(coursewareId)});
        } else {
            ContentValues cv = new ContentValues();
            // These keys differ in case from the schema, which SQLite accepts because column names
            // are case-insensitive.
            cv.put("productId", productId);
            cv.put("coursewareId", coursewareId);
            cv.put("coursewareTitle", pd.getName());
            cv.put("time", time);
            cv.put("type", pd.getType());
            cv.put("webbrowsescore", pd.getWebBrowseScore());
            cv.put("iscompleted", pd.isCompleted());
            cv.put("score", pd.getScore());
            cv.put("ispass", pd.isPass());
            cv.put("rewardpeas", pd.getRewardPeas());
            cv.put("rewardskills", pd.getRewardSkills());
            cv.put("description", pd.getDescription());
            db.insert("alarm", null, cv);
        }
        db.close();
    }

    // 获取PlanDetail对象
    public static PlanDetail getPlanDetail(int productId, long coursewareId) {
        DBHelper dbHelper = new DBHelper(MicroAppContext.getAppContext());
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("alarm", new String[]{"coursewaretitle",
                        "type", "webbrowsescore", "iscompleted", "score", "ispass",
                        "rewardpeas", "rewardskills", "description"},
                "productid=? and coursewareid=?",
                new String[]{String.valueOf(productId), String.valueOf(coursewareId)},
                null, null, null);
        PlanDetail pd = null;
        if (cursor != null && cursor.moveToNext()) {
            // Product id and courseware id come from the arguments, not the row, because the query
            // selects only the other columns.
            pd = new PlanDetail();
            pd.setProductId(productId);
            pd.setId(coursewareId);
            pd.setName(cursor.getString(0));
            pd.setType(cursor.getInt(1));
            pd.setWebBrowseScore(cursor.getString(2));
            pd.setCompleted(cursor.getInt(3));
            pd.setScore(cursor.getString(4));
            pd.setPass(cursor.getInt(5));
            pd.setRewardPeas(cursor.getInt(6));
            pd.setRewardSkills(cursor.getInt(7));
            pd.setDescription(cursor.getString(8));
        }
        cursor.close();
        db.close();
        return pd;
    }

    /**
     * Only the presence of a row matters; the selected columns and the descending id order do not
     * affect the result.
     */
    public static boolean isCoursewareAlarmExist(int productId, long coursewareId) {
        DBHelper dbHelper = new DBHelper(MicroAppContext.getAppContext());
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("alarm", new String[]{"coursewaretitle, time"},
                "productid=? and coursewareid=?",
                new String[]{String.valueOf(productId), String.valueOf(coursewareId)},
                null, null, "id desc");
        boolean isExist = false;
        if (cursor != null && cursor.moveToNext()) {
            isExist = true;
        }
        cursor.close();
        db.close();
        return isExist;
    }

    /**
     * Logs the id, then deletes all rows for the pair; when none exist, nothing is deleted.
     */
    public static void deleteCoursewareAlarm(int productId, long coursewareId) {
        Log.i(Tag, "delete coursewareId is " + coursewareId);
        boolean isExist = isCoursewareAlarmExist(productId, coursewareId);
        DBHelper dbHelper = new DBHelper(MicroAppContext.getAppContext());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (isExist){
            db.delete("alarm", "productid=? and coursewareid=?",
                    new String[]{String.valueOf(productId), String.valueOf(coursewareId)});
        }
        db.close();
    }

    /**
     * Sets is_read to 1 on every row for the pair; setCoursewareAlarm resets it to 0 when the time
     * changes.
     */
    public static void setReadedCoursewareAlarm(int productId, long coursewareId) {
        boolean isExist = isCoursewareAlarmExist(productId, coursewareId);
        DBHelper dbHelper = new DBHelper(MicroAppContext.getAppContext());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (isExist) {
            ContentValues cv = new ContentValues();
            cv.put("is_read", 1);
            db.update("alarm", cv, "productid=? and coursewareid=?",
                    new String[]{String.valueOf(productId), String.valueOf(coursewareId)});
        }
        db.close();
    }

    /**
     * True only when the first matching row has is_read equal to 1; a missing row reads as false,
     * the same as unread.
     */
    public static boolean isCoursewareAlarmReaded(int productId, long coursewareId) {
        DBHelper dbHelper = new DBHelper(MicroAppContext.getAppContext());
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("alarm", new String[]{"is_read"},
                "productid=? and coursewareid=?",
                new String[]{String.valueOf(productId), String.valueOf(coursewareId)},
                null, null, null);
        boolean isRead = false;
        if (cursor != null && cursor.moveToNext() && cursor.getInt(0) == 1) {
            isRead = true;
        }
        cursor.close();
        db.close();
        return isRead;
    }
}
