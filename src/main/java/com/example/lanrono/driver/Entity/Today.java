/*
 * Holds today's order count and income as whole-number int fields, stored without checks.
 */
package com.example.lanrono.driver.Entity;

/**
 * 
 * 今天个人信息
 *
 */
public class Today {
	
	private int OrderNumber; //今天订单数量
	private int Money;		 //今天进账金额

	public int getOrderNumber() {
		return OrderNumber;
	}

	public void setOrderNumber(int orderNumber) {
		OrderNumber = orderNumber;
	}

	public int getMoney() {
		return Money;
	}

	public void setMoney(int money) {
		Money = money;
	}
	
	

}
