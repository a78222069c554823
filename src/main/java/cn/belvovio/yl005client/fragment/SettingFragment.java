package cn.belvovio.yl005client.fragment;

import android.support.v4.app.Fragment;

/**
 * 设置菜单。菜单各项在layout_setting中，MainActivity把它作为滑动菜单的左视图，
 * 点击由MainActivity.onViewClick处理，所以本Fragment没有自己的视图。
 */
public class SettingFragment extends Fragment {
}
