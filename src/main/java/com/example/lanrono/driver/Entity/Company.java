package com.example.lanrono.driver.Entity;

/**
 * A branch company that a new driver registers under.
 */
public class Company {
	private int ID;
	private String Company;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getCompany() {
		return Company;
	}

	public void setCompany(String company) {
		Company = company;
	}
}
