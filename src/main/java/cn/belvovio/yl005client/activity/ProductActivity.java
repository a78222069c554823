/*
 * Lets the user switch the current product among those stored locally for the signed-in user. The
 * product list comes from the local database and the current choice from the "yl005" preferences.
 * Tapping a row moves the check mark, and OK sends a changed choice to the server on a worker
 * thread. On success the worker saves the new id and reloads user info, then the handler returns
 * PRODUCT_CHANGE_RESULT and closes; on failure the screen stays open with a toast. A kick-out
 * response shows a login-or-exit dialog and returns that choice as the result.
 */
package cn.belvovio.yl005client.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvovio.yl005client.R;
import cn.belvovio.yl005client.app.MicroAppContext;
import cn.belvovio.yl005client.db.DBOperateProduct;
import cn.belvovio.yl005client.domain.ChangeProductDomanin;
import cn.belvovio.yl005client.domain.UserInfoDomain;
import cn.belvovio.yl005client.exception.KickOutException;
import cn.belvovio.yl005client.interfaces.IProgressDialog;
import cn.belvovio.yl005client.interfaces.ITopBarMethod;
import cn.belvovio.yl005client.model.ProductInfo;
import cn.belvovio.yl005client.thread.StopableThread;
import cn.belvovio.yl005client.utils.CommonUtils;
import cn.belvovio.yl005client.utils.Constants;
import cn.belvovio.yl005client.utils.ProgressUtils;
import cn.belvovio.yl005client.utils.TipDialog;
import cn.belvovio.yl005client.view.TopBarView;

import java.util.ArrayList;

/**
 * 切换产品的窗口
 */
public class ProductActivity extends Activity implements IProgressDialog{
	private ImageView ivInfo;
	private ListView lvProductList;
	private ProductInfo productInfo;
	private ArrayList<ProductInfo> productInfos;
	private ProgressUtils progress;
	private productListAdapter adapter;
	/**
	 * The product id being sent. changeProduct sets it and every worker run reads it, so refresh
	 * resends the same id.
	 */
	private int productId;
	private int code;
	private StopableThread thread;
	/**
	 * pidOld is the stored product id when the screen opened, and pidNew is the checked row's id.
	 * Both start at -1, which is also the value read when no id is stored.
	 */
	private int pidOld = -1;
	private int pidNew = -1;
	private boolean flagClick = false;
	private TipDialog tipDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		initData();
	}

	private void initUI() {
		setContentView(R.layout.layout_setting_product);
		lvProductList = (ListView) findViewById(R.id.lv_product_list);
		adapter = new productListAdapter();
		lvProductList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Log.i("yl005", "pidNew:" +pidNew+ " id:" + productInfos.get(position).getProductId());
				// Only a tap on a different row triggers a redraw.
				if(pidNew != productInfos.get(position).getProductId()){
					pidNew = productInfos.get(position).getProductId();
					adapter.notifyDataSetChanged();
				}
			}
		});
		Button btnOK = (Button) findViewById(R.id.btn_product_ok);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For example, if the screen opens with stored id 3 and the user taps id 5, the
				// ids differ and the change is sent. Tapping back to 3 makes OK just show a toast
				// and close.
				if(pidOld != pidNew){
					progress.showDialog(getResources().getString(R.string.wait));
					changeProduct(pidNew);
				}else{
					Toast.makeText(ProductActivity.this, getString(R.string.setting_product_change_none), Toast.LENGTH_SHORT).show();
					finish();
				}

			}
		});

		TopBarView topBarView = (TopBarView) findViewById(R.id.ly_topbar);

		topBarView.initTopBar(new ITopBarMethod() {
			@Override
			public void setOnReturn() {
				ProductActivity.this.finish();
			}

			@Override
			public void setOnOperator() {
			}
		});

		progress = new ProgressUtils(this);
	}

	private void initData() {
		DBOperateProduct operateProducts = new DBOperateProduct(this);
		productInfos = operateProducts.readProductsFromDB(MicroAppContext.getUID());
		// A switch needs at least two products. With a null list, an empty one or a single
		// product, the screen closes at once.
		if(productInfos == null || productInfos.size() < 2){
			Toast.makeText(this, getString(R.string.setting_product_change_reject), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		SharedPreferences sp = this.getSharedPreferences("yl005", MODE_PRIVATE);
		pidNew = sp.getInt("productId", -1);
		pidOld = pidNew;
		// Attached only now, after productInfos is loaded and holds at least two entries.
		// Attaching earlier would make getCount read a null list.
		lvProductList.setAdapter(adapter);
	}

	/**
	 * 接收产品自己选中的产品iＤ 同步到本地 上传到服务器
	 * @param productId
	 */
	private void changeProduct(int productId) {
		// Stored locally only once the server has accepted it (see excuteChangeProduct).
		//上传到服务器
		this.productId = productId;
		excuteChangeProduct();
	}

	private void excuteChangeProduct() {
		// code is written here and read by the handler. Unless it has been stopped, the worker
		// posts 7 on KickOutException and 3 otherwise.
		thread = new StopableThread(){

			@Override
			public void run() {
				ChangeProductDomanin domain = new ChangeProductDomanin(ProductActivity.this);
				try {
					// A positive code means the server accepted the change. Zero or a negative
					// leaves preferences and user info untouched.
					code = domain.changeProduct(productId,MicroAppContext.getUID());
					if (code > 0) {
						//同步到本地
						SharedPreferences sp = getSharedPreferences("yl005", Context.MODE_PRIVATE);
						// commit writes synchronously on this worker thread, so the new id is
						// stored before the finish message is posted.
						sp.edit().putInt("productId", productId).commit();
						new UserInfoDomain(ProductActivity.this).readUserInfo();
					}
				} catch (KickOutException e1) {
					if (isStopped) return;
					mHandler.sendEmptyMessage(Constants.ACCOUNT_KICK_OUT);
					e1.printStackTrace();
					return;
				}

				if(!isStopped){
					mHandler.sendEmptyMessage(Constants.CHANGE_PRODUCT_FINISH);
				}
			}
		};
		thread.start();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case Constants.CHANGE_PRODUCT_FINISH:
					// On failure the screen stays open, so the user can retry with OK.
					if (code > 0) {
						Toast.makeText(ProductActivity.this,
								getString(R.string.setting_product_change_success), Toast.LENGTH_SHORT).show();
						setResult(MainActivity.PRODUCT_CHANGE_RESULT);
						finish();
					}else {
						Toast.makeText(ProductActivity.this,
								getString(R.string.setting_product_change_fail), Toast.LENGTH_SHORT).show();
					}
					progress.dismissDialog();
					break;
				case Constants.ACCOUNT_KICK_OUT: //被手机接受到被其他账号登录
					// The wait dialog is dismissed before the tip dialog appears.
					progress.dismissDialog();

					if (tipDialog != null && tipDialog.isShowing())
						tipDialog.dismiss();

					tipDialog = new TipDialog(ProductActivity.this,
							getString(R.string.kick_out_message),
							R.string.kick_out_confirm, R.string.kick_out_cancel)
					{

						@Override
						public void setOnOK() {
							if (!flagClick) {
								flagClick = true;
								// The caller gets ACCOUNT_KICK_OUT_LOGIN from OK or
								// ACCOUNT_KICK_OUT_EXIT from Cancel. flagClick is cleared within
								// the same call, so it only guards reentry during it.
								ProductActivity.this.setResult(Constants.ACCOUNT_KICK_OUT_LOGIN);
								flagClick = false;
								dismiss();
								ProductActivity.this.finish();
							}
						}

						@Override
						public void setOnCancel() {
							if (!flagClick) {
								flagClick = true;
								ProductActivity.this.setResult(Constants.ACCOUNT_KICK_OUT_EXIT);
								flagClick = false;
								dismiss();
								ProductActivity.this.finish();
							}
						}
					};
					tipDialog.show();
					break;
				default:
					break;
			}
		}

	};
	@Override
	public void stopLoading() {
		thread.setStopped();
		thread = null;
		finish();
	}

	@Override
	public void refresh() {
		// Restarts the upload with the same productId field. The stopped worker can still write
		// preferences if the server accepts its request.
		thread.setStopped();
		excuteChangeProduct();
	}

	@Override
	public Context getContext() {
		return this;
	}

	private class productListAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return productInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(ProductActivity.this).inflate(
						R.layout.item_productlist, null);
				holder = new ViewHolder();
				holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_product_icon);
				holder.tvProduct = (TextView) convertView.findViewById(R.id.tv_product_name);
				holder.cbBox = (CheckBox) convertView.findViewById(R.id.cb_product_check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A scratch field holding the row being bound; every getView call overwrites it.
			productInfo = productInfos.get(position);
			if (productInfo != null) {
				holder.ivIcon.setImageBitmap(CommonUtils.getProductIcon(ProductActivity.this, productInfo.getProductId()));
				holder.tvProduct.setText(productInfo.getProductName());
				Log.i("yl005", "pidNew:" + pidNew + " productInfoid:" + productInfos.get(position).getProductId());
				// A row is checked exactly when its id equals pidNew, so if pidNew is -1 or
				// matches no row, no row is checked. Recycled views are reset in both cases.
				if(pidNew == productInfo.getProductId()){
					holder.cbBox.setChecked(true);
				}else{
					holder.cbBox.setChecked(false);
				}
			}
			return convertView;
		}
	}

	private class ViewHolder{
		ImageView ivIcon;
		TextView tvProduct;
		CheckBox cbBox;
	}
}
