/*
 * Hashes strings or ints through a Mademd5 object held per instance and lowercases the result, so
 * equal inputs always come back in one letter case.
 */
package cn.belvovio.yl005client.utils;

import com.ndktools.javamd5.Mademd5;

/**
 * 信息摘要加密，需导入ndktools-javamd5包
 */
public class MD5Utils {

	// 算法：md5
	private Mademd5 md5;

	public MD5Utils() {
		md5 = new Mademd5();
	}

	/**
	 * 加密算法
	 * 
	 * @param input
	 *            String字符串加密
	 * @return String 返回加密后的字符串
	 */
	public String toMd5(String input) {
		return md5.toMd5(input).toLowerCase();
	}

	/**
	 * 加密算法
	 * 
	 * @param input
	 *            int类型字符串加密
	 * @return String 返回加密后的字符串
	 */
	public String toMd5(int input) {
		return md5.toMd5(input).toLowerCase();
	}
}
