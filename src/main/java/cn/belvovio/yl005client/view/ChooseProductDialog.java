/*
 * Modal, non-cancelable dialog that lists products for a single choice. Tapping a row records its
 * index, redraws the list so that only that row's check box is ticked, and enables the confirm
 * button. Pressing the button posts a CHOOSE_PRODUCT message to the caller's Handler with the
 * index under "position", then closes the dialog. Each row shows the product name and an icon
 * loaded from the app's assets.
 */
package cn.belvovio.yl005client.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import cn.belvovio.yl005client.R;
import cn.belvovio.yl005client.model.ProductInfo;
import cn.belvovio.yl005client.utils.Constants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 弹出选择产品框
 */
public class ChooseProductDialog extends Dialog implements AdapterView.OnItemClickListener, View.OnClickListener{
	private ListView productList;
	private Context mContext;
	private ArrayList<ProductInfo> productInfo;
	private productListAdapter adapter;
	private Button button;
	/**
	 * -1 until a row is tapped; the button stays disabled until then, so any index that is sent
	 * comes from a tapped row.
	 */
	private int checkPosition = -1;
	private Handler mHandler;
	
	public ChooseProductDialog(Context context,int theme,ArrayList<ProductInfo> productInfo,Handler handler) {
		super(context,theme);
		this.mContext = context;
		this.productInfo = productInfo;
		this.mHandler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_choosedialog);
		this.setCancelable(false);//不允许点击取消
		productList = (ListView) findViewById(R.id.product_list);
		adapter = new productListAdapter();
		productList.setAdapter(adapter);
		productList.setOnItemClickListener(this);
		
		button = (Button) findViewById(R.id.chooseproduct_btn);
		// Enabled again in onItemClick, which also switches it to white text and the active
		// background.
		button.setEnabled(false);
		button.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		checkPosition = position;
		// Redraws every visible row so the box that was ticked before is cleared.
		adapter.notifyDataSetChanged();
		
		button.setEnabled(true);//设置按钮为可点击
		button.setTextColor(Color.WHITE);
		button.setBackgroundResource(R.drawable.btn_chooseproduct_bg);
	}

	@Override
	public void onClick(View v) {
		
		Message msg = new Message();
		msg.what = Constants.CHOOSE_PRODUCT;
		Bundle bundle = new Bundle();
		bundle.putInt("position", checkPosition);
		msg.setData(bundle);
		
		// The index is a position in productInfo, so the receiver looks the product up in that
		// same list.
		mHandler.sendMessage(msg);
		
		dismiss();
	}

	private class productListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return productInfo.size();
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
			ViewHolder viewHolder = null;
			// Rows are recycled: the holder keeps the child views it found, so a reused row skips
			// findViewById.
			if(convertView ==null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chooseproduct, null);
				viewHolder = new ViewHolder();
				viewHolder.textView = (TextView) convertView.findViewById(R.id.ch_product_name);
				viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.ch_product_box);
				viewHolder.productIcon = (ImageView) convertView.findViewById(R.id.iv_priduct_icon);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			if(productInfo!=null){
				viewHolder.textView.setText(productInfo.get(position).getProductName());
				// The asset is opened and decoded again each time a row is drawn.
				Bitmap productIcon = getProductIcon(productInfo.get(position).getProductId());
				// When no icon is found, the view is cleared, so a recycled row shows no other
				// product's icon.
				if(productIcon!=null){
					viewHolder.productIcon.setImageBitmap(productIcon);
				}else{
					viewHolder.productIcon.setImageDrawable(null);
				}
				//设置选中的复选框显示状态
				if(checkPosition==position){
					viewHolder.checkBox.setChecked(true);
				}else{
					viewHolder.checkBox.setChecked(false);
				}
			}
			
			return convertView;
		}
	}

	private class ViewHolder{
		TextView textView;
		CheckBox checkBox;
		ImageView productIcon;
	}
	
	/**
	 * Some product ids share an asset file. For example, id 72 loads accp_s2.png and id 80 loads
	 * 80.png. Returns null when the asset cannot be opened or read, and the row then shows an
	 * empty icon.
	 */
	private Bitmap getProductIcon(int id){
		try {
			String fileName ;
			switch (id) {
			case 61:
			case 71:
				fileName = "accp_s1.png";
				break;
			case 62:
			case 72:
				fileName = "accp_s2.png";
				break;
			case 63:
			case 64:
			case 73:
				fileName = "accp_y2.png";
				break;
			default:
				fileName = id+".png";
				break;
			}
			InputStream instream = mContext.getAssets().open(fileName);
			byte[] buf = new byte[1024];
			int len = 0;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			while(-1!=(len = instream.read(buf))){
				baos.write(buf, 0, len);
			}
			instream.close();
			byte[] productIcon = baos.toByteArray();
			// decodeByteArray returns null if the bytes cannot be decoded, which also leaves an
			// empty icon.
			Bitmap bitmap = BitmapFactory.decodeByteArray(productIcon, 0, productIcon.length);
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
