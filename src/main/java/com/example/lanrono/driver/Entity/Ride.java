/*
 * Plain bean for a route's start and end address, latitude and longitude, plus a start and end
 * time. Each field has a getter and setter and nothing is checked.
 */
package com.example.lanrono.driver.Entity;

/**
 * The driver's frequent route: both places with their coordinates, and the times.
 */
public class Ride {
	private String StartAddress;
	/**
	 * Coordinates are held as strings, so any parsing into numbers is left to the code that reads
	 * them.
	 */
	private String StartLat;
	private String StartLng;
	private String EndAddress;
	private String EndLat;
	private String EndLng;
	/**
	 * The times are plain strings with no format enforced here.
	 */
	private String StartTime;
	private String EndTime;

	public String getStartAddress() {
		return StartAddress;
	}

	public void setStartAddress(String startAddress) {
		StartAddress = startAddress;
	}

	public String getStartLat() {
		return StartLat;
	}

	public void setStartLat(String startLat) {
		StartLat = startLat;
	}

	public String getStartLng() {
		return StartLng;
	}

	public void setStartLng(String startLng) {
		StartLng = startLng;
	}

	public String getEndAddress() {
		return EndAddress;
	}

	public void setEndAddress(String endAddress) {
		EndAddress = endAddress;
	}

	public String getEndLat() {
		return EndLat;
	}

	public void setEndLat(String endLat) {
		EndLat = endLat;
	}

	public String getEndLng() {
		return EndLng;
	}

	public void setEndLng(String endLng) {
		EndLng = endLng;
	}

	public String getStartTime() {
		return StartTime;
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
}
