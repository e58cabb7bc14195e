package com.lanrono.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import Util.IDCard;
import Util.ParamRequest;

import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.net.NetManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class NetManagerTest extends StandInCase {
	final List<Object> replies = new ArrayList<Object>();
	final List<Boolean> onMain = new ArrayList<Boolean>();

	NetManager.JSONObserver observer = new NetManager.JSONObserver() {
		public void onstart() {
		}

		public void success(JSONObject object) {
			// onMain is filled only here and in failure, so onMain.get(0) belongs to the first
			// JSON or failure reply.
			onMain.add(Looper.myLooper() == Looper.getMainLooper());
			replies.add(object);
		}

		public void success(String content) {
			replies.add(content);
		}

		public void failure(String error) {
			onMain.add(Looper.myLooper() == Looper.getMainLooper());
			replies.add("failure:" + error);
		}
	};

	private Callable<Boolean> replied() {
		return new Callable<Boolean>() {
			public Boolean call() {
				return !replies.isEmpty();
			}
		};
	}

	@Test
	public void postReachesTheServerAndRepliesOnTheMainThread() throws Exception {
		server.store.addDriver("13811110001", "pw1", "张师傅");
		ParamRequest param = new ParamRequest();
		param.add("action", "login");
		param.add("data", DriverConnect.getLogin("13811110001", "wrong"));
		NetManager.getInstance().post(RuntimeEnvironment.getApplication(), null, param, observer);
		waitFor(replied());
		JSONObject reply = (JSONObject) replies.get(0);
		assertFalse(reply.getBoolean("Success"));
		assertEquals("密码错误", reply.getString("Msg"));
		assertTrue(onMain.get(0));
	}

	@Test
	public void unreachableServerGivesFailure() throws Exception {
		ParamRequest param = new ParamRequest();
		param.add("action", "login");
		// A new instance is posted to a URL given in place of null, and the test expects only the
		// failure branch.
		new NetManager().post(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1/none",
				param, observer);
		waitFor(replied());
		assertTrue(replies.get(0).toString().startsWith("failure:"));
		assertTrue(onMain.get(0));
	}

	@Test
	public void signIsTheMd5OfTheSignedText() {
		// The expected value is the well-known MD5 of "abc", written as 32 lowercase hex digits.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", ParamRequest.encryption("abc"));
	}

	@Test
	public void idCardValidation() {
		// An empty string means valid and any other text is the error. The cases below change one
		// thing each: the check digit, month 13, the first two digits, and the length.
		assertEquals("", IDCard.IDCardValidate("11010519491231002X"));
		assertEquals("", IDCard.IDCardValidate("110105491231002"));
		assertNotNull(IDCard.IDCardValidate("110105194912310021"));
		assertFalse(IDCard.IDCardValidate("110105194912310021").isEmpty());
		assertFalse(IDCard.IDCardValidate("11010519491331002X").isEmpty());
		assertFalse(IDCard.IDCardValidate("99010519491231002X").isEmpty());
		assertFalse(IDCard.IDCardValidate("1101051949").isEmpty());
	}
}
