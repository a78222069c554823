/*
 * Displays the information-center layout with no further setup or behaviour.
 */
package cn.belvovio.yl005client.activity;

import android.app.Activity;
import android.os.Bundle;

import cn.belvovio.yl005client.R;

public class TestMain extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_informationcenter);
	}
}
