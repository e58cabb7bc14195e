package com.example.lanrono.driver.Entity;

/**
 * One line of the wallet's record: when, what, and the amount (negative when paid out).
 */
public class Record {
	private String CreateTime;
	private String Remarks;
	/**
	 * A float, so amounts such as 0.1 are not held exactly.
	 */
	private float Money;

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getRemarks() {
		return Remarks;
	}

	public void setRemarks(String remarks) {
		Remarks = remarks;
	}

	public float getMoney() {
		return Money;
	}

	public void setMoney(float money) {
		Money = money;
	}
}
