package com.lanrono.standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The stand-in server's log-in and registration actions (SMS codes, companies, ID check, reg;
 * the licence photo is served at /licence/ID.png) and the agreement page.
 */
class AccountActions {

	static void install(final StandInServer server) {
		final Store store = server.store;
		store.page("/more/agreement.aspx", "用户协议", "司机在平台注册即表示同意：如实填写身份、车辆与收款信息，"
				+ "遵守交通法规，按约定接送乘客，不得私自加价。");
		server.action("login", new StandInServer.Action() {
			@Override
			public Reply run(Call call) {
				Store.Driver d = store.byMobile(call.text("mobile", "请输入手机号"));
				if (d == null) {
					return Reply.fail("该手机号还没有注册");
				}
				if (!d.password.equals(call.data.getString("password"))) {
					return Reply.fail("密码错误");
				}
				StandInServer.Conn old = server.conn(d.id);
				if (old != null) {
					old.send("kick", true, "账号在其它地方登录", null);
					old.close();
				}
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("Key", store.newKey(d));
				data.put("Id", d.id);
				return Reply.ok("登录成功", data);
			}
		});
		server.action("sms", new StandInServer.Action() {
			@Override
			public Reply run(Call call) {
				String mobile = call.text("mobile", "请输入手机号");
				if (!mobile.matches("1[0-9]{10}")) {
					return Reply.fail("手机号格式不正确");
				}
				store.smsCodes.put(mobile, String.format("%06d", new Random().nextInt(1000000)));
				return Reply.ok("验证码已发送", null);
			}
		});
		server.action("validsms", new StandInServer.Action() {
			@Override
			public Reply run(Call call) {
				if (!codeSent(store, call.text("mobile", "请输入手机号"), call.data.getString("code"))) {
					return Reply.fail("验证码错误");
				}
				return Reply.ok("验证成功", null);
			}
		});
		server.action("companys", new StandInServer.Action() {
			@Override
			public Reply run(Call call) {
				String city = call.text("city", "请选择城市");
				List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> c : store.companies) {
					String own = (String) c.get("City");
					if (city.contains(own) || own.contains(city)) {
						found.add(c);
					}
				}
				return Reply.ok("", found);
			}
		});
		server.action("checkcard", new StandInServer.Action() {
			@Override
			public Reply run(Call call) {
				call.text("name", "请输入姓名");
				if (!validCard(call.data.getString("card"))) {
					return Reply.fail("身份证号码与姓名不符");
				}
				return Reply.ok("验证通过", null);
			}
		});
		server.action("reg", new StandInServer.Action() {
			@Override
			public Reply run(Call call) {
				String mobile = call.text("mobile", "请输入手机号");
				if (store.byMobile(mobile) != null) {
					return Reply.fail("该手机号已注册");
				}
				if (!codeSent(store, mobile, call.data.getString("code"))) {
					return Reply.fail("验证码错误");
				}
				Store.Driver d = store.addDriver(mobile, call.text("password", "请输入密码"),
						call.text("name", "请输入姓名"));
				d.accountType = call.data.getIntValue("accountType");
				d.accountNumber = call.data.getString("accountNumber");
				d.accountName = call.data.getString("accountName");
				d.carModel = call.data.getString("carModel");
				d.carNumber = call.data.getString("carNumber");
				d.driverNumber = call.data.getString("driverNumber");
				d.companyId = call.data.getIntValue("companyID");
				if (call.files.get("driverImage") != null) {
					synchronized (store) {
						store.files.put("/licence/" + d.id + ".png", call.files.get("driverImage"));
					}
				}
				store.smsCodes.remove(mobile);
				return Reply.ok("注册成功，请登录", null);
			}
		});
	}

	/** Whether this code is the one last sent to the phone. */
	static boolean codeSent(Store store, String mobile, String code) {
		String sent = store.smsCodes.get(mobile);
		return sent != null && sent.equals(code);
	}

	/** A resident ID number's form: 15 digits, or 17 digits and a digit or X; a real birth date. */
	static boolean validCard(String card) {
		if (card == null || !card.matches("[0-9]{15}|[0-9]{17}[0-9Xx]")) {
			return false;
		}
		String birth = card.length() == 18 ? card.substring(6, 14) : "19" + card.substring(6, 12);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setLenient(false);
		try {
			format.parse(birth);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
