/*
 * Creates and versions the SQLite file microinfo.db, which every DBOperate class opens through a
 * new DBHelper per call. onCreate builds all tables on first open and seeds the time table's
 * single row. onUpgrade runs when the stored version is below VERSION and rebuilds only the alarm
 * table.
 */
package cn.belvovio.yl005client.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade on existing installs instead of
	 * onCreate.
	 */
	private static final int VERSION = 2;
    private static final String NAME = "microinfo.db";

    public DBHelper(Context context) {
        super(context,NAME, null, VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS userinfo (id integer primary key autoincrement," +
                "uid integer,passport varchar(30),unickname varchar(30),utype integer,pnum integer," +
                "choicepid integer,sid integer,sname varchar(30),phone varchar(30),mail varchar(30),urealname varchar(30), " +
                "jbean integer,skillvalue integer,title varchar(30),onlinetime varchar(20)," +
                "medal varchar(30), updatetime varchar(30))");
        db.execSQL("CREATE TABLE IF NOT EXISTS product(id integer primary key autoincrement,uid integer," +
                "pid integer,pname varchar(30),ptype integer,invalidate varchar(20)," +
                "awayfrominvalidate integer,progress double,state integer)");
        db.execSQL("CREATE TABLE IF NOT EXISTS time(id integer primary key autoincrement,time varchar(20))");
        // Seeds row id 1 with the text 'null'. DBOperateTime only ever reads and updates id 1, and
        // isExistTime treats this text as meaning no time is stored yet.
        db.execSQL("insert into time('time') values('null')");

        /**
         * 考勤状态表
         * */
        db.execSQL("CREATE TABLE IF NOT EXISTS planstatus(id integer primary key autoincrement," +
                "uid integer,date varchar(20),dayStatus integer,planStatus integer)");

        //添加通知表
        db.execSQL("CREATE TABLE IF NOT EXISTS notice(id integer primary key autoincrement," +
                "uid integer,nid integer,targettype integer,title TEXT,level integer," +
                "createtime varchar(20),endtime varchar(20),content TEXT," +
                "flag integer NOT NULL default 0,isshow integer NOT NULL default 0)");

        //课程提醒列表
        db.execSQL("CREATE TABLE IF NOT EXISTS alarm(id integer primary key autoincrement, " +
                "productid integer, coursewareid long, coursewaretitle varchar(30), time varchar(20), " +
                "type INTEGER, webbrowsescore TEXT, iscompleted INTEGER, score Text, " +
                "ispass INTEGER, rewardpeas INTEGER, rewardskills INTEGER, " +
                "description TEXT, is_read integer NOT NULL default 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping first discards every stored alarm row so that the new column set, including
        // is_read, takes effect; CREATE TABLE IF NOT EXISTS alone would keep an older table shape.
        // Other tables keep their data and shape, whatever oldVersion was.
        db.execSQL("DROP TABLE IF EXISTS alarm");
        db.execSQL("CREATE TABLE IF NOT EXISTS alarm(id integer primary key autoincrement, " +
                "productid integer, coursewareid long, coursewaretitle varchar(30), time varchar(20), " +
                "type INTEGER, webbrowsescore TEXT, iscompleted INTEGER, score Text, " +
                "ispass INTEGER, rewardpeas INTEGER, rewardskills INTEGER, " +
                "description TEXT, is_read integer NOT NULL default 0)");
    }
}
