package com.lanrono.standin;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The stand-in server's socket side: the driver's session (GetUserIdByKey, coordinates) and the
 * ride from a passenger's demand to its close, with the passenger's side that tests and the start
 * command drive.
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
	}
}
