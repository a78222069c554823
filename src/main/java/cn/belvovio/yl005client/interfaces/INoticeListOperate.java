package cn.belvovio.yl005client.interfaces;

/**
 * 顶部刷新接口
 * 描述: 对决定显示列表是否双击回顶部的接口定义
 */
public interface INoticeListOperate {
    /**
     * 双击回顶部
     */
    void setReturnTop();
}
