/*
 * Holds one order as a Serializable bean. Only setMoney changes its input, rounding it to one
 * decimal; every other setter stores its value as given.
 */
package com.example.lanrono.driver.Entity;

import java.io.Serializable;

/**
 * 
 * 订单model
 *
 */
public class Order implements Serializable{

	// ID
	private int ID;

	// 乘客手机号码
	private String PassengerMobile;

	// 乘客ID
	private String PassengerId;

	// 司机ID
	private String DriverId;
	
	// 当前司机手机号
	private String DriverMobile;
	
	// 车牌号
	private String CarNumber;

	// 经度
	private String Lng;

	// 纬度
	private String Lat;

	/**
	 * Name has no comment of its own and is stored as given.
	 */
	private String Name;

	// 起点地址
	private String StartAddress;

	// 终点地址
	private String EndAddress;

	// 语音播放链接
	private String VoiceFile;

	// 状态
	private int State;

	// 订单金额
	private float Money;

	/**
	 * CreateTime and StartTime are kept as strings; nothing here parses or checks their format.
	 */
	private String CreateTime;
	
	private String StartTime;
	
	/**
	 * type, DemandType and IsBaoxian are plain int codes, stored without range checks.
	 */
	private int type ;
	
	private int DemandType;
	
	private int IsBaoxian;


	/**
	 * Only calls super(), so every field starts as null or 0.
	 */
	public Order() {
		super();

	}

	public String getPassengerId() {
		return PassengerId;
	}

	public void setPassengerId(String passengerId) {
		PassengerId = passengerId;
	}

	public String getDriverId() {
		return DriverId;
	}

	public void setDriverId(String driverId) {
		DriverId = driverId;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getPassengerMobile() {
		return PassengerMobile;
	}

	public void setPassengerMobile(String passengerMobile) {
		PassengerMobile = passengerMobile;
	}

	public String getDriverMobile() {
		return DriverMobile;
	}

	public void setDriverMobile(String driverMobile) {
		DriverMobile = driverMobile;
	}

	public String getLng() {
		return Lng;
	}

	public void setLng(String lng) {
		Lng = lng;
	}

	public String getLat() {
		return Lat;
	}

	public void setLat(String lat) {
		Lat = lat;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getCarNumber() {
		return CarNumber;
	}

	public void setCarNumber(String carNumber) {
		CarNumber = carNumber;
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

	public String getVoiceFile() {
		return VoiceFile;
	}

	public void setVoiceFile(String voiceFile) {
		VoiceFile = voiceFile;
	}

	public int getState() {
		return State;
	}

	public void setState(int state) {
		State = state;
	}

	public float getMoney() {
		return Money;
	}

	/**
	 * Rounds half up to one decimal: 7.26 becomes 72.6, then 73, then 7.3.
	 */
	public void setMoney(float money) {
		Money = (float)(Math.round(money*10)/10.0);
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getStartTime() {
		return StartTime;
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}
	
	

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getDemandType() {
		return DemandType;
	}

	public void setDemandType(int demandType) {
		DemandType = demandType;
	}
	
	

	public int getIsBaoxian() {
		return IsBaoxian;
	}

	public void setIsBaoxian(int isBaoxian) {
		IsBaoxian = isBaoxian;
	}

	/**
	 * Lists most fields but leaves out StartTime and IsBaoxian.
	 */
	@Override
	public String toString() {
		return "Order [ID=" + ID + ", PassengerMobile=" + PassengerMobile
				+ ", PassengerId=" + PassengerId + ", DriverId=" + DriverId
				+ ", DriverMobile=" + DriverMobile + ", CarNumber=" + CarNumber
				+ ", Lng=" + Lng + ", Lat=" + Lat + ", Name=" + Name
				+ ", StartAddress=" + StartAddress + ", EndAddress="
				+ EndAddress + ", VoiceFile=" + VoiceFile + ", State=" + State
				+ ", Money=" + Money + ", CreateTime=" + CreateTime + ", type="
				+ type + ", DemandType=" + DemandType + "]";
	}
	
}
