/*
 * Carries one notice for a user: its ids, its type, title, priority, creation and end times,
 * content and a read flag. Every field is a plain getter and setter pair except the read flag.
 * That flag is set from an integer and read back as a boolean, so the integer is turned into true
 * or false when it is stored here.
 */
package cn.belvovio.yl005client.model;

/**
 * 通知实体
 */
public class NoticeInfo {
	private int uid; // 所属用户id
	private int id; // 通知id
	private int targetType; // 1：公告 2：消息通知
	private String title;
	private int level; // 优先级
	private String createTime;
	private String endTime;
	private String content;
	private boolean flag; // 是否已读

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getTargetType() {
		return targetType;
	}

	public void setTargetType(int targetType) {
		this.targetType = targetType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isFlag() {
		return flag;
	}

	/**
	 * The read flag is stored as an int in the notice table: 0 is unread, any other value is read.
	 */
	public void setFlag(int flag) {
		// For example, setFlag(0) gives false, while setFlag(1) and setFlag(-1) both give true.
		this.flag = (flag != 0);
	}

}
