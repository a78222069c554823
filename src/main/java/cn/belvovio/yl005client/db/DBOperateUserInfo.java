/*
 * Reads and writes rows of the local userinfo table, keyed by uid. Each method builds a new
 * DBHelper, opens the database, does one insert, query or update, and closes the database before
 * returning, so no connection is kept between calls. Login code calls isInDataBase to choose
 * between saveUserInfo for a first insert and updateUserInfo for later changes. readUserInfo and
 * getUpdateTime read one user's stored row back.
 */
package cn.belvovio.yl005client.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.belvovio.yl005client.model.User;

/**
 * 用向数据库的userinfo表插入，修改，查询用户数据
 */
public class DBOperateUserInfo {

	/**
	 * Context used only to build a new DBHelper on each call.
	 */
	private Context mContext;

	public DBOperateUserInfo(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * 保存用户信息到数据库
	 */
	public void saveUserInfo(User user) {
		DBHelper dbHelper = new DBHelper(mContext);
		SQLiteDatabase dataBase =dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("uid", user.getuId());
		values.put("unickname",user.getUerNick());
		values.put("utype", user.getuType());
		values.put("sid", user.getSchoolId());
		values.put("sname", user.getSchoolName());
		// user.getProducts() must not be null, because its size is stored as pnum; the product
		// rows themselves are not written here.
		values.put("pnum", user.getProducts().size());
		values.put("choicepid", user.getChicePid());
		values.put("passport", user.getPassport());
		values.put("updatetime", user.getUpdateTime());
		// Nothing here checks for an existing row with this uid, so callers such as the login code
		// call isInDataBase first.
		dataBase.insert("userinfo", null, values);
		dataBase.close();
	}
	
	/**
	 * 从本地数据库获取用户信息
	 */
	public User readUserInfo(int uid){
		DBHelper dbHelper = new DBHelper(mContext);
		SQLiteDatabase dataBase =dbHelper.getReadableDatabase();
		Cursor cursor = dataBase.query("userinfo", new String[]{"unickname",
				"utype","pnum","choicepid","sid","sname",
				"phone","mail","urealname",
				"jbean","skillvalue","title",
				"passport","onlinetime","medal"}, "uid=?", new String[]{String.valueOf(uid)}, null, null, null);
		// If no row matches, the User comes back with only its constructor defaults and no uid
		// set; if several rows match, each pass overwrites the fields, so the last row wins.
		User user = new User();
		while(cursor.moveToNext()){
			String nickname = cursor.getString(cursor.getColumnIndex("unickname"));
			int userType = cursor.getInt(cursor.getColumnIndex("utype"));
			int productNum = cursor.getInt(cursor.getColumnIndex("pnum"));
			int choiceId = cursor.getInt(cursor.getColumnIndex("choicepid"));
			int schoolId = cursor.getInt(cursor.getColumnIndex("sid"));
			String sName = cursor.getString(cursor.getColumnIndex("sname"));
			String phone = cursor.getString(cursor.getColumnIndex("phone"));
			String mail = cursor.getString(cursor.getColumnIndex("mail"));
			String urealname = cursor.getString(cursor.getColumnIndex("urealname"));
			String title = cursor.getString(cursor.getColumnIndex("title"));
			int jbean = cursor.getInt(cursor.getColumnIndex("jbean"));
			int skillvalue = cursor.getInt(cursor.getColumnIndex("skillvalue"));
			String passport = cursor.getString(cursor.getColumnIndex("passport"));
			String onlineTime = cursor.getString(cursor.getColumnIndex("onlinetime"));
			String medal = cursor.getString(cursor.getColumnIndex("medal"));
			user.setChicePid(choiceId);
			user.setJbBean(jbean);
			user.setProductNum(productNum);
			user.setSchoolId(schoolId);
			user.setSchoolName(sName);
			user.setSkillValue(skillvalue);
			user.setTitle(title);
			user.setUerNick(nickname);
			// uid comes from the argument rather than the cursor, because the query does not
			// select that column.
			user.setuId(uid);
			user.setuType(userType);
			user.setPhone(phone);
			user.setMail(mail);
			user.setUrealname(urealname);
			user.setPassport(passport);
			user.setOnlineTime(onlineTime);
			user.setMedal(medal);
		}
		cursor.close();
		dataBase.close();
		return user;
	}
	
	/**
	 * 获取用户信息的最后更新时间
	 */
	public String getUpdateTime (int uid){
		DBHelper dbHelper = new DBHelper(mContext);
		SQLiteDatabase dataBase =dbHelper.getReadableDatabase();
		// Stays null when no row matches uid; if several rows match, the last one read wins.
		String upDateTime = null;
		Cursor cursor = dataBase.query("userinfo", new String[]{"updatetime"},
				"uid=?", new String[] { String.valueOf(uid) }, null,null, null);
		while (cursor.moveToNext()) {
			upDateTime = cursor.getString(cursor.getColumnIndex("updatetime"));
		}
		cursor.close();
		dataBase.close();
		return upDateTime;
	}
	
	/**
	 * 检测该用户是否在数据库里用户表里面
	 * @param uid 
	 */
	public boolean isInDataBase(int uid){
		DBHelper dbHelper = new DBHelper(mContext);
		SQLiteDatabase dataBase =dbHelper.getReadableDatabase();
		String unickname = null;
		Cursor cursor = dataBase.query("userinfo", new String[]{"unickname"}, "uid=?", new String[]{String.valueOf(uid)}, null, null, null);
		while(cursor.moveToNext()){
			unickname = cursor.getString(cursor.getColumnIndex("unickname"));
		}
		// A nickname stored as the text "null" counts as absent, the same as having no row or a
		// SQL NULL. For example, a row whose unickname is "null" makes this return false.
		if(unickname == null || "null".equals(unickname)){cursor.close();;dataBase.close();return false;}
		cursor.close();
		dataBase.close();
		return true;
	}
	
	/**
	 * 修改数据库用户信息
	 * @param values
	 * @param uid
	 */
	public void updateUserInfo(ContentValues values,int uid){
		DBHelper dbHelper = new DBHelper(mContext);
		SQLiteDatabase dataBase =dbHelper.getWritableDatabase();
		// Only the columns present in values change, and every row with this uid is updated.
		dataBase.update("userinfo", values, "uid=?",new String[]{String.valueOf(uid)});
		
		dataBase.close();
	}

}
