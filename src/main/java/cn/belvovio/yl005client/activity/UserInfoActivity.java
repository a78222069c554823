/*
 * Fills a user-profile screen from local storage, with no network access. onCreate must call
 * initUI before initData, because initData writes into the views that initUI binds. initData reads
 * the User for MicroAppContext.getUID() and then the ProductInfo for that user's chosen product
 * id. It fills the text fields and the product name, progress and icon. It then passes the medal
 * list to setMedalList and the passport name to showImage, which load images from the app assets
 * and from SaveImageUtils.
 */
package cn.belvovio.yl005client.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.belvovio.yl005client.R;
import cn.belvovio.yl005client.app.MicroAppContext;
import cn.belvovio.yl005client.db.DBOperateProduct;
import cn.belvovio.yl005client.db.DBOperateUserInfo;
import cn.belvovio.yl005client.interfaces.ITopBarMethod;
import cn.belvovio.yl005client.model.ProductInfo;
import cn.belvovio.yl005client.model.User;
import cn.belvovio.yl005client.utils.CommonUtils;
import cn.belvovio.yl005client.utils.SaveImageUtils;
import cn.belvovio.yl005client.view.TopBarView;

import java.io.IOException;
import java.io.InputStream;

public class UserInfoActivity extends Activity {

	private ImageView ivPhoto;
	private ImageView ivMedal1;
	private ImageView ivMedal2;
	private ImageView ivMedal3;
	private ImageView productIcon;

	private TextView tvName;
	private TextView tvPhone;
	private TextView tvMail;
	private TextView tvCenter;
	private TextView tvNickName;
	private TextView tvTitle;
	private TextView tvJBean;
	private TextView tvSkillVaule;
	private TextView tvTime;
	private TextView tvInvalidate;
	private TextView tvProductName;

	private ProgressBar progressBar;

	/**
	 * Bytes of the last avatar read by showImage; only that method writes this field.
	 */
	private byte[] imgByte;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		initData();
	}

	/**
	 * 组件初始化
	 */
	@SuppressWarnings("deprecation")
	private void initUI() {
		setContentView(R.layout.layout_setting_userinfo);
		ivPhoto = (ImageView) findViewById(R.id.iv_setting_user);
		tvName = (TextView) findViewById(R.id.tv_setting_name);
		tvPhone = (TextView) findViewById(R.id.tv_setting_phone);
		tvMail = (TextView) findViewById(R.id.tv_setting_mail);
		tvCenter = (TextView) findViewById(R.id.tv_setting_center);
		tvNickName = (TextView) findViewById(R.id.tv_setting_nickname);
		tvTitle = (TextView) findViewById(R.id.tv_setting_title);
		tvJBean = (TextView) findViewById(R.id.tv_setting_jbean);
		tvSkillVaule = (TextView) findViewById(R.id.tv_setting_skillvalue);
		tvTime = (TextView) findViewById(R.id.tv_setting_time);
		tvInvalidate = (TextView) findViewById(R.id.tv_setting_validity);
		ivMedal1 = (ImageView) findViewById(R.id.iv_setting_medal1);
		ivMedal2 = (ImageView) findViewById(R.id.iv_setting_medal2);
		ivMedal3 = (ImageView) findViewById(R.id.iv_setting_medal3);
		tvProductName = (TextView) findViewById(R.id.tv_setting_product);
		progressBar = (ProgressBar) findViewById(R.id.pb_setting_progress);
		productIcon = (ImageView) findViewById(R.id.iv_setting_product_icon);

		TopBarView topBarView = (TopBarView) findViewById(R.id.ly_topbar);
		topBarView.initTopBar(new ITopBarMethod() {
			@Override
			public void setOnReturn() {
				UserInfoActivity.this.finish();
			}

			@Override
			public void setOnOperator() {
			}
		});
	}

	/**
	 * 读取用户信息，并显示到界面
	 */
	@SuppressWarnings("deprecation")
	private void initData() {
		DBOperateUserInfo operateUserInfo = new DBOperateUserInfo(this);
		User user = operateUserInfo.readUserInfo(MicroAppContext.getUID());
		Log.i("yl005", "user:" + user.toString());
		// 根据产品编号获取标识图片
		int pid = user.getChicePid();
		// 获取当前选择的产品信息
		DBOperateProduct operateProduct = new DBOperateProduct(this);
		ProductInfo productInfo = operateProduct.readFromDB(pid);
		Log.i("yl005", "user:" + productInfo.toString());
		// 显示用户信息
		tvName.setText(user.getUrealname());
		// Product id 9999 takes its own branch: the phone is blanked and the validity shows the
		// forever string. Any other id shows the phone and a validity line formatted from the
		// invalid date and the distance from it.
		if (9999 != pid) {
			tvPhone.setText(user.getPhone());
			tvInvalidate.setText(getString(
					R.string.setting_userinfo_validity,
					productInfo.getInvalidDate(),
					productInfo.getAwayFromInvalid()));
		} else {
			tvInvalidate.setText(R.string.forever);
			tvPhone.setText(" ");
		}

		tvMail.setText(user.getMail());
		tvCenter.setText(user.getSchoolName());
		tvNickName.setText(user.getUerNick());
		tvTitle.setText(user.getTitle());
		// Appending an empty string turns the value into text, so setText gets a string; a bare
		// int would be read as a string resource id.
		tvJBean.setText(user.getJbBean() + "");
		tvSkillVaule.setText(user.getSkillValue() + "");
		tvTime.setText(user.getOnlineTime());

		setMedalList(user.getMedal());

		// 显示产品信息
		tvProductName.setText(productInfo.getProductName());
		// The cast narrows the progress to int and drops any fraction, so a value of 42.9 would
		// show as 42.
		progressBar
				.setProgress((int) productInfo.getProductProgress());
		productIcon.setImageBitmap(CommonUtils.getProductIcon(this, pid));

		showImage(user.getPassport());
	}

	/**
	 * 读取勋章名称，并获得勋章图标，进行显示
	 */
	private void setMedalList(String medal) {
		// A null, empty or all-blank medal string returns at once and leaves the three medal views
		// as the layout set them.
		if (medal == null || medal.trim().length() <= 0) {
			return;
		}
		// Each comma-separated name is used untrimmed as the asset "<name>.png". With "a,b,c,d"
		// the first three fill the medal views in order, and the fourth is decoded but not shown.
		String[] strs = medal.split(",");
		for (int i = 0; i < strs.length; i++) {
			try {
				InputStream in = getAssets().open(strs[i] + ".png");
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				switch (i) {
				case 0:
					ivMedal1.setImageBitmap(bitmap);
					break;
				case 1:
					ivMedal2.setImageBitmap(bitmap);
					break;
				case 2:
					ivMedal3.setImageBitmap(bitmap);
					break;
				}
			} catch (IOException e) {
				// A missing or unreadable asset is only logged; its slot stays unchanged and the
				// loop moves on to the next name.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 显示头像
	 */
	private void showImage(String name) {
		SaveImageUtils utils;
		try {
			utils = new SaveImageUtils();
			// The avatar is read only when SaveImageUtils reports that it exists, and any
			// exception is logged, leaving the layout's default photo.
			if (utils.imageExist(name)) {
				imgByte = utils.readImage(name);
				// If the bytes cannot be decoded, decodeByteArray returns null and the image view
				// is cleared.
				ivPhoto.setImageBitmap(BitmapFactory.decodeByteArray(imgByte, 0,
						imgByte.length));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
