package com.lanrono.standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in server's wallet, recharge, order-history, insurance and route actions. A recharge
 * is a billing stand-in: it stays unpaid until a test sets its paid flag in Store.recharges.
 */
class MoneyActions {
	static final float RED_PACKET = 20;
	/** driver id → the email on the driver's insurance policies */
	static final Map<Integer, String> emails = new HashMap<Integer, String>();
	/** the recharges already credited to a balance */
	static final Set<String> credited = new HashSet<String>();

	static void install(final StandInServer server) {
		final Store store = server.store;
		store.page("/service/activity.html", "充值活动", "暂无充值活动");
		server.action("account", new StandInServer.Action() {
			@Override
			public Reply run(Call call) {
				Store.Driver d = call.driver();
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("Available", d.available);
				data.put("MessageMoney", d.messageMoney);
				return Reply.ok("", data);
			}
		});
		server.action("record", new StandInServer.Action() {
			@Override
			public Reply run(Call call) {
				return Reply.ok("", page(call.driver().records, call.data.getIntValue("page")));
			}
		});
		server.action("getvoucher", new StandInServer.Action() {
			@Override
			public Reply run(Call call) {
				Store.Driver d = call.driver();
				if (d.voucherTaken) {
					return Reply.fail("红包已经领取过了");
				}
				d.voucherTaken = true;
				d.available += RED_PACKET;
				d.record("领取红包", RED_PACKET);
				return Reply.ok("领取成功", null);
			}
		});
		server.action("takemoney", new StandInServer.Action() {
			@Override
			public Reply run(Call call) {
				Store.Driver d = call.driver();
				float money = amount(call);
				if (money > d.available) {
					return Reply.fail("余额不足");
				}
				d.available -= money;
				d.record("提现", -money);
				return Reply.ok("提现申请已提交", null);
			}
		});
		server.action("paystring", new StandInServer.Action() {
			@Override
			public Reply run(Call call) {
				Store.Driver d = call.driver();
				int type = call.data.getIntValue("rechargeType");
				if (type != 1 && type != 2) {
					return Reply.fail("充值方式不正确");
				}
				Store.Recharge r = store.new Recharge();
				r.driverId = d.id;
				r.money = amount(call);
				store.recharges.add(r);
				store.page("/pay/" + r.orderNumber + ".html", "充值支付",
						"充值单 " + r.orderNumber + "，金额 " + r.money + " 元");
				return Reply.ok("", payData(server, r));
			}
		});
		server.action("paystringagain", new StandInServer.Action() {
			@Override
			public Reply run(Call call) {
				Store.Recharge r = recharge(store, call);
				if (r.paid) {
					return Reply.fail("该充值单已支付");
				}
				return Reply.ok("", payData(server, r));
			}
		});
		server.action("checkrecharge", new StandInServer.Action() {
			@Override
			public Reply run(Call call) {
				Store.Recharge r = recharge(store, call);
				if (!r.paid) {
					return Reply.fail("尚未支付");
				}
				if (credited.add(r.orderNumber)) {
					Store.Driver d = store.byId(r.driverId);
					d.available += r.money;
					d.record("充值", r.money);
				}
				return Reply.ok("充值成功", null);
			}
		});
		server.action("orders", new StandInServer.Action() {
			@Override
			public Reply run(Call call) {
				Store.Driver d = call.driver();
				int type = call.data.getIntValue("demandType");
				List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
				for (int i = store.orders.size() - 1; i >= 0; i--) {
					Store.Order o = store.orders.get(i);
					if (o.driverId == d.id && o.demandType == type) {
						mine.add(o.toJson());
					}
				}
				return Reply.ok("", page(mine, call.data.getIntValue("page")));
			}
		});
		server.action("getinsurance", new StandInServer.Action() {
			@Override
			public Reply run(Call call) {
				Store.Driver d = call.driver();
				Store.Order o = insured(store, call, d);
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("InsuranseKey", "BX" + o.id);
				data.put("Name", d.name);
				data.put("StartAddress", o.startAddress);
				data.put("InsuranceStartTime", o.createTime);
				data.put("Email", emails.containsKey(d.id) ? emails.get(d.id) : "");
				return Reply.ok("", data);
			}
		});
		server.action("postinsurance", new StandInServer.Action() {
			@Override
			public Reply run(Call call) {
				Store.Driver d = call.driver();
				insured(store, call, d);
				String email = call.data.getString("email");
				if (email != null && email.trim().length() > 0) {
					emails.put(d.id, email.trim());
				} else if (!emails.containsKey(d.id)) {
					return Reply.fail("请填写邮箱信息！");
				}
				return Reply.ok("申请提交成功", null);
			}
		});
		server.action("ride", new StandInServer.Action() {
			@Override
			public Reply run(Call call) {
				Store.Driver d = call.driver();
				if (d.ride != null) {
					return Reply.ok("", d.ride);
				}
				Map<String, Object> none = new LinkedHashMap<String, Object>();
				for (String k : new String[] { "StartAddress", "StartLat", "StartLng", "EndAddress",
						"EndLat", "EndLng", "StartTime", "EndTime" }) {
					none.put(k, "");
				}
				return Reply.ok("", none);
			}
		});
		server.action("setride", new StandInServer.Action() {
			@Override
			public Reply run(Call call) {
				Store.Driver d = call.driver();
				Map<String, Object> ride = new LinkedHashMap<String, Object>();
				ride.put("StartAddress", call.text("from", "请填写起点"));
				ride.put("StartLat", call.data.getString("fromLat"));
				ride.put("StartLng", call.data.getString("fromLng"));
				ride.put("EndAddress", call.text("to", "请填写终点"));
				ride.put("EndLat", call.data.getString("toLat"));
				ride.put("EndLng", call.data.getString("toLng"));
				ride.put("StartTime", call.data.getString("fromTime"));
				ride.put("EndTime", call.data.getString("toTime"));
				d.ride = ride;
				return Reply.ok("常用路线已保存", null);
			}
		});
	}

	/** Page n (from 1) of ten. */
	static List<Map<String, Object>> page(List<Map<String, Object>> all, int n) {
		int from = Math.max(n - 1, 0) * 10;
		return new ArrayList<Map<String, Object>>(all.subList(Math.min(from, all.size()),
				Math.min(from + 10, all.size())));
	}

	/** The request's "money": a positive amount. */
	static float amount(Call call) {
		try {
			float money = Float.parseFloat(call.text("money", "请输入金额"));
			if (money > 0) {
				return money;
			}
		} catch (NumberFormatException e) {
		}
		throw new Reply.Refusal("金额不正确");
	}

	static Map<String, Object> payData(StandInServer server, Store.Recharge r) {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("Pathstring", server.base + "/pay/" + r.orderNumber + ".html");
		data.put("OrderNumber", r.orderNumber);
		return data;
	}

	/** The driver's recharge named by "orderNumber". */
	static Store.Recharge recharge(Store store, Call call) {
		Store.Driver d = call.driver();
		String number = call.data.getString("orderNumber");
		for (Store.Recharge r : store.recharges) {
			if (r.orderNumber.equals(number) && r.driverId == d.id) {
				return r;
			}
		}
		throw new Reply.Refusal("充值单不存在");
	}

	/** The driver's insured order named by "orderId". */
	static Store.Order insured(Store store, Call call, Store.Driver d) {
		Store.Order o = store.order(call.data.getIntValue("orderId"));
		if (o == null || o.driverId != d.id || o.isBaoxian != 1) {
			throw new Reply.Refusal("该订单没有保险");
		}
		return o;
	}
}
