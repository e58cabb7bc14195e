/*
 * A plain Serializable bean with one getter and setter per field, so a whole pick can travel as a
 * single Intent or Bundle extra.
 */
package com.lanrono.driver.model;

import java.io.Serializable;

/**
 * The passenger's choice of this driver (CheckDriver): who the passenger is, where they are and
 * go, and the order that was made.
 */
public class CheckDriver implements Serializable {
	private String OrderId;
	private String PassengerId;
	private String Mobile;
	/**
	 * Lat and Lng are held as strings; callers must parse them before doing any arithmetic.
	 */
	private String Lat;
	private String Lng;
	private String StartAddress;
	private String EndAddress;
	/**
	 * The only int field; it reads 0 when it was never set, unlike the string fields, which read
	 * null.
	 */
	private int DemandType;
	/**
	 * StartTime is a plain string, and no format is enforced here.
	 */
	private String StartTime;

	public String getOrderId() {
		return OrderId;
	}

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	public String getPassengerId() {
		return PassengerId;
	}

	public void setPassengerId(String passengerId) {
		PassengerId = passengerId;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getLat() {
		return Lat;
	}

	public void setLat(String lat) {
		Lat = lat;
	}

	public String getLng() {
		return Lng;
	}

	public void setLng(String lng) {
		Lng = lng;
	}

	public String getStartAddress() {
		return StartAddress;
	}

	public void setStartAddress(String startAddress) {
		StartAddress = startAddress;
	}

	public String getEndAddress() {
		return EndAddress;
	}

	public void setEndAddress(String endAddress) {
		EndAddress = endAddress;
	}

	public int getDemandType() {
		return DemandType;
	}

	public void setDemandType(int demandType) {
		DemandType = demandType;
	}

	public String getStartTime() {
		return StartTime;
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}
}
