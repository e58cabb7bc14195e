package com.lanrono.standin;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The stand-in server's socket side: the driver's session (GetUserIdByKey, coordinates) and the
 * ride from a passenger's demand to its close (the passenger's side is in Passenger); also the
 * suggested price (getcarmoney) and the driver's call to the passenger (updateorderresponse).
 */
class RideActions {

	static void install(final StandInServer server) {
		final Store store = server.store;
		server.socketAction("GetUserIdByKey", new StandInServer.SocketAction() {
			@Override
			public void run(StandInServer.Conn conn, JSONObject param) {
				Store.Driver d = store.byKey(param.getString("key"));
				if (d == null) {
					conn.send("GetUserIdByKey", false, "key无效，请重新登录", null);
					return;
				}
				conn.driverId = d.id;
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("userId", d.id);
				conn.send("GetUserIdByKey", true, "", data);
			}
		});
		server.socketAction("UpdateDriverCoordinate", new StandInServer.SocketAction() {
			@Override
			public void run(StandInServer.Conn conn, JSONObject param) {
				Store.Driver d = store.byKey(param.getString("key"));
				if (d != null) {
					d.lat = param.getDoubleValue("lat");
					d.lng = param.getDoubleValue("lng");
				}
				conn.send("UpdateDriverCoordinate", d != null, "", null);
			}
		});
		server.socketAction("IsDemandClose", new StandInServer.SocketAction() {
			@Override
			public void run(StandInServer.Conn conn, JSONObject param) {
				Store.Demand demand = store.demand(param.getIntValue("demandId"));
				boolean open = demand != null && demand.open;
				conn.send("IsDemandClose", open, open ? "" : "订单已被抢走", param);
			}
		});
		server.socketAction("OnClickOrder", new StandInServer.SocketAction() {
			@Override
			public void run(StandInServer.Conn conn, JSONObject param) {
				Store.Driver d = store.byKey(param.getString("key"));
				Store.Demand demand = store.demand(param.getIntValue("demandId"));
				if (d == null) {
					conn.send("OnClickOrder", false, "AppKey错误", null);
					return;
				}
				for (Store.Order o : store.orders) {
					if (o.driverId == d.id && o.state == 1 && o.demandType == 1) {
						conn.send("OnClickOrder", false, "还有未完成的订单", o.toJson());
						return;
					}
				}
				if (demand == null || !demand.open) {
					conn.send("OnClickOrder", false, "订单已失效", null);
					return;
				}
				demand.quotes.put(d.id, param.getString("money"));
				conn.send("OnClickOrder", true, "报价成功", null);
			}
		});
		server.socketAction("CoordinateExchange", new StandInServer.SocketAction() {
			@Override
			public void run(StandInServer.Conn conn, JSONObject param) {
				Store.Order o = store.order(param.getIntValue("orderId"));
				Store.Driver d = store.byKey(param.getString("key"));
				if (o == null || d == null || o.driverId != d.id) {
					return;
				}
				d.lat = param.getDoubleValue("lat");
				d.lng = param.getDoubleValue("lng");
				conn.send("CoordinateExchange", true, "", Passenger.position(o));
			}
		});
		server.socketAction("CheckOnTheBus", new StandInServer.SocketAction() {
			@Override
			public void run(StandInServer.Conn conn, JSONObject param) {
				change(conn, "CheckOnTheBus", store, param, 2);
			}
		});
		server.socketAction("CloseOrder", new StandInServer.SocketAction() {
			@Override
			public void run(StandInServer.Conn conn, JSONObject param) {
				change(conn, "CloseOrder", store, param, 4);
			}
		});
		server.socketAction("GetOrderState", new StandInServer.SocketAction() {
			@Override
			public void run(StandInServer.Conn conn, JSONObject param) {
				Store.Order o = store.order(param.getIntValue("orderId"));
				if (o == null) {
					conn.send("GetOrderState", false, "订单不存在", null);
					return;
				}
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("orderId", o.id);
				data.put("state", o.state);
				data.put("userType", o.actor);
				conn.send("GetOrderState", true, "", data);
			}
		});
		server.action("getcarmoney", new StandInServer.Action() {
			@Override
			public Reply run(Call call) {
				call.driver();
				if (store.priceRefused) {
					return Reply.fail("暂无建议价格");
				}
				double km = call.data.getDoubleValue("h");
				// 起步价10元含3公里，之后每公里2元
				return Reply.ok("", 10 + (int) Math.ceil(Math.max(0, km - 3) * 2));
			}
		});
		server.action("updateorderresponse", new StandInServer.Action() {
			@Override
			public Reply run(Call call) {
				Store.Driver d = call.driver();
				Store.Order o = store.order(call.data.getIntValue("orderId"));
				if (o == null || o.driverId != d.id) {
					return Reply.fail("订单不存在");
				}
				o.responded = true;
				return Reply.ok("", null);
			}
		});
	}

	/** The driver takes the passenger on board (2) or closes the order (4). */
	private static void change(StandInServer.Conn conn, String action, Store store,
			JSONObject param, int state) {
		Store.Driver d = store.byKey(param.getString("key"));
		Store.Order o = store.order(param.getIntValue("orderId"));
		if (d == null || o == null || o.driverId != d.id || o.state != 1) {
			conn.send(action, false, "订单状态已改变", Passenger.event(o, 1));
			return;
		}
		o.state = state;
		o.actor = 1;
		conn.send(action, true, "", Passenger.event(o, 1));
	}
}
