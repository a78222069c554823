/*
 * Holds a user's profile: ids and type, nickname, title, login passport, school, contact details,
 * beans, skill value, medals, and the products owned together with the id of the chosen one. It is
 * only getters and setters. Nothing ties chicePid to an entry in products, productNum to the
 * list's size, or medal to its comma-separated names, so code that changes one of these must
 * update the related field itself. setProducts stores the list it is given and getProducts returns
 * that same list, so changes made through either are seen by both.
 */
package cn.belvovio.yl005client.model;

import java.util.ArrayList;

/**
 * 用户实体
 */
public class User {
	private int uId; // 用户id
	private int uType; // 用户类型
	private String uerNick; // 昵称
	private String title; // 头衔
	private String passport; // 护照ID(用户名)
	private String updateTime; // 最后更新时间
	/**
	 * After a login with a single product, the login tests read this back as that product's id.
	 */
	private int chicePid; // 选中的产品id
	/**
	 * The list is null until setProducts is called.
	 */
	private ArrayList<ProductInfo> products; // 用户的产品
	private int productNum; // 产品数目
	private int jbBean; // 金豆
	private int skillValue; // 技能值
	private int schoolId; // 学校id
	private String schoolName; // 学校名称
	private String phone;
	private String mail;
	private String urealname; // 真实姓名
	private String onlineTime; // 在线时间
	private String medal; // 勋章名称，以逗号分隔

	public int getuId() {
		return uId;
	}

	public void setuId(int uId) {
		this.uId = uId;
	}

	public int getuType() {
		return uType;
	}

	public void setuType(int uType) {
		this.uType = uType;
	}

	public String getUerNick() {
		return uerNick;
	}

	public void setUerNick(String uerNick) {
		this.uerNick = uerNick;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPassport() {
		return passport;
	}

	public void setPassport(String passport) {
		this.passport = passport;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public int getChicePid() {
		return chicePid;
	}

	public void setChicePid(int chicePid) {
		this.chicePid = chicePid;
	}

	public ArrayList<ProductInfo> getProducts() {
		return products;
	}

	public void setProducts(ArrayList<ProductInfo> products) {
		this.products = products;
	}

	public void setProductNum(int productNum) {
		this.productNum = productNum;
	}

	public int getJbBean() {
		return jbBean;
	}

	public void setJbBean(int jbBean) {
		this.jbBean = jbBean;
	}

	public int getSkillValue() {
		return skillValue;
	}

	public void setSkillValue(int skillValue) {
		this.skillValue = skillValue;
	}

	public int getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(int schoolId) {
		this.schoolId = schoolId;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getUrealname() {
		return urealname;
	}

	public void setUrealname(String urealname) {
		this.urealname = urealname;
	}

	public String getOnlineTime() {
		return onlineTime;
	}

	public void setOnlineTime(String onlineTime) {
		this.onlineTime = onlineTime;
	}

	public String getMedal() {
		return medal;
	}

	public void setMedal(String medal) {
		this.medal = medal;
	}

}
