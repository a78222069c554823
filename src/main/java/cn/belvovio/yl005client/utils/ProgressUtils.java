/*
 * Manages one dialog that shows a loading message and can turn into a retry prompt. showDialog
 * sets the text and shows the dialog. A first back press swaps in the refresh layout; a second
 * back press closes the dialog and calls IProgressDialog.stopLoading. The refresh layout's button
 * brings back the progress view and calls refresh. netError shows the same refresh layout with a
 * network-error text, and its button dismisses the dialog and restores the progress layout.
 */
package cn.belvovio.yl005client.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.belvovio.yl005client.R;
import cn.belvovio.yl005client.interfaces.IProgressDialog;

public class ProgressUtils
{
	private MyProgressDialog mProgressDialog;
	private IProgressDialog iProgressDialog = null;
	private static final String Tag = "ProgressUtils";

	/**
	 * ProgressUtils构造方法
	 * 
	 * @param iProgressDialog
	 *            提供上下文并响应刷新、停止加载的对象
	 */
	public ProgressUtils(IProgressDialog iProgressDialog)
	{
		mProgressDialog = new MyProgressDialog(iProgressDialog.getContext());
		this.iProgressDialog = iProgressDialog;
	}

	/**
	 * 具备提示信息的对话框消息,提示对象不可为空
	 * 
	 * @param message
	 *            提示信息
	 */
	public void showDialog(String message)
	{
		// A null message does nothing at all, not even show the dialog.
		if (message != null)
		{
			mProgressDialog.setMessage(message);
			mProgressDialog.show();

		}
	}

	/**
	 * 对话框消失
	 */
	public void dismissDialog()
	{
		mProgressDialog.dismiss();
	}

	/**
	 * 网络异常处理提示对话框
	 */
	public void netError()
	{
		mProgressDialog.netError();
	}

	/**
	 * description: 进度条弹窗 Fuction: 进度条
	 * 
	 */
	private class MyProgressDialog extends Dialog
	{
		// 是否是进度对话框
		private boolean isProgressDialog = true;
		private String message;

		/**
		 * @param context
		 *            上下文对象
		 */
		public MyProgressDialog(Context context)
		{
			super(context, R.style.chooseproduct_style);
			setContentView(R.layout.layout_progressdialog);
		}

		public void setMessage(String strMessage)
		{
			message = strMessage;
			// The refresh prompt (it has no message view) may still be set from before the dialog
			// closed; a new message brings the progress view back first.
			if (findViewById(R.id.textcontent) == null)
			{
				isProgressDialog = true;
				refreashUI();
			}
			setMessage();
		}

		public void refreashUI()
		{
			setContentView(R.layout.layout_progressdialog);
		}

		public void setMessage()
		{
			TextView tvContent = (TextView) this.findViewById(R.id.textcontent);
			tvContent.setText(message);
		}

		public void netError()
		{
			setContentView(R.layout.layout_refreshdialog);

			TextView msg = (TextView) findViewById(R.id.tv_dialog_msg);
			Button btn = (Button) findViewById(R.id.tv_dialog_ok);
			btn.setText(R.string.datepickerdialog_confirm);
			msg.setText(R.string.internet_error);
			btn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dismissDialog();
					// Restoring the progress layout after dismissing means the next showDialog
					// finds its message view.
					refreashUI();
				}
			});
			
		}

		@Override
		public void onBackPressed()
		{
			if (isProgressDialog)
			{
				initRefreshDialog();
			} else
			{
				super.onBackPressed();
				if (iProgressDialog != null)
				{
					iProgressDialog.stopLoading();
				}
			}
		}

		private void initRefreshDialog()
		{
			isProgressDialog = false;
			setContentView(R.layout.layout_refreshdialog);
			TextView tv_confirm = (TextView) findViewById(R.id.tv_dialog_ok);
			tv_confirm.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					isProgressDialog = true;
					setContentView(R.layout.layout_progressdialog);
					// Shows the message kept from the last setMessage call on the rebuilt layout.
					setMessage();
					if (iProgressDialog != null)
					{
						iProgressDialog.refresh();
					}
				}
			});
		}

	}
}
