/*
 * Thread with a one-way stop flag: setStopped raises it, and nothing here clears it.
 */
package cn.belvovio.yl005client.thread;

public class StopableThread extends Thread {
	protected boolean isStopped = false;

	public void setStopped() {
		isStopped = true;
	}
}
