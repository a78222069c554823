/*
 * Writes daily status rows into planstatus and checks whether a date is already stored. Both
 * methods open a new DBHelper on the constructor's context and close the database before
 * returning.
 */
package cn.belvovio.yl005client.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.belvovio.yl005client.model.PlanState;

import java.util.ArrayList;

public class DBOperatePlanStatus {
    private Context mContext;

    public DBOperatePlanStatus(Context context) {
        this.mContext = context;
    }

    //批量插入考勤信息
    public void insertPlanStatus(ArrayList<PlanState> planStateNodes){
        DBHelper dbHelper=new DBHelper(mContext);
        SQLiteDatabase db=dbHelper.getWritableDatabase();
        // Inserts one row per PlanState with no duplicate check, so repeating a date yields a
        // second row; isExsit can be checked first.
        for (PlanState ps:planStateNodes) {
            String date=ps.getDate();
            int dayStatus=ps.getDayStatus();
            String planStatus=ps.getPlanStatus();
            //将考勤状态封装成一个contentValue
            ContentValues values=new ContentValues();
            values.put("date",date);
            values.put("dayStatus",dayStatus);
            values.put("planStatus",planStatus);
            db.insert("planstatus",null,values);
        }
        db.close();

    }

    public boolean isExsit(String date){
        DBHelper dbHelper=new DBHelper(mContext);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor=db.query("planstatus",new String[]{"dayStatus","planStatus"},"date=?",new String[]{date},null,null,null);
        // Any row for the date counts, whatever its status values are.
        if (cursor.getCount()>0){
            cursor.close();
            db.close();
            return true;
        }
        cursor.close();
        db.close();
        return false;

    }

}
