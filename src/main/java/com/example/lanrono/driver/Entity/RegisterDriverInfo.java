/*
 * Plain getter-and-setter bean with no checks. It is Serializable, so the whole object can be put
 * into an Intent or Bundle as one extra.
 */
package com.example.lanrono.driver.Entity;

import java.io.Serializable;

/**
 * What a new driver has entered so far, handed from one registration step to the next.
 */
public class RegisterDriverInfo implements Serializable {
	private String mobile;
	private String code;
	/**
	 * accountType and companyID are 0 until set, so an unset value cannot be told apart from a 0
	 * set on purpose.
	 */
	private int accountType;
	private String accountNumber;
	private String accountName;
	private String name;
	private String carModel;
	private String carNumber;
	private String driverNumber;
	/**
	 * driverImage starts as an empty string, so reading it before an image is chosen gives empty
	 * text. Every other String field starts as null.
	 */
	private String driverImage = "";
	private int companyID;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getAccountType() {
		return accountType;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCarModel() {
		return carModel;
	}

	public void setCarModel(String carModel) {
		this.carModel = carModel;
	}

	public String getCarNumber() {
		return carNumber;
	}

	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}

	public String getDriverNumber() {
		return driverNumber;
	}

	public void setDriverNumber(String driverNumber) {
		this.driverNumber = driverNumber;
	}

	public String getDriverImage() {
		return driverImage;
	}

	/**
	 * Passing null here undoes the empty-string default.
	 */
	public void setDriverImage(String driverImage) {
		this.driverImage = driverImage;
	}

	public int getCompanyID() {
		return companyID;
	}

	public void setCompanyID(int companyID) {
		this.companyID = companyID;
	}
}
