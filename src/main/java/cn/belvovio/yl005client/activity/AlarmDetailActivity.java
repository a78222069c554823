/*
 * Shows one plan item opened from an alarm. The product and courseware ids from the launching
 * intent select a PlanDetail, whose fields fill the name, description, status, progress and reward
 * views, and the alarm record for that pair is removed when the screen opens.
 */
package cn.belvovio.yl005client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvovio.yl005client.R;
import cn.belvovio.yl005client.db.DBOperateAlarm;
import cn.belvovio.yl005client.interfaces.ITopBarMethod;
import cn.belvovio.yl005client.model.PlanDetail;
import cn.belvovio.yl005client.view.TopBarView;

public class AlarmDetailActivity extends Activity {

	/**
	 * Overwritten by the lookup in onCreate, which may return null.
	 */
	private PlanDetail detail = new PlanDetail();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_alarm_detail);

		Intent intent = getIntent();
		int productId = intent.getIntExtra("productId", -1);
		long coursewareId = intent.getLongExtra("coursewareId", -1);
		detail = DBOperateAlarm.getPlanDetail(productId, coursewareId);
		// Runs whether or not a detail was found, so the alarm entry is dropped even when nothing
		// is shown.
		DBOperateAlarm.deleteCoursewareAlarm(productId, coursewareId);
		if (detail != null) {
			ImageView planTypeView = (ImageView) findViewById(R.id.iv_plan_type);
			TextView plaNameView = (TextView) findViewById(R.id.tv_plan_name);
			TextView planContentView = (TextView) findViewById(R.id.tv_plan_content);
			TextView planStatenumView = (TextView) findViewById(R.id.tv_plan_statenum);
			TextView planProgressView = (TextView) findViewById(R.id.tv_plan_progressnum);
			TextView planSkillnumView = (TextView) findViewById(R.id.tv_plan_skillnum);
			TextView planJbeanView = (TextView) findViewById(R.id.tv_plan_jbean);

			int type = detail.getType();

			// Type 0 has no type icon and takes its progress from the web-browse score. For
			// example, a score of "45" that is not completed shows the studying status and "45%";
			// the literal string "null" means not started and leaves progress blank.
			if (type == 0) {
				planTypeView.setVisibility(View.GONE);
				String planState = detail.getWebBrowseScore();
				boolean planProgress = detail.isCompleted();
				if ("null".equals(planState)) {
					// 学习状态
					planStatenumView.setText(R.string.no_start);
					// 完成进度
					planProgressView.setText("");
				} else {
					if (planProgress) {
						// 学习状态
						planStatenumView.setText(R.string.finish);
					} else {
						// 学习状态
						planStatenumView.setText(R.string.studaing);
					}
					// 完成进度
					planProgressView.setText(planState + "%");

				}

			} else {
				// Type 1 gets the project icon and every other non-zero type gets the test icon;
				// these are scored pass or fail, so progress is only ever 100% or 0%.
				if (1 == type) {
					planTypeView.setBackgroundResource(R.drawable.ic_project);
				} else {
					planTypeView.setBackgroundResource(R.drawable.ic_test);
				}
				planTypeView.setVisibility(View.VISIBLE);
				String score = detail.getScore();
				boolean isPass = detail.isPass();
				if ("null".equals(score)) {
					planStatenumView.setText(R.string.no_start);
					planProgressView.setText("");
				} else {
					if (isPass) {
						// 学习状态
						planStatenumView.setText(R.string.finish);
						// 完成进度
						planProgressView.setText("100%");
					} else {
						// 学习状态
						planStatenumView.setText(R.string.studaing);
						// 完成进度
						planProgressView.setText("0%");
					}

				}

			}

			plaNameView.setText(detail.getName());
			planContentView.setText(detail.getDescription());
			// Appending an empty string turns the reward counts into text, because passing an int
			// to setText would be read as a string resource id.
			planSkillnumView.setText(detail.getRewardSkills() + "");
			planJbeanView.setText(detail.getRewardPeas() + "");

		}
		TopBarView topBarView = (TopBarView) findViewById(R.id.ly_topbar);
		topBarView.setOperatorInvisible();
		/* 调用抽象方法将带顶部栏操作方式的方法的响应作为参数传入以供调用 */
		topBarView.initTopBar(new ITopBarMethod() {

			@Override
			public void setOnReturn() {
				AlarmDetailActivity.this.finish();
			}

			@Override
			public void setOnOperator() {

			}
		});
		topBarView.setTitle(getResources().getString(R.string.alarm_activity_title));
	}

}
