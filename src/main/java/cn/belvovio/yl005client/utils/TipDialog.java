/*
 * A confirm and cancel dialog whose message and button actions come from the caller: subclasses
 * supply setOnOK and setOnCancel, which run when the matching button is tapped. The button labels
 * stay as the layout defines them unless both label resources are passed in.
 */
package cn.belvovio.yl005client.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.belvovio.yl005client.R;

/**
 * 提示弹出框，带确定和取消按钮
 */
public abstract class TipDialog extends Dialog {
	
	Context context;
	TextView tvMsg;
	Button btnOK,btnCancel;
	/**
	 * -1 means no label was given; both must be set for either one to apply.
	 */
	private int resConfirm = -1;
	private int resCancel = -1;
	
	public TipDialog(Context context,String msg) {
		super(context,R.style.tipdialog_style);
		this.context = context;
		initUI(msg);
	}
	
	public TipDialog(Context context,String msg,int resConfirm,int resCancel){
		super(context,R.style.tipdialog_style);
		this.context = context;
		this.resConfirm = resConfirm;
		this.resCancel = resCancel;
		initUI(msg);
	}

	private void initUI(String msg) {
		View dialog = View.inflate(context,R.layout.layout_dialog,null);
		tvMsg = (TextView) dialog.findViewById(R.id.tv_dialog_msg);
		btnOK = (Button) dialog.findViewById(R.id.tv_dialog_ok);
		btnCancel = (Button) dialog.findViewById(R.id.tv_dialog_cancel);
		if(resConfirm!=-1&&resCancel!=-1){
			btnOK.setText(resConfirm);
			btnCancel.setText(resCancel);
		}
		tvMsg.setText(context.getString(R.string.dialog_app_logout));
		tvMsg.setText(msg);
		btnOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setOnOK();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setOnCancel();
			}
		});
		setContentView(dialog);
	}

	/**
	 * Can change the message after construction, because the views are looked up in the
	 * constructor.
	 */
	public void setMsg(String msg){
		tvMsg.setText(msg);
	}
	/**
	 * Neither callback is followed by a dismiss here, so closing the dialog is up to the subclass.
	 */
	public abstract void setOnOK();

	public abstract void setOnCancel();
}
