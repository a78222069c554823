/*
 * A plain holder for one product a user owns: the owner's id, the product id, name and type,
 * learning progress, expiry date, days left until expiry and a state. Nothing here is computed or
 * checked. awayFromInvalid is stored beside invalidDate rather than derived from it, so a caller
 * that changes one must keep the other consistent. The login tests read state 6 back for the
 * products they store.
 */
package cn.belvovio.yl005client.model;

/**
 * 产品实体
 */
public class ProductInfo {
	private int uId; // 所属用户id
	private int productId;
	private String productName;
	private int productType;
	private double productProgress; // 学习进度
	private String invalidDate; // 失效日期
	private int awayFromInvalid; // 距失效的天数
	private int state;

	public int getuId() {
		return uId;
	}

	public void setuId(int uId) {
		this.uId = uId;
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public int getProductType() {
		return productType;
	}

	public void setProductType(int productType) {
		this.productType = productType;
	}

	public double getProductProgress() {
		return productProgress;
	}

	public void setProductProgress(double productProgress) {
		this.productProgress = productProgress;
	}

	public String getInvalidDate() {
		return invalidDate;
	}

	public void setInvalidDate(String invalidDate) {
		this.invalidDate = invalidDate;
	}

	public int getAwayFromInvalid() {
		return awayFromInvalid;
	}

	public void setAwayFromInvalid(int awayFromInvalid) {
		this.awayFromInvalid = awayFromInvalid;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

}
