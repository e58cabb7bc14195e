package com.lanrono.standin;

import java.util.LinkedHashMap;
import java.util.Map;

/** The stand-in server's log-in and registration actions. */
class AccountActions {

	static void install(final StandInServer server) {
		final Store store = server.store;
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
	}
}
