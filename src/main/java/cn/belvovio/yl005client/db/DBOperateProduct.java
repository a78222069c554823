/*
 * Caches a user's product list in the product table and reads it back as ProductInfo objects.
 * insertDB appends one row per product, and updateDB changes columns on every row with a given
 * pid. readFromDB and readProductsFromDB rebuild objects by column name. Each call opens a new
 * DBHelper on the constructor's context and closes the database before returning.
 */
package cn.belvovio.yl005client.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.belvovio.yl005client.model.ProductInfo;

import java.util.ArrayList;

public class DBOperateProduct {

    private Context mContext;

    public DBOperateProduct(Context context) {
        mContext = context;
    }

    public void insertDB(ArrayList<ProductInfo> productInfos) {
        DBHelper dbHelper = new DBHelper(mContext);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Plain insert with no check for an existing pid, so inserting the same list twice doubles
        // the rows that readProductsFromDB returns.
        for (ProductInfo product : productInfos) {
            int uid = product.getuId();
            int awayInvalidate = product.getAwayFromInvalid();
            String invalidate = product.getInvalidDate();
            String productName = product.getProductName();
            double progress = product.getProductProgress();
            int pid = product.getProductId();
            int ptype = product.getProductType();
            // 将每个产品封装成ContentValues对象
            ContentValues value = new ContentValues();
            value.put("uid", uid);
            value.put("pid", pid);
            value.put("pname", productName);
            value.put("ptype", ptype);
            value.put("progress", progress);
            value.put("invalidate", invalidate);
            value.put("awayfrominvalidate", awayInvalidate);
            value.put("state", product.getState());
            // 将对应的信息插入到数据库的表中
            db.insert("product", null, value);
        }
        db.close();
    }

    public void updateDB(int pid, ContentValues values) {
        DBHelper dbHelper = new DBHelper(mContext);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The filter is pid alone, so rows with that pid change under every uid; the keys in
        // values must be product column names.
        db.update("product", values, "pid=?", new String[]{String.valueOf(pid)});
        db.close();
    }

    public ProductInfo readFromDB(int pid) {
        DBHelper dbHelper = new DBHelper(mContext);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("product", new String[]{"pname", "ptype", "invalidate", "awayfrominvalidate", "progress", "state"}, "pid=?", new String[]{String.valueOf(pid)}, null, null, null);
        // Created before the loop, so a pid with no row returns this empty object rather than
        // null; with several rows, the last row's values remain.
        ProductInfo productInfo = new ProductInfo();
        while (cursor.moveToNext()) {
            String pName=cursor.getString(cursor.getColumnIndex("pname"));
            int pType=cursor.getInt(cursor.getColumnIndex("ptype"));
            String invalidate=cursor.getString(cursor.getColumnIndex("invalidate"));
            int awayfrominvalidate=cursor.getInt(cursor.getColumnIndex("awayfrominvalidate"));
            double progress=cursor.getDouble(cursor.getColumnIndex("progress"));
            int state=cursor.getInt(cursor.getColumnIndex("state"));
            productInfo.setAwayFromInvalid(awayfrominvalidate);
            productInfo.setInvalidDate(invalidate);
            // pid is set from the argument because it is not selected; uid is not set here.
            productInfo.setProductId(pid);
            productInfo.setProductName(pName);
            productInfo.setProductProgress(progress);
            productInfo.setProductType(pType);
            productInfo.setState(state);
        }
        cursor.close();
        db.close();
        return productInfo;
    }

    /**
     * Logs the uid and the resulting list. Returns one ProductInfo per row for the user, in no set
     * order, or an empty list when there are none; uid is not copied into the objects.
     */
    public ArrayList<ProductInfo> readProductsFromDB(int uid){
        Log.i("yl005", "uid:"+uid);
        DBHelper dbHelper = new DBHelper(mContext);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<ProductInfo> productInfos = new ArrayList<ProductInfo>();
        Cursor cursor=db.query("product", new String[]{"pid","pname", "ptype", "invalidate", "awayfrominvalidate", "progress", "state"}, "uid=?", new String[]{String.valueOf(uid)}, null, null, null);
        while (cursor.moveToNext()) {
            // Columns are found by name, so the order of the projection array does not matter
            // here, unlike in DBOperateAlarm.getPlanDetail.
            int pid=cursor.getInt(cursor.getColumnIndex("pid"));
            String pName=cursor.getString(cursor.getColumnIndex("pname"));
            int pType=cursor.getInt(cursor.getColumnIndex("ptype"));
            String invalidate=cursor.getString(cursor.getColumnIndex("invalidate"));
            int awayfrominvalidate=cursor.getInt(cursor.getColumnIndex("awayfrominvalidate"));
            double progress=cursor.getDouble(cursor.getColumnIndex("progress"));
            int state=cursor.getInt(cursor.getColumnIndex("state"));
            ProductInfo productInfo = new ProductInfo();
            productInfo.setAwayFromInvalid(awayfrominvalidate);
            productInfo.setInvalidDate(invalidate);
            productInfo.setProductId(pid);
            productInfo.setProductName(pName);
            productInfo.setProductProgress(progress);
            productInfo.setProductType(pType);
            productInfo.setState(state);
            productInfos.add(productInfo);
        }
        Log.i("yl005", "infos:"+productInfos.toString());
        cursor.close();
        db.close();
        return productInfos;
    }
}
