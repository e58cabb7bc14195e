package com.lanrono.standin;

import java.util.LinkedHashMap;
import java.util.Map;

/** The stand-in server's home-screen actions: the day's summary, the order mode, on duty. */
class HomeActions {

	static void install(final StandInServer server) {
		final Store store = server.store;
		server.action("driverinit", new StandInServer.Action() {
			@Override
			public Reply run(Call call) {
				Store.Driver d = call.driver();
				int booked = 0, count = 0;
				float money = 0;
				Store.Order current = null;
				String today = Store.now().substring(0, 10);
				for (Store.Order o : store.orders) {
					if (o.driverId != d.id) {
						continue;
					}
					if (o.state == 1 && o.demandType == 2) {
						booked++;
					}
					if (o.state == 1 && o.demandType == 1) {
						current = o;
					}
					if (o.state != 4 && o.createTime.startsWith(today)) {
						count++;
						money += o.money;
					}
				}
				Map<String, Object> day = new LinkedHashMap<String, Object>();
				day.put("OrderNumber", count);
				day.put("Money", (int) money);
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("InYueYuOrder", booked);
				data.put("ShangFloat", 0.5);
				data.put("State", d.state);
				data.put("ReceiveMessageType", d.receiveType);
				data.put("today", day);
				data.put("OrderData", current == null ? null : current.toJson());
				return Reply.ok("", data);
			}
		});
		server.action("setdriverreceivemessagetype", new StandInServer.Action() {
			@Override
			public Reply run(Call call) {
				Store.Driver d = call.driver();
				int type = call.data.getIntValue("type");
				if (type < 1 || type > 3) {
					return Reply.fail("接单方式不正确");
				}
				d.receiveType = type;
				return Reply.ok("修改成功", null);
			}
		});
		server.action("updatedriverstate", new StandInServer.Action() {
			@Override
			public Reply run(Call call) {
				Store.Driver d = call.driver();
				int state = call.data.getIntValue("state");
				if (state != 1 && state != 2) {
					return Reply.fail("状态不正确");
				}
				d.state = state;
				return Reply.ok(state == 1 ? "已上班" : "已下班", null);
			}
		});
	}
}
