package cn.belvovio.yl005client.interfaces;

/**
 * 功能：顶部栏的操作接口
 */
public interface ITopBarMethod {
    /**
     * 设置点击返回的监听
     */
    void setOnReturn();

    /**
     * 设置点击操作的监听
     */
    void setOnOperator();
}
