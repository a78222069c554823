package cn.belvovio.yl005client.interfaces;

import android.content.Context;

/**
 * 功能：进度条接口
 */
public interface IProgressDialog{
    /**
     *返回上下文 Context对象
     */
    public Context getContext();
    /**
     *停止进度条
     */
    public void stopLoading();
    /**
     * 重试方法
     */
    public void refresh();
}
