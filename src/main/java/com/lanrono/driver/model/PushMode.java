package com.lanrono.driver.model;

import java.io.Serializable;

/**
 * A ride demand pushed to the driver (PushDriver): where from and to, when, whether it is a
 * real-time (Type 1) or booked order, the passenger's voice clip if the destination was spoken,
 * and the demand id that a quote is sent for.
 */
public class PushMode implements Serializable {
	/**
	 * DemandId is the id sent in the IsDemandClose check and quoted for. A missing value reads as
	 * 0.
	 */
	private int DemandId;
	/**
	 * Only 1 is read as a real-time order. Every other value, including the default 0, is read as
	 * booked.
	 */
	private int Type;
	/**
	 * The strings start empty, so a field a reply leaves out reads as "" rather than null.
	 */
	private String StartLat = "";
	private String StartLng = "";
	private String StartAddress = "";
	private String EndLat = "";
	private String EndLng = "";
	private String EndAddress = "";
	/**
	 * An empty VoiceFile means no clip, and Speak then reads the addresses aloud instead.
	 */
	private String VoiceFile = "";
	private String StartTime = "";
	private String CreateTime = "";

	public int getDemandId() {
		return DemandId;
	}

	public void setDemandId(int demandId) {
		DemandId = demandId;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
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

	public String getStartAddress() {
		return StartAddress;
	}

	public void setStartAddress(String startAddress) {
		StartAddress = startAddress;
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

	public String getEndAddress() {
		return EndAddress;
	}

	public void setEndAddress(String endAddress) {
		EndAddress = endAddress;
	}

	public String getVoiceFile() {
		return VoiceFile;
	}

	public void setVoiceFile(String voiceFile) {
		VoiceFile = voiceFile;
	}

	public String getStartTime() {
		return StartTime;
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	@Override
	public String toString() {
		// Coordinates and times are left out, so a log line shows only the id, type, route and
		// clip.
		return "PushMode [DemandId=" + DemandId + ", Type=" + Type
				+ ", StartAddress=" + StartAddress + ", EndAddress="
				+ EndAddress + ", VoiceFile=" + VoiceFile + "]";
	}
}
