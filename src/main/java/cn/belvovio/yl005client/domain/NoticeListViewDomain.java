/*
 * Runs a two-tab notice screen inside MainActivity, with tab 1 for system notices and tab 2 for
 * center notices. showView binds the views and listeners and must run first. startShow then sizes
 * the list, picks the tab from indexFrom and calls initData, which reads both lists and unread
 * counts on a background thread and posts message 2 so showUI renders on the handler. showUI shows
 * the active list in pages of 15 through infosShow. Item clicks and delete confirmations set the
 * shared info and unread counters, then post NOTICE_READ or NOTICE_DELETE, whose handler cases
 * write to the database and refresh the tab labels.
 */
package cn.belvovio.yl005client.domain;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.belvovio.yl005client.R;
import cn.belvovio.yl005client.activity.MainActivity;
import cn.belvovio.yl005client.activity.NoticeDetailActivity;
import cn.belvovio.yl005client.adapter.NoticeListAdapter;
import cn.belvovio.yl005client.app.MicroAppContext;
import cn.belvovio.yl005client.db.DBOperateNoticeInfo;
import cn.belvovio.yl005client.db.DBOperateUserInfo;
import cn.belvovio.yl005client.db.MyObserver;
import cn.belvovio.yl005client.interfaces.ITopBarMethod;
import cn.belvovio.yl005client.model.NoticeInfo;
import cn.belvovio.yl005client.model.User;
import cn.belvovio.yl005client.utils.Constants;
import cn.belvovio.yl005client.utils.TipDialog;
import cn.belvovio.yl005client.view.EmptyButton;
import cn.belvovio.yl005client.view.TopBarView;

import java.util.ArrayList;

public class NoticeListViewDomain implements OnClickListener {

	private static final String Tag = "NoticeListViewDomain";
	private static final int NOTICE_DELETE = 3;

	private static final int NOTICE_READ = 4;

	private View view;

	private ImageView ivWhite;

	private EmptyButton button;

	private Button btnLeft;

	private Button btnRight;

	private TextView tvNodata;

	private ListView lvNotice;

	private View vFoot;
	
	private NoticeListAdapter adapter;
	
	/**
	 * Page size; showUI and setShowData show page*iCount items of the active list.
	 */
	private static final int iCount = 15;
	
	/**
	 * Active tab, 1 for system and 2 for center; item clicks, deletes, the footer and showUI all
	 * branch on it.
	 */
	private int index = 1;
	
	/**
	 * Tab requested through setIndex; startShow applies it.
	 */
	private int indexFrom = 1;
	
	/**
	 * Pages shown on each tab; here they are only ever increased, by the footer button.
	 */
	private int indexLeft  = 1;
	
	private int indexRight = 1;

	private TranslateAnimation animLeft;
	
	private TranslateAnimation animRight;
	
	private User user;
	
	private int uid;
	
	/**
	 * Replaced wholesale by initData's background thread; infosShow is the visible prefix of one
	 * of these lists, refilled in place and handed to the adapter.
	 */
	private ArrayList<NoticeInfo> infosSYS;
	
	private ArrayList<NoticeInfo> infosCenter;
	
	private ArrayList<NoticeInfo> infosShow;
	
	private Context mContext;
	
	private DBOperateNoticeInfo operate;
	
	/**
	 * Last clicked or deleted notice; the handler reads it after the message is posted, so it must
	 * be set before sending.
	 */
	private NoticeInfo info;

	/**
	 * Set and cleared within the same synchronous call, so these guards only block re-entry during
	 * that call.
	 */
	private boolean flagClick = false;

	private boolean flagLongClick = false;
	
	/**
	 * Unread counts per tab, loaded by initData and decremented on read or on delete of an unread
	 * notice.
	 */
	private int sysNew = 0;
	
	private int centerNew = 0;

	/** 通知变化的观察者，页面销毁时注销 */
	public MyObserver observer;

	/**
	 * Only stores arguments; no views are looked up until showView.
	 */
	public NoticeListViewDomain(View view, int uid, Context context) {
		this.view = view;
		this.uid = uid;
		this.mContext = context;
	}


	public void showView() {
		button = (EmptyButton) view.findViewById(R.id.btn_notice_back);
		button.setOnClickListener(new BackBtnListener());
		
		infosShow = new ArrayList<NoticeInfo>();
		operate = new DBOperateNoticeInfo(mContext);

		TopBarView topBarView = (TopBarView) view
				.findViewById(R.id.ly_notice_topbar);
		topBarView.setOperatorInvisible();
		topBarView.initTopBar(new ITopBarMethod() {

			public void setOnReturn() {
				MainActivity activity = (MainActivity) mContext;
				// Acts only when the slide has finished; the back button's visibility follows
				// isShowLeft as read before showLeftView is called.
				if (activity.isScrollFinished()) {
					boolean isShowLeft = activity.isShowLeft();
					if (!isShowLeft) {
						button.setVisibility(View.VISIBLE);
					}else{
						button.setVisibility(View.GONE);
					}
					activity.showLeftView();
				}
			}

			public void setOnOperator() {

			}
		});

		ivWhite = (ImageView) view.findViewById(R.id.iv_notice_white);
		btnLeft = (Button) view.findViewById(R.id.btn_notice_left);
		btnRight = (Button) view.findViewById(R.id.btn_notice_right);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);

		tvNodata = (TextView) view.findViewById(R.id.tv_notice_nodata);

		lvNotice = (ListView) view.findViewById(R.id.lv_notice);
		
		adapter = new NoticeListAdapter(mContext);
		
		// Inflated once and reused, since showUI repeatedly removes and re-adds this same footer.
		vFoot = View.inflate(mContext, R.layout.item_notice_foot, null);
		Button btnFoot = (Button) vFoot.findViewById(R.id.btn_notice_foot);
		btnFoot.setOnClickListener(this);

		lvNotice.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes the source list directly because infosShow is always a prefix
				// of it, so the positions match.
				if (!flagClick) {
					flagClick = true;
					if (index==1) {
						info = infosSYS.get(position);
						NoticeDetailActivity.startAct((MainActivity)mContext, info);
					} else {
						info = infosCenter.get(position);
						NoticeDetailActivity.startAct((MainActivity)mContext, info);
					}
					// Marks the notice read only after the detail activity has been started.
					handler.sendEmptyMessage(NOTICE_READ);
					flagClick = false;
				}
			}
		});
	
		lvNotice.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				
				TipDialog dialog = new TipDialog(mContext,
						mContext.getString(R.string.dialog_notice_delete)) {
					
					@Override
					public void setOnOK() {
						if (!flagLongClick) {
							flagLongClick = true;
							
							// The item comes from infosShow, but it is the same object held in the
							// source list, so remove(info) drops it from both.
							info = infosShow.get(position);
							
							if (index==1) {
								infosSYS.remove(info);
								// A notice whose flag is set was already read, so the unread count
								// only drops for unread ones.
								sysNew -= info.isFlag() ? 0 : 1;
							}else {
								infosCenter.remove(info);
								centerNew -= info.isFlag() ? 0 : 1;
							}
							
							infosShow.remove(info);
							
							// The handler hides the row by setting isshow rather than deleting it.
							handler.sendEmptyMessage(NOTICE_DELETE);
							
							flagLongClick = false;
							dismiss();
						}

					}

					@Override
					public void setOnCancel() {
						dismiss();
					}
				};
				dialog.show();
				return true;
			}
		});
		// The footer is added before setAdapter, which older ListView versions require.
		lvNotice.addFooterView(vFoot);
		lvNotice.setAdapter(adapter);

		// Any change on this URI reloads both lists from the database.
		observer = new MyObserver(MicroAppContext.getAppContext(),
				Constants.URI_NOTICE_SYS_UPDATE) {

			@Override
			public void onDataChange() {
				initData();
			}
		};
		
		DBOperateUserInfo db = new DBOperateUserInfo(mContext);

		// showUI dereferences user when a list is empty, so this read must happen before the first
		// render.
		user = db.readUserInfo(uid);		
	}

	private class BackBtnListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			MainActivity activity = (MainActivity) mContext;
			if (activity.isScrollFinished()) {
				
				activity.showLeftView();
				button.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Every button re-renders through showUI. For example, with 40 system notices, footer clicks
	 * raise indexLeft from 1 to 2 to 3, showing 15, 30, then 40 items, and the footer goes away at
	 * 3.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_notice_left:
			selectedLeft();
			break;
		case R.id.btn_notice_right:
			selectedRight();
			break;
		case R.id.btn_notice_foot:
			if (index==1) {
				indexLeft++;
			}else {
				indexRight++;
			}
			break;
		}
		showUI();
	}
	/**
	 * Runs the database reads off the main thread. The fields it writes are read on the main
	 * thread once message 2 arrives.
	 */
	public void initData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				infosSYS = operate.readDateNoticeInfos(uid, Constants.NOTICE_SYS);
				infosCenter = operate.readDateNoticeInfos(uid, Constants.NOTICE_CENTER);
				
				sysNew = operate.readNoticeNewNum(uid, Constants.NOTICE_SYS);
				centerNew = operate.readNoticeNewNum(uid, Constants.NOTICE_CENTER);
				
				handler.sendEmptyMessage(2);
				Log.e("yl005", "initData: infosSYS:" + infosSYS.size()
						+ "infosCenter:" + infosCenter.size());
			}
		}).start();
	}

	public void startShow() {
		// Uses measured view sizes, so it must run after the view has been laid out.
		setListViewHeight();
		if (1 == indexFrom) {
			selectedLeft();
			// selectedLeft animates only if index differs from 1; since index starts at 1, the
			// first startShow leaves the indicator in place.
			index = indexFrom;
		} else {
			initRight();
			index = indexFrom;
		}
		initData();
	}

	public void setIndex(int index) {
		this.indexFrom = index;
	}
	
	public void setListViewHeight() {
		MainActivity act = (MainActivity) mContext;
		LayoutParams params = lvNotice.getLayoutParams();
		// List height is the view height minus 115 dp; for example, 800 px at density 2 gives 800
		// - 230 = 570.
		params.height = (int) (view.getHeight() - 115 * act.density);
		lvNotice.setLayoutParams(params);

		Log.i("yl005", " view height:" + view.getHeight());
		Log.i("yl005", " lvNotice height:" + lvNotice.getHeight() + " height:"
				+ (int) (view.getHeight() - 115 * act.density));

		LayoutParams ivParams = ivWhite.getLayoutParams();
		// Indicator width is half of (view width minus 10 dp); for example, 720 px at density 2
		// gives (720 - 20) / 2 = 350.
		ivParams.width = (int) (view.getWidth() - 10 * act.density) / 2;
		ivWhite.setLayoutParams(ivParams);

		Log.i("yl005", "view.getWidth():" + view.getWidth() + " the width:"
				+ (int) (view.getWidth() - 10 * act.density) / 2 + " ivWhite:"
				+ ivWhite.getWidth() + "width btnLeft:" + btnLeft.getWidth()
				+ " btnRight:" + btnRight.getWidth());
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this object, and
	 * every case below touches views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				showUI();
				break;
			case NOTICE_DELETE:
				ContentValues values = new ContentValues();
				values.put("isshow", 1);
				// Sets isshow to 1 for this notice id and user; num is the number of rows updated.
				int num = operate.updateNoticeInfo(values, info.getId(), uid);
				
				Log.i("yl005", "deleteNoticeInfo result:" + num);
				
				setShowNum();
				adapter.notifyDataSetChanged();
				break;

			case NOTICE_READ:
				// Only unread notices change: the flag is set in memory and in the database, and
				// the active tab's count drops.
				if (!info.isFlag()) {
					info.setFlag(1);

					ContentValues values1 = new ContentValues();
					values1.put("flag", 1);
					operate.updateNoticeInfo(values1, info.getId(), uid);
					
					if (index==1) {
						sysNew--;
					}else {
						centerNew--;
					}
					setShowNum();
					
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};
	/**
	 * 
	 * 显示内容
	 */
	private void showUI() {
		MainActivity act = (MainActivity) mContext;
		if (1 == index) {
			if (null!=infosSYS&&infosSYS.size() > 0) {
				setShowNum();
				tvNodata.setVisibility(View.GONE);
				// The footer is removed once the page covers every item. For example, 30 items on
				// page 2 gives 2.0 <= 2, so it is removed; 31 items gives 2.07, so it stays. The
				// footer count check prevents adding it twice.
				if (infosSYS.size() * 1.0 / iCount <= indexLeft) {
					lvNotice.removeFooterView(vFoot);
				} else if (lvNotice.getFooterViewsCount() == 0) {
					lvNotice.addFooterView(vFoot);
				}
				setShowData(infosSYS,infosShow,indexLeft);
			} else {
				// An empty or not-yet-loaded list clears the visible items and shows the no-data
				// text instead.
				lvNotice.removeFooterView(vFoot);
				infosShow.clear();
				adapter.notifyDataSetChanged();
				// A chicePid of 9999 only changes the styling of the empty-state text.
				if (user.getChicePid() == 9999) {
					tvNodata.setGravity(Gravity.CENTER_HORIZONTAL);
					tvNodata.setPadding(0, (int) (20 * act.density), 0, 0);
					tvNodata.setBackgroundColor(mContext.getResources()
							.getColor(R.color.transparent));
					tvNodata.setText(mContext
							.getString(R.string.notice_sys_fail));
					tvNodata.setTextColor(mContext.getResources().getColor(
							R.color.white));
				} else {
					tvNodata.setText(mContext.getString(R.string.notice_sys_fail));
				}
				tvNodata.setVisibility(View.VISIBLE);
			}
		} else {
			if (null != infosCenter && infosCenter.size() > 0) {
				setShowNum();
				tvNodata.setVisibility(View.GONE);
				if (infosCenter.size() * 1.0 / iCount <= indexRight) {
					lvNotice.removeFooterView(vFoot);
				} else if (lvNotice.getFooterViewsCount() == 0) {
					lvNotice.addFooterView(vFoot);
				}
				setShowData(infosCenter,infosShow,indexRight);
			} else {
				lvNotice.removeFooterView(vFoot);
				infosShow.clear();
				adapter.notifyDataSetChanged();
				if (user.getChicePid() == 9999) {
					tvNodata.setBackgroundResource(R.drawable.bg_notice_supinfo);
					tvNodata.setGravity(Gravity.CENTER);
					tvNodata.setPadding(0, (int) (100 * act.density), 0, 0);
					tvNodata.setText(mContext
							.getString(R.string.notice_center_supinfo));
					tvNodata.setTextColor(mContext.getResources().getColor(
							R.color.notice_date));
				} else {
					tvNodata.setText(mContext
							.getString(R.string.notice_center_fail));
				}
				tvNodata.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * 
	 * 设置显示的未读消息条数
	 */
	private void setShowNum() {
		// Labels are capped at 99. For example, 150 unread shows "(99)", while zero or below shows
		// the bare label.
		if (sysNew>99) {
			btnLeft.setText(mContext.getString(R.string.notice_type_sys)+"("+99+")");
		}else if (sysNew>0) {
			btnLeft.setText(mContext.getString(R.string.notice_type_sys)+"("+sysNew+")");
		}else {
			btnLeft.setText(mContext.getString(R.string.notice_type_sys));
		}
		
		if (centerNew>99) {
			btnRight.setText(mContext.getString(R.string.notice_type_center)+"("+99+")");
		}else if (centerNew>0) {
			btnRight.setText(mContext.getString(R.string.notice_type_center)+"("+centerNew+")");
		}else {
			btnRight.setText(mContext.getString(R.string.notice_type_center));
		}
	}
	
	/**
	 * 设置显示条数
	 */
	private void setShowData(ArrayList<NoticeInfo> infos1,ArrayList<NoticeInfo> infos2,int page) {
		infos2.clear();
		// Copies at most page*iCount leading items; for example, page 2 copies up to 30.
		for (int i = 0; i < infos1.size() && i < page*iCount; i++) {
			infos2.add(infos1.get(i));
		}
		adapter.setListData(infos2);
		adapter.notifyDataSetChanged();
	}
	/** 单击左侧按钮 */
	private void selectedLeft() {
		// Animates only on an actual tab change. fillAfter keeps the indicator at its end position
		// after the slide back to 0.
		if (index != 1) {
			index = 1;
			animRight = new TranslateAnimation(btnRight.getRight()
					- ivWhite.getWidth() - 1, 0.0f, 0.0f, 0.0f);

			animRight.setDuration(500);
			animRight.setFillAfter(true);
			ivWhite.startAnimation(animRight);
			btnLeft.setTextColor(mContext.getResources().getColor(
					R.color.notice_btn_high));
			btnRight.setTextColor(mContext.getResources().getColor(
					R.color.notice_btn_low));
		}
	}

	/** 单击右侧按钮 */
	private void selectedRight() {
		if (index != 2) {
			index = 2;
			// The slide target is the right button's right edge minus the indicator width, less 2
			// px.
			animLeft = new TranslateAnimation(0.0f, btnRight.getRight()
					- ivWhite.getWidth() - 2, 0.0f, 0.0f);
			animLeft.setDuration(500);
			animLeft.setFillAfter(true);
			ivWhite.startAnimation(animLeft);
			btnLeft.setTextColor(mContext.getResources().getColor(
					R.color.notice_btn_low));
			btnRight.setTextColor(mContext.getResources().getColor(
					R.color.notice_btn_high));
		}
		// Logs on every call, including when the tab was already 2.
		Log.e("yl005", "btn_notice_right2" + System.currentTimeMillis());

	}

	/** 默认选中为右侧 */
	private void initRight() {
		// Computes the indicator width from the view width, as setListViewHeight does, because
		// ivWhite's new layout params may not be measured yet. For example, width 720 at density 2
		// gives 350 and a target of 720 - 30 - 350 - 2 = 338.
		if (index != 2) {
			MainActivity act = (MainActivity) mContext;
			index = 2;

			int ivWhiteWidth = (int) (view.getWidth() - 10 * act.density) / 2;
			animLeft = new TranslateAnimation(0.0f, view.getWidth() - 30
					- ivWhiteWidth - 2, 0.0f, 0.0f);
			animLeft.setDuration(500);
			animLeft.setFillAfter(true);
			ivWhite.startAnimation(animLeft);
			btnLeft.setTextColor(mContext.getResources().getColor(
					R.color.notice_btn_low));
			btnRight.setTextColor(mContext.getResources().getColor(
					R.color.notice_btn_high));
		}
	}

}
