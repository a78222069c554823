/*
 * Message-less checked exception that MonthFragment catches to show its kick-out dialog.
 */
package cn.belvovio.yl005client.exception;

/**
 * 自定义踢出异常
 */
public class KickOutException extends Exception {

	public KickOutException() {
		super();
	}
	
}
