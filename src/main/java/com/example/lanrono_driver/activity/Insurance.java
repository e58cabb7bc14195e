/*
 * Plain bean for one policy's key, insured name, start address, start time and email. Each is a
 * string with a getter and setter and no checks.
 */
package com.example.lanrono_driver.activity;

/**
 * The ride insurance policy of an order, as the claim screen shows it.
 */
public class Insurance {
	/**
	 * Every field is null until its setter is called.
	 */
	private String InsuranseKey;
	private String Name;
	private String StartAddress;
	private String InsuranceStartTime;
	private String Email;

	public String getInsuranseKey() {
		return InsuranseKey;
	}

	public void setInsuranseKey(String insuranseKey) {
		InsuranseKey = insuranseKey;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getStartAddress() {
		return StartAddress;
	}

	public void setStartAddress(String startAddress) {
		StartAddress = startAddress;
	}

	public String getInsuranceStartTime() {
		return InsuranceStartTime;
	}

	public void setInsuranceStartTime(String insuranceStartTime) {
		InsuranceStartTime = insuranceStartTime;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}
}
