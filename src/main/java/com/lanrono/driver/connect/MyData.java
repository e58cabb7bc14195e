/*
 * Builds the JSON request strings that the driver app writes to its socket server, such as the
 * ones MySocket.send sends, and offers small fastjson parsing helpers. Each request method fills a
 * map of named parameters. Most of them wrap that map with getData, so the signed-in user's id and
 * key travel alongside it. The map then goes to buildRequest with an action name. buildRequest
 * puts the data in a ContectMode envelope with a timestamp, source and version, signs it with md5
 * over those fields, and serializes the envelope.
 */
package com.lanrono.driver.connect;

import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.model.ContectMode;
import com.lanrono.driver.model.ReturnMode;
import com.lanrono.driver.util.TimeUtils;
import com.alibaba.fastjson.JSON;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyData {
	ReturnMode mode;
	/**
	 * Parses jsonString into an instance of cls with fastjson. Any parse exception is swallowed
	 * and null is returned, so callers must null-check; the unchecked cast to T is only tested
	 * when the caller uses the result.
	 */
	public static <T> T getPerson(String jsonString, Class cls) {
		T t = null;
		try {
			t = (T) JSON.parseObject(jsonString, cls);
		} catch (Exception e) {
		}
		return t;
	}

	/**
	 * On an exception the empty ArrayList created first is returned, so a parse failure looks the
	 * same as an empty array to the caller.
	 */
	public static List getPersons(String jsonString, Class cls) {
		List list = new ArrayList();
		try {
			list = JSON.parseArray(jsonString, cls);
		} catch (Exception e) {
		}
		return list;
	}

	public static String GetJsonMain(ContectMode mSendMode) {
		return JSON.toJSONString(mSendMode);
	}

	// 验证该订单是否有效
	// 做自己的key供socket后台核实
	public static String pushdriver(String key, String userType) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("key", key);
		param.put("demandId", userType);
		return buildRequest(param, "pushdriver");
	}

	// 根据MD5获取userid
	public static String getuseridbykey(String key, Object userType) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("key", key);
		param.put("userType", userType);
		return buildRequest(getData(param), "GetUserIdByKey");
	}

	/**
	 * 检查该订单是否有效 司机id是乘客的司机
	 * 
	 * @param key
	 * @param demandId
	 *            需求id
	 * @param passengerId
	 *            乘客id
	 * @param driverId
	 *            要查询的司机id
	 * @return
	 */
	public static String checkdriver(String key, String demandId,
			String passengerId, String driverId) {
		// Like pushdriver, this flat string map is signed as it is, without getData's user
		// wrapper.
		Map<String, String> param = new HashMap<String, String>();
		param.put("key", key);
		param.put("demandId", demandId);
		param.put("passengerId", passengerId);
		param.put("driverId", driverId);
		return buildRequest(param, "checkdriver");
	}

	/**
	 * 坐标交换 乘客或司机发送位置信息
	 * 
	 * @param key
	 *            方法前面已生成key值
	 * @param receiveUserId
	 *            被接收方的UserId
	 * @param receiveType
	 *            被接收方类型
	 * @param user
	 *            发送方的UserId
	 * @param lng
	 *            坐标经度
	 * @param lat
	 *            坐标纬度
	 * @param mlength
	 *            距离
	 * @param usertype
	 *            发送方类型
	 * @param orderId
	 *            订单ID
	 * @return
	 */
	public static String coordinateexchange(String key, String receiveUserId,
			int receiveType, int user, String lng, String lat, float mlength,
			int usertype, String orderId) {
		// The server sees different names from the arguments: usertype goes under "sendType", user
		// under "sendUserId" and mlength under "distance".
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("key", key);
		param.put("receiveUserId", receiveUserId);// 接收者id
		param.put("receiveType", receiveType);// 接收者用户类型
		param.put("sendType", usertype);// 发送者用户类型
		param.put("sendUserId", user);// 发送者id
		param.put("orderId", orderId);
		param.put("lng", lng);
		param.put("lat", lat);
		param.put("distance", mlength);
		return buildRequest(getData(param), "CoordinateExchange");
	}

	/**
	 * 审核司机是否上车 司机接单之后顾客上车确认(乘客) 手动上车(司机)
	 * 
	 * @param key
	 * @param orderId
	 *            订单id
	 * @param userId
	 *            乘客id
	 * @param userType
	 *            用户类型
	 * @return
	 */
	public static String checkonthebus(String key, String orderId, int userId,
			int userType) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("key", key);
		// Integer.valueOf throws NumberFormatException for a non-numeric orderId, and nothing here
		// catches it, so the caller gets the exception; a valid id goes out as a JSON number, not
		// a string.
		param.put("orderId", Integer.valueOf(orderId));
		param.put("userId", userId);
		param.put("userType", userType);
		return buildRequest(getData(param), "CheckOnTheBus");
	}

	/**
	 * socket 定时更新司机坐标
	 * 
	 * @param key
	 * @param didriverId
	 *            司机id
	 * @param Lng
	 *            坐标经度
	 * @param Lat
	 *            坐标纬度
	 * @return
	 */
	public static String updatedrivercoordinate(String key,
			int didriverId,String Lng, String Lat) {
		// MySocket's updatedriver runnable sends this every 30 seconds, using its static mLng and
		// mLat strings as the coordinates.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("key", key);
		param.put("driverId", didriverId);
		param.put("lng", Lng);
		param.put("lat", Lat);
		return buildRequest(getData(param), "UpdateDriverCoordinate");
	}

	/**
	 * 是否有用户已经接了需求了
	 * 
	 * @param key
	 * @param demandId
	 *            需求id
	 * @param driverId
	 *            司机id
	 * @return
	 */
	public static String isdemandclose(String key, int demandId, int driverId) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("key", key);
		param.put("demandId", demandId);
		param.put("driverId", driverId);
		return buildRequest(getData(param), "IsDemandClose");
	}

	/**
	 * 关闭该订单 司机端主动关闭
	 * 
	 * @param key
	 * @param orderId
	 *            订单id
	 * @param userId
	 *            用户id
	 * @param userType
	 *            用户类型
	 * @return
	 */
	public static String closeorder(String key, String orderId, int userId,
			int userType) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("key", key);
		// As in checkonthebus, a non-numeric orderId throws here before any request is built.
		param.put("orderId", Integer.valueOf(orderId));
		param.put("userId", userId);
		param.put("userType", userType);
		// The printed string comes from its own buildRequest call, separate from the one that is
		// returned.
		System.out.println(buildRequest(getData(param), "CloseOrder"));
		return buildRequest(getData(param), "CloseOrder");
	}

	/**
	 * 关闭需求 乘客主动关闭
	 * 
	 * @param key
	 * @param demandId
	 *            需求id
	 * @param passgerId
	 *            乘客id
	 * @return
	 */
	public static String closedemand(String key, String demandId,
			String passgerId) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("key", key);
		param.put("demandId", demandId);
		param.put("passgerId", passgerId);
		return buildRequest(getData(param), "closedemand");
	}

	/**
	 * Nests the caller's parameters under "dicparam" beside the user id and key from AppContext,
	 * and always sets the outer "userType" to 1, whatever param holds. For example, {key=k,
	 * driverId=7} becomes {dicparam={key=k, driverId=7}, userId=…, userKey=…, userType=1}.
	 */
	public static Object getData(Map<String, Object> param) {
		Map<String, Object> dicparam = new HashMap<String, Object>();
		dicparam.put("dicparam", param);
		dicparam.put("userId", AppContext.getUserid());
		dicparam.put("userKey", AppContext.getUserKey());
		dicparam.put("userType", 1);
		return dicparam;
	}

	/**
	 * Returns the 32-character lowercase hex MD5 digest of plainText, or null if the digest step
	 * throws. getBytes() uses the platform default charset, so non-ASCII input is hashed in that
	 * encoding.
	 */
	public static final String md5(String plainText) {
		String md5Str = null;
		try {
			StringBuffer buf = new StringBuffer();
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(plainText.getBytes());
			byte[] b = md.digest();
			int i;
			for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];
				// Java bytes are signed; adding 256 maps them to 0–255, so byte -1 becomes 255 and
				// prints "ff".
				if (i < 0)
					i += 256;
				// Pads values below 16 so each byte takes exactly two characters: 10 becomes "0a",
				// not "a".
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			// 32位加密
			md5Str = buf.toString();
		} catch (Exception e) {
			// The exception is only printed and null is returned, so buildRequest then stores a
			// null sign.
			e.printStackTrace();
		}
		return md5Str;
	}

	/**
	 * 点击订单 司机接单
	 * 
	 * @param key
	 * @param demandid
	 *            需求id
	 * @param driveteid
	 *            司机id
	 * @param money
	 *            费用
	 * @param distance
	 *            距离
	 * @return
	 */
	public static String onclickorder(String key, int demandid, int driveteid,
			String money, String distance) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("key", key);
		param.put("demandId", demandid);
		param.put("driverId", driveteid);
		param.put("money", money);
		param.put("distance", distance);
		return buildRequest(getData(param), "OnClickOrder");
	}

	// 打包请求并附加MD5签名
	public static String buildRequest(Object data, String action) {
		ContectMode contectMode = new ContectMode();
		contectMode.setData(data);
		contectMode.setAction(action);
		// The timestamp is read once, and that single value goes into both the envelope and the
		// signature below, so they agree.
		contectMode.setTimestamp(TimeUtils.getFormateDateSimple());
		contectMode.setSource("102");
		contectMode.setVision("1.0");
		// The signature input joins, in order: action, then data's toString form, then version
		// "1.0", source "102", the timestamp and a fixed suffix. For getData maps the data part is
		// Java's Map.toString text, such as {dicparam={...}, userId=...}, not JSON, and HashMap
		// iteration order decides the entry order. The receiver must rebuild exactly this string,
		// so any change to the order or values changes the sign.
		String mSign = action
				+ data
				+ contectMode.getVision()
				+ contectMode.getSource()

				+ contectMode.getTimestamp() + "SIGN_SALT_PLACEHOLDER";
		contectMode.setSign(md5(mSign));
		return GetJsonMain(contectMode);
	}
	
	
	
	/**
	 * 获取订单状态
	 * @return
	 */
	public static String GetOrderState(int userid,int userType,String mOrderId){
	
		// Unlike the other requests, no "key" entry is added here, and the order id stays a string
		// instead of going through Integer.valueOf.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("userId", userid);
		param.put("userType", userType);
		param.put("orderId", mOrderId);
		
		return buildRequest(getData(param), "GetOrderState");
	}
	
}
