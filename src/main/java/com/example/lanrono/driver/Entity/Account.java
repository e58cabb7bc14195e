/*
 * Holds a driver's account amounts. The setters for MessageMoney and Available round to two
 * decimals; the other setters store values as given.
 */
package com.example.lanrono.driver.Entity;

/**
 * 账户
 *
 */
public class Account {
	
	//ID
	private int ID;
	
	//司机ID
	private String DriverID;
	
	//消息收费
	private float MessageMoney;
	
	//可用资金
	private float Available;
	
	//冻结资金
	private float Frozen;
	
	//资金总额
	private float AllMoney;

	public Account(){}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getDriverID() {
		return DriverID;
	}

	public void setDriverID(String driverID) {
		DriverID = driverID;
	}

	public float getMessageMoney() {
		return MessageMoney;
	}

	public void setMessageMoney(float messageMoney) {
		// Rounds half up to cents: 12.345 becomes 1234.5, then 1235, then 12.35 (kept as a float,
		// so the stored value is approximate).
		MessageMoney = (float)(Math.round(messageMoney*100)/100.0);
	}

	public float getAvailable() {
		return Available;
	}

	public void setAvailable(float available) {
		Available = (float)(Math.round(available*100)/100.0);;
	}

	public float getFrozen() {
		return Frozen;
	}

	public void setFrozen(float frozen) {
		// Frozen and AllMoney are stored without rounding.
		Frozen = frozen;
	}

	public float getAllMoney() {
		return AllMoney;
	}

	public void setAllMoney(float allMoney) {
		AllMoney = allMoney;
	}
	
	
	
	
}
