/*
 * Carries two strings, Pathstring and OrderNumber, through plain getters and setters with no
 * checks.
 */
package com.example.lanrono.driver.Entity;

public class PaystringMode {
	private String Pathstring; 
	private String OrderNumber;
	public String getPathstring() {
		return Pathstring;
	}
	public void setPathstring(String pathstring) {
		Pathstring = pathstring;
	}
	public String getOrderNumber() {
		return OrderNumber;
	}
	public void setOrderNumber(String orderNumber) {
		OrderNumber = orderNumber;
	}
	

}
