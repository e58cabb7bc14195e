package com.lanrono.standin;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The passenger's side of a ride, which the stand-in server offers to tests and to the start
 * command: a new demand pushed to the drivers on duty, choosing a driver who quoted, moving,
 * getting on board, closing the order and paying.
 */
public class Passenger {

	/** A new demand from (flat,flng) to (tlat,tlng), pushed to every driver on duty who takes its kind (1 realtime, 2 booked); voice: the destination was spoken. */
	public static Store.Demand push(StandInServer server, String from, double flat, double flng,
			String to, double tlat, double tlng, int type, boolean voice) {
		synchronized (server) {
			Store.Demand demand = server.store.new Demand();
			demand.type = type;
			demand.startAddress = from;
			demand.startLat = "" + flat;
			demand.startLng = "" + flng;
			if (voice) {
				demand.voiceFile = server.base + "/voice/" + demand.id + ".amr";
			} else {
				demand.endAddress = to;
				demand.endLat = "" + tlat;
				demand.endLng = "" + tlng;
			}
			if (type == 2) {
				demand.startTime = "明天 08:30";
			}
			server.store.demands.add(demand);
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("DemandId", demand.id);
			data.put("Type", type);
			data.put("StartLat", demand.startLat);
			data.put("StartLng", demand.startLng);
			data.put("StartAddress", demand.startAddress);
			data.put("EndLat", demand.endLat);
			data.put("EndLng", demand.endLng);
			data.put("EndAddress", demand.endAddress);
			data.put("VoiceFile", demand.voiceFile);
			data.put("StartTime", demand.startTime);
			data.put("CreateTime", demand.createTime);
			for (StandInServer.Conn conn : server.conns()) {
				Store.Driver d = server.store.byId(conn.driverId);
				if (d != null && d.state == 1
						&& (d.receiveType == 1 || d.receiveType == type + 1)) {
					conn.send("PushDriver", true, "", data);
				}
			}
			return demand;
		}
	}

	/** The passenger chooses a driver who quoted: the order is made and the driver told. */
	public static Store.Order choose(StandInServer server, Store.Demand demand, int driverId) {
		synchronized (server) {
			if (!demand.open || !demand.quotes.containsKey(driverId)) {
				throw new IllegalStateException("the driver has not quoted for this demand");
			}
			demand.open = false;
			Store.Order o = server.store.new Order();
			o.demandId = demand.id;
			o.driverId = driverId;
			o.passengerId = demand.passengerId;
			o.passengerMobile = demand.passengerMobile;
			o.money = Float.parseFloat(demand.quotes.get(driverId));
			o.startAddress = demand.startAddress;
			o.endAddress = demand.voiceFile.length() > 0 ? demand.voiceFile : demand.endAddress;
			o.voiceFile = demand.voiceFile;
			o.demandType = demand.type;
			o.startTime = demand.startTime;
			o.lat = demand.startLat;
			o.lng = demand.startLng;
			server.store.orders.add(o);
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("OrderId", "" + o.id);
			data.put("PassengerId", "" + o.passengerId);
			data.put("Mobile", o.passengerMobile);
			data.put("Lat", o.lat);
			data.put("Lng", o.lng);
			data.put("StartAddress", o.startAddress);
			data.put("EndAddress", o.endAddress);
			data.put("DemandType", o.demandType);
			data.put("StartTime", o.startTime);
			tell(server, o, "CheckDriver", true, data);
			return o;
		}
	}

	/** The passenger walks to (lat,lng); the driver's map follows. */
	public static void move(StandInServer server, Store.Order o, double lat, double lng) {
		synchronized (server) {
			o.lat = "" + lat;
			o.lng = "" + lng;
			tell(server, o, "CoordinateExchange", true, position(o));
		}
	}

	/** The passenger confirms being on board. */
	public static void board(StandInServer server, Store.Order o) {
		synchronized (server) {
			o.state = 2;
			o.actor = 2;
			tell(server, o, "CheckOnTheBus", true, event(o, 2));
		}
	}

	/** The passenger closes the order. */
	public static void close(StandInServer server, Store.Order o) {
		synchronized (server) {
			o.state = 4;
			o.actor = 2;
			tell(server, o, "CloseOrder", true, event(o, 2));
		}
	}

	/** The passenger pays through the app (paid) or could not (pays cash). */
	public static void pay(StandInServer server, Store.Order o, boolean paid) {
		synchronized (server) {
			if (paid) {
				Store.Driver d = server.store.byId(o.driverId);
				d.available += o.money;
				d.record("订单收入", o.money);
			}
			tell(server, o, "OrderPaySuccess", paid, event(o, 2));
		}
	}

	static Map<String, Object> position(Store.Order o) {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("orderId", "" + o.id);
		data.put("lat", o.lat);
		data.put("lng", o.lng);
		return data;
	}

	static Map<String, Object> event(Store.Order o, int userType) {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("orderId", o == null ? "" : "" + o.id);
		data.put("userType", userType);
		return data;
	}

	private static void tell(StandInServer server, Store.Order o, String action, boolean success,
			Object data) {
		StandInServer.Conn conn = server.conn(o.driverId);
		if (conn != null) {
			conn.send(action, success, success ? "" : "乘客支付失败", data);
		}
	}

	/** A start-command step: push:FROM>TO, pushvoice:FROM, choose, move, board, close, pay, unpaid. */
	static void act(StandInServer server, String step) {
		List<Store.Demand> demands = server.store.demands;
		List<Store.Order> orders = server.store.orders;
		if (step.startsWith("push")) {
			String[] places = step.substring(step.indexOf(':') + 1).split(">");
			push(server, places[0], 29.56301, 106.55156, places.length > 1 ? places[1] : "",
					29.60253, 106.50973, 1, step.startsWith("pushvoice"));
		} else if (step.equals("choose")) {
			Store.Demand d = demands.get(demands.size() - 1);
			choose(server, d, d.quotes.keySet().iterator().next());
		} else if (step.equals("move")) {
			move(server, orders.get(orders.size() - 1), 29.5650, 106.5530);
		} else if (step.equals("board")) {
			board(server, orders.get(orders.size() - 1));
		} else if (step.equals("close")) {
			close(server, orders.get(orders.size() - 1));
		} else if (step.equals("pay") || step.equals("unpaid")) {
			pay(server, orders.get(orders.size() - 1), step.equals("pay"));
		} else {
			throw new IllegalArgumentException("unknown step: " + step);
		}
	}
}
