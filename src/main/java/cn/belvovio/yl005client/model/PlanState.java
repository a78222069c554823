/*
 * Describes one calendar day of a plan: its date, whether it lies in the past, today or the
 * future, its plan status text, and whether it has a task. existTask is derived from the status
 * passed to setExistTask, not from the stored planStatus string, so the two stay in step only if
 * the caller sets both.
 */
package cn.belvovio.yl005client.model;

/**
 * 日程状态实体
 */
public class PlanState {
	private String date; // 日期 yyyy-MM-dd
	private int dayStatus; // -1：过去 0：今天 1：未来
	private String planStatus; // 日程的状态 (1：表示没有任务， 2：表示尚未开课，3：表示正在进行中，4：表示学习完毕，5：表示已经超时)
	private boolean existTask; // 是否存在任务

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getDayStatus() {
		return dayStatus;
	}

	public void setDayStatus(int dayStatus) {
		this.dayStatus = dayStatus;
	}

	public String getPlanStatus() {
		return planStatus;
	}

	public void setPlanStatus(String planStatus) {
		this.planStatus = planStatus;
	}

	public boolean isExistTask() {
		return existTask;
	}

	/**
	 * Takes the plan status: 1 means the day has no task; any other value means it has one.
	 */
	public void setExistTask(int planStatus) {
		// The caller passes the status as an int. For example, 1 gives false, while 3 or 5 gives
		// true.
		this.existTask = (planStatus != 1);
	}

}
