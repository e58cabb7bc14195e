package com.lanrono.standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in server's state, in memory: drivers with their keys, accounts, records, messages
 * and routes; SMS codes; companies; passengers' demands and the orders made from them;
 * recharges; served files. Callers hold the server's lock.
 */
public class Store {
	final StandInServer server;
	public final List<Driver> drivers = new ArrayList<Driver>();
	public final Map<String, String> smsCodes = new HashMap<String, String>();
	public final List<Map<String, Object>> companies = new ArrayList<Map<String, Object>>();
	public final List<Demand> demands = new ArrayList<Demand>();
	public final List<Order> orders = new ArrayList<Order>();
	public final List<Recharge> recharges = new ArrayList<Recharge>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** Set only by a test's own call: getcarmoney then refuses to suggest a price. */
	public boolean priceRefused;
	private int nextId = 100;

	Store(StandInServer server) {
		this.server = server;
		String[][] list = { { "重庆", "重庆渝中分公司" }, { "重庆", "重庆江北分公司" },
				{ "北京", "北京朝阳分公司" } };
		for (String[] c : list) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("ID", nextId());
			m.put("Company", c[1]);
			m.put("City", c[0]);
			companies.add(m);
		}
	}

	public synchronized int nextId() {
		return nextId++;
	}

	public static String now() {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
	}

	public class Driver {
		public int id = nextId();
		public String mobile, password, name, key = "";
		public int state = 2, receiveType = 1, accountType = 1, companyId, score;
		public String carModel = "", carNumber = "", accountNumber = "", accountName = "",
				driverNumber = "", head = "";
		public float available, messageMoney;
		public double lat, lng;
		public boolean voucherTaken;
		public final List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
		public final List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();
		public Map<String, Object> ride;

		public void record(String remarks, float money) {
			Map<String, Object> r = new LinkedHashMap<String, Object>();
			r.put("CreateTime", now());
			r.put("Remarks", remarks);
			r.put("Money", money);
			records.add(0, r);
		}

		public void message(String content) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("Content", content);
			m.put("CreateTime", now());
			m.put("IsRead", false);
			messages.add(0, m);
		}
	}

	/** Adds a driver who can log in with this phone and password. */
	public synchronized Driver addDriver(String mobile, String password, String name) {
		Driver d = new Driver();
		d.mobile = mobile;
		d.password = password;
		d.name = name;
		drivers.add(d);
		return d;
	}

	public synchronized Driver byMobile(String mobile) {
		for (Driver d : drivers) {
			if (d.mobile.equals(mobile)) {
				return d;
			}
		}
		return null;
	}

	public synchronized Driver byKey(String key) {
		for (Driver d : drivers) {
			if (key != null && key.length() > 0 && d.key.equals(key)) {
				return d;
			}
		}
		return null;
	}

	public synchronized Driver byId(int id) {
		for (Driver d : drivers) {
			if (d.id == id) {
				return d;
			}
		}
		return null;
	}

	/** Logs a driver in: a new key each time, so an older session's key stops working. */
	public synchronized String newKey(Driver d) {
		d.key = UUID.randomUUID().toString().replace("-", "");
		return d.key;
	}

	/** A passenger's ride request. */
	public class Demand {
		public int id = nextId(), type = 1, passengerId = nextId();
		public String passengerMobile = "13900000000", startAddress, endAddress = "",
				startLat, startLng, endLat = "", endLng = "", voiceFile = "", startTime = "",
				createTime = now();
		public boolean open = true;
		/** driver id → quoted money */
		public final Map<Integer, String> quotes = new LinkedHashMap<Integer, String>();
	}

	/** A ride that a passenger gave to a driver. */
	public class Order {
		public int id = nextId(), demandId, driverId, passengerId, state = 1, demandType = 1,
				isBaoxian;
		public float money;
		public String passengerMobile, startAddress, endAddress, voiceFile = "", startTime = "",
				createTime = now(), lat, lng;
		public boolean responded;
		/** who changed the state last: 1 the driver, 2 the passenger */
		public int actor = 1;

		public Map<String, Object> toJson() {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("ID", id);
			m.put("State", state);
			m.put("Money", money);
			m.put("StartAddress", startAddress);
			m.put("EndAddress", endAddress);
			m.put("VoiceFile", voiceFile);
			m.put("CreateTime", createTime);
			m.put("StartTime", startTime);
			m.put("DemandType", demandType);
			m.put("IsBaoxian", isBaoxian);
			m.put("PassengerId", "" + passengerId);
			m.put("PassengerMobile", passengerMobile);
			m.put("Lat", lat);
			m.put("Lng", lng);
			return m;
		}
	}

	public synchronized Demand demand(int id) {
		for (Demand d : demands) {
			if (d.id == id) {
				return d;
			}
		}
		return null;
	}

	public synchronized Order order(int id) {
		for (Order o : orders) {
			if (o.id == id) {
				return o;
			}
		}
		return null;
	}

	/** A top-up: paid only when a test's own call marks it so (billing is not rebuilt). */
	public class Recharge {
		public String orderNumber = "R" + nextId();
		public int driverId;
		public float money;
		public boolean paid;
	}

	/** The bytes served at a path: head images, voice clips and web pages. */
	public synchronized byte[] file(String path) {
		if (files.containsKey(path)) {
			return files.get(path);
		}
		if (path.startsWith("/voice/")) {
			return Media.tone(1500);
		}
		return null;
	}

	/** Serves a web page at a path. */
	public synchronized void page(String path, String title, String body) {
		try {
			files.put(path, ("<html><head><meta charset=\"utf-8\"><title>" + title
					+ "</title></head><body><h3>" + title + "</h3><p>" + body
					+ "</p></body></html>").getBytes("UTF-8"));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
