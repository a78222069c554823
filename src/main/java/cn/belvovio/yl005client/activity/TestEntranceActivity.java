/*
 * A test launcher screen: BtnOnClick takes the clicked view and starts MonthActivity,
 * LoadingActivity or HelpActivity for button1, button2 or button3 respectively.
 */
package cn.belvovio.yl005client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.belvovio.yl005client.R;

public class TestEntranceActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_test_entrance);
	}
	
	public void BtnOnClick(View view){		
		Intent intent = null;
		switch(view.getId()){
		case R.id.button1:{
			intent = new Intent(this,MonthActivity.class);
			break;
		}
		case R.id.button2:{
			intent = new Intent(this,LoadingActivity.class);
			break;
		}
		case R.id.button3:{
			intent = new Intent(this,HelpActivity.class);
			break;
		}
		}
		
		startActivity(intent);
	}
}
