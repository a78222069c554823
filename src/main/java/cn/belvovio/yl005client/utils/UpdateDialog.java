/*
 * Dialog with the shared tip-dialog style that sets no content.
 */
package cn.belvovio.yl005client.utils;

import android.app.Dialog;
import android.content.Context;

import cn.belvovio.yl005client.R;

public class UpdateDialog extends Dialog{
	
	public UpdateDialog(Context context) {
		super(context,R.style.tipdialog_style);
		
		initUI();
	}
	
	private void initUI() {
	}
	
}
