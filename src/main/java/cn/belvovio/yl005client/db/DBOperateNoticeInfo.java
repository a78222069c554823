/*
 * Keeps notices in the notice table per user and target type, with flag and isshow columns that
 * default to 0 on insert. saveNoticeInfo stores a notice and updateNoticeInfo applies any column
 * values to it. readNoticeNewNum counts rows where both flag and isshow are 0, and
 * readDateNoticeInfos lists rows where isshow is 0. Every method opens a fresh DBHelper on the
 * constructor's context and closes the database before returning.
 */
package cn.belvovio.yl005client.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.belvovio.yl005client.model.NoticeInfo;

import java.util.ArrayList;

/**
 * 此类用于实现对通知表的操作
 */
public class DBOperateNoticeInfo {
	private Context mContext;

	public DBOperateNoticeInfo(Context context) {
		mContext = context;
	}

	/**
	 * 数据中获取未读通知的数目
	 */
	public int readNoticeNewNum(int uid, int targetType) {
		// Counts by stepping through the cursor rather than with COUNT; the nid desc order has no
		// effect on the count.
		int num = 0;
		DBHelper mHelper = new DBHelper(mContext);
		SQLiteDatabase database = mHelper.getReadableDatabase();
		Cursor cursor = database.query("notice", new String[] { "nid" },"uid=? and targettype=? and flag=0 and isshow=0",new String[]{String.valueOf(uid),String.valueOf(targetType)} ,null, null, "nid desc");
		while (cursor.moveToNext()) {
			num++;
		}
		cursor.close();
		database.close();
		return num;
	}

	/**
	 * 判断是否在数据库中存在
	 */
	public boolean isInDataBase(int nid,int uid) {
		boolean result = false;
		DBHelper mHelper = new DBHelper(mContext);
		SQLiteDatabase database = mHelper.getReadableDatabase();
		Cursor cursor = database.query("notice", new String[]{"nid"},
				"nid=? AND uid=?", new String[]{String.valueOf(nid),String.valueOf(uid)}, null, null, null);
		// Any matching row sets true; the loop only drains the cursor.
		while(cursor.moveToNext()){
			result = true;
		}
		cursor.close();
		database.close();
		return result;
	}
	/**
	 * 创造notificationinfo
	 */
	public void saveNoticeInfo(NoticeInfo noticeInfo) {
		// 创建一个数据库查询对象
		DBHelper mHelper = new DBHelper(mContext);
		// There is no existence check here, so saving the same nid twice for one uid adds a second
		// row; isInDataBase can be checked first.
		SQLiteDatabase database = mHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// 将通知对象封装成ContentValues对象
		values.put("uid", noticeInfo.getUid());
		values.put("nid", noticeInfo.getId());
		values.put("targettype", noticeInfo.getTargetType());
		values.put("title", noticeInfo.getTitle());
		values.put("level", noticeInfo.getLevel());
		values.put("createtime", noticeInfo.getCreateTime());
		values.put("endtime", noticeInfo.getEndTime());
		values.put("content", noticeInfo.getContent());
		// 将对应的信息插入到数据库的表中
		database.insert("notice", null, values);
		database.close();
	}

	/**
	 * 修改通知的状态
	 */
	public int updateNoticeInfo(ContentValues values, int nid, int uid) {
		DBHelper mHelper = new DBHelper(mContext);
		SQLiteDatabase database = mHelper.getWritableDatabase();
		// Returns the number of rows changed, which is 0 when no notice matches both nid and uid.
		int num = database.update("notice", values, "nid=? and uid=?",
				new String[] { String.valueOf(nid), String.valueOf(uid) });
		database.close();
		return num;
	}

	/**
	 * 删除通知表中固定id的记录
	 */
	public int deleteNoticeInfo(int nid) {
		DBHelper mHelper = new DBHelper(mContext);
		SQLiteDatabase database = mHelper.getWritableDatabase();
		// Matches on nid alone, so it removes that notice for every uid and returns how many rows
		// were deleted.
		int num = database.delete("notice", "nid=?",
				new String[] { String.valueOf(nid) });
		database.close();
		return num;
	}
	/**
	 * 从系统数据库中得到系统通知数据
	 */
	public ArrayList<NoticeInfo> readDateNoticeInfos(int uid,int targetType) {
		ArrayList<NoticeInfo> noticeInfos = new ArrayList<NoticeInfo>();
		DBHelper mHelper = new DBHelper(mContext);
		SQLiteDatabase database = mHelper.getReadableDatabase();
		Cursor cursor = database.query(
				"notice",
				new String[] { "nid", "targettype", "title", "level",
						"createtime", "endtime", "content","flag" },
				"uid=? and targettype=? and isshow=0", new String[] { String.valueOf(uid),String.valueOf(targetType) },
				null, null, "nid desc");
		// Rows whose isshow is not 0 are left out. flag is copied into each NoticeInfo so flagged
		// notices can be told apart, and uid comes from the argument, not the row.
		while (cursor.moveToNext()) {
			NoticeInfo noticeInfo = new NoticeInfo();
			int nid = cursor.getInt(cursor.getColumnIndex("nid"));
			int targettype = cursor.getInt(cursor.getColumnIndex("targettype"));
			String title = cursor.getString(cursor.getColumnIndex("title"));
			int level = cursor.getInt(cursor.getColumnIndex("level"));
			String createTime = cursor.getString(cursor
					.getColumnIndex("createtime"));
			String endTime = cursor.getString(cursor.getColumnIndex("endtime"));
			String content = cursor.getString(cursor.getColumnIndex("content"));
			int flag = cursor.getInt(cursor.getColumnIndex("flag"));
			noticeInfo.setUid(uid);
			noticeInfo.setId(nid);
			noticeInfo.setTargetType(targettype);
			noticeInfo.setLevel(level);
			noticeInfo.setTitle(title);
			noticeInfo.setCreateTime(createTime);
			noticeInfo.setEndTime(endTime);
			noticeInfo.setContent(content);
			noticeInfo.setFlag(flag);
			noticeInfos.add(noticeInfo);
		}
		cursor.close();
		database.close();
		return noticeInfos;
	}
}
