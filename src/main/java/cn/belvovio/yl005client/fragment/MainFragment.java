/*
 * Hosts three tabs, an information centre, a plan page and notices, in a TabHost switched by a
 * RadioGroup, each tab driven by its own domain object. onCreateView builds the notice and plan
 * domains once, while the main-page domain is rebuilt on every onStart and by refreshMainView,
 * each time releasing the previous one first. Selecting a radio button moves the tab and starts
 * that page's refresh; the plan tab can first show a one-time dialog. The fragment also serves as
 * the IProgressDialog for the ProgressUtils it hands to the plan domain.
 */
package cn.belvovio.yl005client.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import cn.belvovio.yl005client.R;
import cn.belvovio.yl005client.activity.MainActivity;
import cn.belvovio.yl005client.app.MicroAppContext;
import cn.belvovio.yl005client.domain.MainViewDomain;
import cn.belvovio.yl005client.domain.NoticeListViewDomain;
import cn.belvovio.yl005client.domain.PlanViewDomain;
import cn.belvovio.yl005client.interfaces.IProgressDialog;
import cn.belvovio.yl005client.utils.ProgressUtils;

public class MainFragment extends Fragment implements RadioGroup.OnCheckedChangeListener,IProgressDialog{
	private TabHost host;
	private RadioGroup group;
	private PlanViewDomain domain;
	private MainViewDomain domainMain;
	private NoticeListViewDomain domainNotice;
	private ProgressUtils progressUtils;
	private View mainView,planView,noticeView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.layout_main_center, null);
		host = (TabHost)mView.findViewById(R.id.th_main);
		host.setup();
		group = (RadioGroup)mView.findViewById(R.id.rg_main_radio);
		group.setOnCheckedChangeListener(this);	
		progressUtils  = new ProgressUtils(this);
		// With a non-null root, inflate attaches the layout to the tab content and returns that
		// root, so all three view fields point at the same container and the domains find their
		// widgets inside it.
		mainView = inflater.inflate(R.layout.layout_informationcenter, host.getTabContentView());
		planView = inflater.inflate(R.layout.layout_plan, host.getTabContentView());
		noticeView = inflater.inflate(R.layout.layout_notice, host.getTabContentView());
		// Built before any MainViewDomain, which takes it as a constructor argument.
		domainNotice = new NoticeListViewDomain(mainView,MicroAppContext.getUID(),getActivity());
		// Each tab's content is the inflated layout's root, found by id within the shared
		// container.
		TabHost.TabSpec spec1 = host.newTabSpec("INFORMATIONCENTER").setIndicator("INFORMATIONCENTER").setContent(R.id.layout_informationcenter);
		TabHost.TabSpec spec2 = host.newTabSpec("PLAN").setIndicator("PLAN").setContent(R.id.layout_plan);
		TabHost.TabSpec spec3 = host.newTabSpec("NOTICE").setIndicator("NOTICE").setContent(R.id.layout_notice);
		host.addTab(spec1);
		host.addTab(spec2);
		host.addTab(spec3);
		showNoticView(noticeView);
		showPlanView(planView);
		return mView;
	}
	
	@Override
	public void onStart() {
		// Rebuilding here rather than in onCreateView redoes the page each time the fragment
		// starts again.
		showMainView(mainView);
		super.onStart();
	}
	
	private void showPlanView(View view){
		MainActivity mainActivity = (MainActivity) getActivity();
		domain  = new PlanViewDomain(mainActivity, view, progressUtils);
		try{
			domain.showPlanView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showMainView(View view){
		// The view built at the last start stops observing before this one replaces it.
		if (domainMain != null) {
			domainMain.release();
		}
		domainMain = new MainViewDomain(view,MicroAppContext.getUID(),getActivity(),group,domainNotice);
		domainMain.showView();
	}
	/**
	 * 重新生成信息中心首页
	 */
	public void refreshMainView(){
		// Requires that onStart has already run, since domainMain is null until then.
		domainMain.release();
		domainMain = new MainViewDomain(mainView,MicroAppContext.getUID(),getActivity(),group,domainNotice);
		domainMain.showView();
	}
	
	private void showNoticView(View view){
		try{
			domainNotice.showView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radio_button0:
			domainMain.updateNotice();
			host.setCurrentTab(0);
			break;
		case R.id.radio_button1:
			Drawable drawable=getResources().getDrawable(R.drawable.bg_btn_plan);    
			drawable.setBounds(10, 10, 10, 10);
			
			// 获得保存商品ID的共享参数对象
			SharedPreferences preferences = getContext().getSharedPreferences("yl005",
							Context.MODE_PRIVATE);
			// 得到商品ID
			int pid = preferences.getInt("productId", -1);
			// isFirstIn clears its stored flag when it returns true, and the && only calls it when
			// the saved productId is 9999, so the flag is used up only for that product; the
			// dialog's OK button then runs the same loading steps as the else branch.
			if(pid == 9999 && isFirstIn()){
				ExperienceDialog dialog = new ExperienceDialog(getContext(), R.style.tipdialog_style);
				dialog.show();
			}else{
				progressUtils.showDialog(getActivity().getString(R.string.wait));
				domain.flag = 0;
				domain.showContent(0);
			    host.setCurrentTab(1);
			}
			
			break;
		case R.id.radio_button2:
			host.setCurrentTab(2);
			domainNotice.startShow();
			break;
		default:
			break;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Relies on showPlanView having built domain during onCreateView.
		getActivity().unregisterReceiver(domain.broadcast);
		// The observers are registered on the application context, which outlives this screen.
		domainMain.release();
		domainNotice.observer.unregister();
	}
	@Override
	public void stopLoading() {
		// Ends the whole activity, not just this fragment, after stopping the plan domain's
		// loading.
		domain.stopLoading();
		getActivity().finish();
	}

	@Override
	public void refresh() {
		
	}

	@Override
	public Context getContext() {
		// Returns the hosting activity, which is null while the fragment is detached.
		return  getActivity();
	}
	/**
	 * 判断是否第一次进入
	 */
	private boolean isFirstIn(){
		// 获得共享参数对象
		SharedPreferences preferences = getContext().getSharedPreferences("yl005",
						Context.MODE_PRIVATE);
		// A missing key counts as a first visit; commit writes false synchronously, so later calls
		// return false until the app's preferences are cleared.
		boolean isfirstin = preferences.getBoolean("isfirstin", true);
		if(isfirstin){
			// 获得编辑器
			SharedPreferences.Editor edit = preferences.edit();
			// 标记为已进入过
			edit.putBoolean("isfirstin", false);
			// 提交    
			edit.commit();
			return  true;
		}
		
		return false;
	}
	
	/**
	 * One-button dialog for the first plan visit; the cancel button is hidden, leaving OK as the
	 * only button.
	 */
	private class ExperienceDialog extends Dialog implements android.view.View.OnClickListener{
		private TextView dialogText;
		public ExperienceDialog(Context context, int theme) {
			super(context, theme);
		}
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.layout_dialog);
			dialogText = (TextView)findViewById(R.id.tv_dialog_msg);
			dialogText.setText(R.string.experience_tips);
			Button dialog_ok = (Button)findViewById(R.id.tv_dialog_ok);
			dialog_ok.setOnClickListener(this);
			((Button)findViewById(R.id.tv_dialog_cancel)).setVisibility(View.GONE);
		}
		@Override
		public void onClick(View v) {
			dismiss();
			// After closing itself it loads the plan tab exactly as a normal selection does.
			progressUtils.showDialog(getActivity().getString(R.string.wait));
			domain.flag = 0;
			domain.showContent(0);
		    host.setCurrentTab(1);
		}
		
		
	}

	
}
