/*
 * Holds one vehicle record with plain getters and setters. No field is checked or rounded.
 */
package com.example.lanrono.driver.Entity;

/**
 * 车辆信息
 *
 */
public class CarInfo {
	
	private int ID;
	private String Car;
	private String CarNumber;
	/**
	 * Stored as given, unlike the rounded money fields in Account and Order.
	 */
	private float CarMoney;
	private String CarPric;
	private boolean IsDefault;

	public CarInfo(){}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getCar() {
		return Car;
	}

	public void setCar(String car) {
		Car = car;
	}

	public String getCarNumber() {
		return CarNumber;
	}

	public void setCarNumber(String carNumber) {
		CarNumber = carNumber;
	}

	public float getCarMoney() {
		return CarMoney;
	}

	public void setCarMoney(float carMoney) {
		CarMoney = carMoney;
	}

	public String getCarPric() {
		return CarPric;
	}

	public void setCarPric(String carPric) {
		CarPric = carPric;
	}

	/**
	 * The getter name joins the "is" prefix to the field name IsDefault.
	 */
	public boolean isIsDefault() {
		return IsDefault;
	}

	public void setIsDefault(boolean isDefault) {
		IsDefault = isDefault;
	}
	
}
