/*
 * Logs a user in and syncs the result into the local database. doLogin clears the stored cookie,
 * sends the request built by bulidLoginURL, and hands the response to readJson, which fills a
 * LoginInfo with the code, message and User. On success, readJson stamps the user with the server
 * time. On first login it inserts the user and all products; on later logins it refreshes the
 * update time and each product's status, and inserts only products not yet stored.
 */
package cn.belvovio.yl005client.domain;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.belvovio.yl005client.db.DBOperateProduct;
import cn.belvovio.yl005client.db.DBOperateUserInfo;
import cn.belvovio.yl005client.model.LoginInfo;
import cn.belvovio.yl005client.model.ProductInfo;
import cn.belvovio.yl005client.model.User;
import cn.belvovio.yl005client.utils.Constants;
import cn.belvovio.yl005client.utils.HttpUtils;
import cn.belvovio.yl005client.utils.MD5Utils;
import cn.belvovio.yl005client.utils.URLUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登入domain层
 * 
 */
public class LoginDomain {

	private String userName; // 护照ID(用户名)
	private String password; // 密码
	private Context mContext;

	/**
	 * 构务方法
	 * 
	 * @param userName
	 * @param password
	 * @param mContext
	 */
	public LoginDomain(String userName, String password, Context mContext) {
		this.userName = userName;
		this.password = password;
		this.mContext = mContext;
	}

	/**
	 * 执行登入的方法
	 */
	public LoginInfo doLogin() {
		String url = bulidLoginURL(); // 拼接登入url

		SharedPreferences preferences = mContext.getSharedPreferences(
				"yl005", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.remove("cookie");// 在登录的时候先清空cookie
		// commit writes synchronously, so the cookie is gone before the HTTP request below starts.
		edit.commit();
		HttpUtils httpUtils = new HttpUtils(url, mContext);
		// Stays null if the request or the parsing throws, so callers must check for null before
		// reading the code.
		LoginInfo loginInfo = null;
		try {
			String jsonStr = httpUtils.getHttpData();

			Log.i("yl005", "json: " + jsonStr);
			loginInfo = readJson(jsonStr);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return loginInfo;
	}

	/**
	 * 获取服务器的最新时间
	 */
	private String readTime() {
		// 获取时间服务器的时间，并保存到登录用户对象中
		TimeDomain td = new TimeDomain();
		String serverTime = td.getServerTime();
		return serverTime;
	}

	/**
	 * Json解析
	 * 
	 * @param jsonStr
	 * @throws Exception
	 */
	private LoginInfo readJson(String jsonStr) throws Exception {
		// A null jsonStr throws at the replace below, and doLogin catches that and returns null.
		User user = new User();
		// 去掉json:前缀
		JSONObject jsonObject = new JSONObject(jsonStr.replace("json:", "")
				.trim());
		ArrayList<ProductInfo> products = new ArrayList<ProductInfo>();
		int code = jsonObject.getInt("code");
		LoginInfo loginInfo = new LoginInfo();
		if (1 == code) {
			// The update time comes from the server through TimeDomain, not from the device clock.
			String time = readTime();
			user.setUpdateTime(time);
			int uType = jsonObject.getInt("userType");
			String uNick = jsonObject.getString("userNick");
			int uid = jsonObject.getInt("userId");
			String title = jsonObject.getString("title");
			String msg = jsonObject.getString("msg");
			loginInfo.setMsg(msg);

			user.setuType(uType);
			user.setUerNick(uNick);
			user.setuId(uid);
			user.setTitle(title);
			// The passport stored is the user name given to this object, since the response fields
			// read here do not include it.
			user.setPassport(userName);

			JSONArray productArray = jsonObject.getJSONArray("productList");
			int len = productArray.length();
			for (int i = 0; i < len; i++) {
				ProductInfo productInfo = new ProductInfo();
				JSONObject product = productArray.getJSONObject(i);

				String productName = product.getString("productName");
				int productId = product.getInt("productId");
				String invalidDate = product.getString("invalidDate");
				int awayFromInvalid = product.getInt("awayFromInvalid");
				int state = product.getInt("status");
				int productType = product.getInt("productType");
				productInfo.setuId(uid);
				productInfo.setInvalidDate(invalidDate);
				productInfo.setProductId(productId);
				productInfo.setProductName(productName);
				productInfo.setInvalidDate(invalidDate);
				productInfo.setAwayFromInvalid(awayFromInvalid);
				productInfo.setState(state);
				productInfo.setProductType(productType);
				products.add(productInfo);
			}
			DBOperateUserInfo dbOperateUserInfo = new DBOperateUserInfo(mContext);
			DBOperateProduct dbOperate = new DBOperateProduct(mContext);
			/*
			 * 只有一个产品时直接选中该产品
			 */
			if (1 == products.size()) {
				
				// With zero or several products this is skipped, and choicepid keeps the User's
				// default until the user picks a product.
				user.setChicePid(products.get(0).getProductId());
			}
			user.setProducts(products);
			loginInfo.setUser(user);
			// A missing row, or a stored nickname of "null", counts as absent, and then a new user
			// row and all products are inserted.
			if (!dbOperateUserInfo.isInDataBase(uid)){//如果用户不在数据库就插入数据
				//将该用户的信息保存到数据库
				dbOperateUserInfo.saveUserInfo(user);
				//保存用户其他的产品到数据库
				dbOperate.insertDB(user.getProducts());
			}else{
				// For a returning user only updatetime is refreshed in userinfo; nickname, type
				// and choicepid keep their stored values.
				String updateTime = user.getUpdateTime();
				ContentValues values = new ContentValues();
				values.put("updatetime", updateTime);
				dbOperateUserInfo.updateUserInfo(values, uid);
				ArrayList<ProductInfo> list = user.getProducts();
				// Read once before the loop so each server product can be matched against what is
				// stored. For example, stored ids {3,5} and server ids {3,7} push status updates
				// for 3 and 7 and insert only 7.
				ArrayList<ProductInfo> stored = dbOperate.readProductsFromDB(uid);
				ArrayList<ProductInfo> added = new ArrayList<ProductInfo>();//首次登录后新增的产品
				for(ProductInfo p:list){
					int value = p.getAwayFromInvalid();
					int state = p.getState();
					int pid = p.getProductId();
					ContentValues group = new ContentValues();
					group.put("awayfrominvalidate", value);
					group.put("state", state);
					dbOperate.updateDB(pid, group);
					boolean isStored = false;
					for(ProductInfo s:stored){
						// OR-accumulates over every stored row, so a match anywhere in the list
						// sets isStored.
						isStored |= s.getProductId() == pid;
					}
					if (!isStored) {
						added.add(p);
					}
				}
				// Called even when no product is new, in which case added is empty.
				dbOperate.insertDB(added);
			}
		} else {
			// On failure the user carries no product list, and the server message is passed back.
			user.setProducts(null);
			String msg = jsonObject.getString("msg");
			loginInfo.setMsg(msg);
			loginInfo.setUser(user);
		}
		// Set in both branches, so a non-null LoginInfo always carries the server code.
		loginInfo.setCode(code);
		return loginInfo;
	}

	/**
	 * 拼接登入url
	 */
	private String bulidLoginURL() {
		MD5Utils md5Utils = new MD5Utils();
		URLUtils urlUtils = new URLUtils();
		// 拼接MD5字符串并添加安全验证码
		urlUtils.addParam("passport", userName);
		// paramStr is the string returned after adding both parameters. Its '?' is removed and a
		// fixed suffix is appended before hashing, and the hash becomes the encrypt value.
		String paramStr=urlUtils.addParam("password", password);
		
		// 添加加加密密码,MD5字符串+验证码
		String paramMD5Str = md5Utils.toMd5(paramStr.replace("?", "").trim() + "cn_belvovio");
		
		// A second URLUtils builds the query that is actually sent, so the hashed string never
		// includes clientType or encrypt.
		URLUtils urlUtils2 = new URLUtils();
		// 拼接url参数
		StringBuilder url = new StringBuilder();
		url.append(Constants.LOGIN_URL);
		urlUtils2.addParam("passport", userName);
		urlUtils2.addParam("password", password);
		urlUtils2.addParam("clientType", "002"); // 终端编号
		String encryptStr = urlUtils2.addParam("encrypt", paramMD5Str);
		// 拼接编码后的参数
		url.append(encryptStr);
		// Only the base URL is logged, so the credential parameters stay out of the log.
		Log.i("yl005", Constants.LOGIN_URL);
		return url.toString();
	}
}
