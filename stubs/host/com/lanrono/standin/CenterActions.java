package com.lanrono.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The stand-in server's personal-center actions: profile, car, messages, feedback, version. */
class CenterActions {
	/** The latest app version the server knows. */
	static String latestVersion = "1.0.1";
	/** Feedback taken, oldest first: driver id, content. */
	static final List<String[]> suggestions = new ArrayList<String[]>();
	static final String[] TITLES = { "注册会员", "铁牌会员", "铜牌会员", "银牌会员", "黄金会员",
			"铂金会员", "蓝宝石会员", "红宝石会员", "钻石会员" };
	/** The lowest score of each level. */
	static final int[] FLOORS = { 0, 500, 1000, 2000, 5000, 10000, 100000, 1000000, 10000000 };

	static void install(final StandInServer server) {
		final Store store = server.store;
		store.page("/more/about.aspx", "关于我们", "拼车司机：顺路拼车，多拉快跑。");
		for (int i = 1; i <= 9; i++) {
			store.page("/vip/vip" + i + ".html", TITLES[i - 1], "积分 " + FLOORS[i - 1] + " 起的会员特权。");
		}
		store.page("/service/money.html", "收费说明", "车费按里程与时段计算。");
		store.page("/service/award.html", "推广有奖", "邀请司机注册，赚取铜板。");
		store.page("/download.aspx", "下载拼车司机", "扫码或点击下载最新版。");
		server.action("center", new StandInServer.Action() {
			@Override
			public Reply run(Call call) {
				Store.Driver d = call.driver();
				int level = 0;
				while (level < 8 && d.score >= FLOORS[level + 1]) {
					level++;
				}
				int next = Math.min(level + 1, 8);
				int unread = 0;
				for (Map<String, Object> m : d.messages) {
					if (!Boolean.TRUE.equals(m.get("IsRead"))) {
						unread++;
					}
				}
				Map<String, Object> bank = new LinkedHashMap<String, Object>();
				bank.put("BankName", d.accountType == 2 ? "支付宝" : d.accountType == 4 ? "财付通" : d.accountName);
				bank.put("Account", d.accountNumber);
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("Name", d.name);
				data.put("Mobile", d.mobile);
				data.put("Head", d.head.length() == 0 ? "" : server.base + d.head);
				data.put("Score", "" + d.score);
				data.put("Title", TITLES[level]);
				data.put("ChaScore", "" + Math.max(FLOORS[next] - d.score, 0));
				data.put("Chatitle", TITLES[next]);
				data.put("NoticeCount", unread);
				data.put("BankAccount", bank);
				return Reply.ok("", data);
			}
		});
		server.action("info", new StandInServer.Action() {
			@Override
			public Reply run(Call call) {
				Store.Driver d = call.driver();
				d.name = call.text("name", "请输入姓名");
				byte[] head = call.files.get("head");
				if (head != null) {
					d.head = "/head/" + d.id + "_" + store.nextId() + ".png";
					synchronized (store) {
						store.files.put(d.head, head);
					}
				}
				return Reply.ok("保存成功", null);
			}
		});
		server.action("car", new StandInServer.Action() {
			@Override
			public Reply run(Call call) {
				Store.Driver d = call.driver();
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("CarNumber", d.carNumber);
				data.put("Car", d.carModel);
				return Reply.ok("", data);
			}
		});
		server.action("messages", new StandInServer.Action() {
			@Override
			public Reply run(Call call) {
				Store.Driver d = call.driver();
				int page = call.data.getIntValue("page");
				if (page < 1) {
					return Reply.fail("页码不正确");
				}
				return Reply.ok("", MoneyActions.page(d.messages, page));
			}
		});
		server.action("readmessages", new StandInServer.Action() {
			@Override
			public Reply run(Call call) {
				for (Map<String, Object> m : call.driver().messages) {
					m.put("IsRead", true);
				}
				return Reply.ok("已全部设为已读", null);
			}
		});
		server.action("suggestion", new StandInServer.Action() {
			@Override
			public Reply run(Call call) {
				Store.Driver d = call.driver();
				suggestions.add(new String[] { "" + d.id, call.text("content", "请填写建议内容") });
				return Reply.ok("感谢您的建议", null);
			}
		});
		server.action("version", new StandInServer.Action() {
			@Override
			public Reply run(Call call) {
				call.driver();
				return Reply.ok("", latestVersion);
			}
		});
	}
}
