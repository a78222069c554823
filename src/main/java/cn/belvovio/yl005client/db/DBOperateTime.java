/*
 * Reads and writes a single time string kept in row id 1 of the time table, which DBHelper seeds
 * with the text 'null'. updateTime overwrites that row, readTime and readDate read it back, and
 * isExistTime reports whether a real value has replaced the seed. The context comes from
 * MicroAppContext at construction, so the Application must be created before any instance.
 */
package cn.belvovio.yl005client.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.belvovio.yl005client.app.MicroAppContext;
import cn.belvovio.yl005client.utils.CommonUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 访问时间的数据库
 * */
public class DBOperateTime {
	private Context mContext=MicroAppContext.getAppContext();

	/**
	 * Adds a new row, which readTime never sees because it reads only id 1; updateTime is what
	 * changes the stored value.
	 */
	public void insetTime(String time){
		DBHelper dbHelper=new DBHelper(mContext);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		//将时间封装成一个contentValue
		values.put("time",time);
		db.insert("time",null,values);
		db.close();
	}

	public void updateTime(String time){
		DBHelper dbHelper=new DBHelper(mContext);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		//将时间封装成一个contentValue
		values.put("time", time);
		db.update("time", values, "id=?", new String[]{"1"});
		db.close();

	}

	public String readTime(){
		DBHelper dbHelper=new DBHelper(mContext);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor =db.query("time", new String[]{"time"}, "id=?", new String[]{"1"}, "null", null, null);
		String time=null;
		while (cursor.moveToNext()){
			time=cursor.getString(cursor.getColumnIndex("time"));
		}

		cursor.close();
		db.close();
		return time;
	}

	public Date readDate(){
		Date date=null;
		try {
			// Any exception from the conversion makes readDate return the current time instead.
			date = CommonUtils.string2Date(readTime());
		}catch (Exception e){
			date= Calendar.getInstance().getTime();
		}
		return date;
	}

	public boolean isExistTime(){
		DBHelper dbHelper=new DBHelper(mContext);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor =db.query("time",new String[]{"time"}, "id=?", new String[]{"1"}, "null", null, null);
		String time=null;
		while (cursor.moveToNext()){
			time=cursor.getString(cursor.getColumnIndex("time"));
		}
		if (time==null||"null".equals(time)){
			cursor.close();
			db.close();
			return false;
		}
		cursor.close();
		db.close();
		return true;
	}

}
