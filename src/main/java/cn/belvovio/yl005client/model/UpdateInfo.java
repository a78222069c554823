package cn.belvovio.yl005client.model;

/**
 * 版本更新信息
 */
public class UpdateInfo {
	/**
	 * Check the code first, because info holds a download location only when the code is -1.
	 */
	private int code; // 返回码，-1表示有新版本
	private String info; // 返回的信息（有新版本时为下载地址）

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

}
