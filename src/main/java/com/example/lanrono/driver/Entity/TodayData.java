/*
 * Groups today's summary, the user's state, the order type the user accepts and one Order, all
 * stored as given. The State codes follow the same scheme that UtilTypes.getUserState maps: 0 or 1
 * means open, 2 means closed.
 */
package com.example.lanrono.driver.Entity;

public class TodayData{
	
	//今日统计
	private Today today;
	
	//用户状态   0/1 已开,2 已关
	private int State;
	
	//用户接单类型
	//（1-全部, 2-实时，3-预约）
	private int ReceiveMessageType;
	
	//订单数据
	private Order OrderData;
	

	public Today getToday() {
		return today;
	}

	public void setToday(Today today) {
		this.today = today;
	}


	public int getState() {
		return State;
	}

	public void setState(int state) {
		State = state;
	}

	public int getReceiveMessageType() {
		return ReceiveMessageType;
	}

	public void setReceiveMessageType(int receiveMessageType) {
		ReceiveMessageType = receiveMessageType;
	}

	public Order getOrderData() {
		return OrderData;
	}

	public void setOrderData(Order orderData) {
		OrderData = orderData;
	}
	
	
	
}
