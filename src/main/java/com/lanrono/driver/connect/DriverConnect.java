/*
 * Builds the JSON request bodies for the driver app's server calls. Each builder puts its
 * arguments into a fresh HashMap under fixed key names and serializes it with fastjson into a JSON
 * object string. The builders share no state, but a few (updateorderresponse, getvoucher,
 * postinsurance, getinsurance) read the current user from AppContext instead of taking it as an
 * argument. getData nests a parameter map in an outer envelope, and buildRequest fills a
 * ContectMode with action, timestamp, source, version and sign. buildRequest then serializes that
 * ContectMode through GetJsonMain, so a caller does not need to call GetJsonMain itself.
 */
package com.lanrono.driver.connect;

import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.model.ContectMode;
import com.lanrono.driver.util.TimeUtils;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

public class DriverConnect {

	/**
	 * 获取验证码
	 * 
	 * @param mobile
	 * @return
	 */
	public static String getSms(String mobile) {
		// fastjson leaves out null map values by default, so getSms(null) yields {} rather than a
		// mobile entry.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("mobile", mobile);
		return JSON.toJSONString(param);

	}

	/**
	 * 获取车辆类型地址
	 * 
	 * @param key
	 * @param user
	 * @return
	 */
	public static String getcar(String key, int user) {
		Map<String, Object> param = new HashMap<String, Object>();
		// Every builder that takes a key argument sends it under the capitalized name Key, while
		// the account-less calls such as getSms, getexists, getLogin, getreg and checkcard send no
		// key at all.
		param.put("Key", key);
		// An int user is boxed and written as a JSON number, so user 42 gives "user":42 rather
		// than "user":"42".
		param.put("user", user);
		return JSON.toJSONString(param);

	}

	/**
	 * 验证验证码
	 * 
	 * @param mobile
	 * @param code
	 * @return
	 */
	public static String getValidsms(String mobile, String code) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("mobile", mobile);
		// code stays a String, so a code such as "0123" keeps its leading zero in the JSON.
		param.put("code", code);
		return JSON.toJSONString(param);

	}

	/*
	 * 登录
	 */
	public static String getLogin(String mobile, String password) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("mobile", mobile);
		param.put("password", password);
		return JSON.toJSONString(param);

	}

	/**
	 * 判断手机是否注册
	 * 
	 * @param mobile
	 * @return
	 */
	public static String getexists(String mobile) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("mobile", mobile);
		return JSON.toJSONString(param);

	}
	/**
	 * 获取分公司
	 * @return
	 */
	public static String getcompanys(String city) { 
		Map<String, Object> param = new HashMap<String, Object>();
		// Only the city filter is sent; no key or user goes with this request.
		param.put("city", city);
		return JSON.toJSONString(param);

	}
	/**
	 * 修改司机接单方式
	 * 
	 * @param driverID 司机ID
	 * @param type 接单方式
	 * @return
	 */
	public static String getsetdriverreceivemessagetype(String Key,
			String driverID, String type) {
		// This String overload sends the driver under driverID and type as JSON text, while the
		// int overload below sends user and a numeric type. Java picks the overload by argument
		// types: ("k","7","1") gives "driverID":"7","type":"1", and ("k",7,1) gives
		// "user":7,"type":1.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", Key);
		param.put("driverID", driverID);
		param.put("type", type);
		return JSON.toJSONString(param);
	}

	/**
	 * 更新司机上下班状态
	 * 
	 * @return
	 */
	public static String getupdatedriverstate(String Key, String driverId,
			String state) {
		// This String overload spells the key driverId with a lower-case d, unlike driverID in
		// getsetdriverreceivemessagetype. Keys must match the server exactly, so keep each
		// spelling as it is.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", Key);
		param.put("driverId", driverId);
		param.put("state", state);
		return JSON.toJSONString(param);

	}

	/**
	 * 获取司机是否已认证
	 * 
	 * @param driverId
	 * @return
	 */
	public static String getgetdriverisrenzheng(String Key, String driverId) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", Key);
		// The parameter is named driverId, but it goes out under driverID.
		param.put("driverID", driverId);
		return JSON.toJSONString(param);

	}
	


	/**
	 * 获取司机个人信息
	 * 
	 * @param Key
	 * @param user
	 * @return
	 */
	public static String getcenter(String Key, int user) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", Key);
		param.put("user", user);
		return JSON.toJSONString(param);

	}

	/**
	 * 获取司机拼车订单
	 * 
	 * @param Key
	 * @param user
	 * @param page
	 * @param demandType
	 * @return
	 */
	public static String getorders(String Key, int user, int page,
			int demandType) {
		Map<String, Object> param = new HashMap<String, Object>();
		// The order of put calls does not fix the order of keys in the JSON text, because HashMap
		// iteration order is unspecified.
		param.put("user", user);
		param.put("Key", Key);
		param.put("page", page);
		param.put("demandType", demandType);
		return JSON.toJSONString(param);

	}

	/**
	 * 获取订单
	 * 
	 * @param Key
	 * @param orderNumber
	 *            订单号
	 * @return
	 */
	public static String getorder(String Key, int orderNumber) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", Key);
		// The orderNumber argument is sent under the key order as a number, so getorder("k", 15)
		// yields an object with "Key":"k" and "order":15.
		param.put("order", orderNumber);
		return JSON.toJSONString(param);

	}

	/**
	 * 获取账户余额
	 * 
	 * @param Key
	 * @param user
	 * @return
	 */
	public static String getaccount(String Key, int user) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", Key);
		param.put("user", user);
		return JSON.toJSONString(param);

	}

	/**
	 * 获取消费明细
	 * 
	 * @param Key
	 *            ,user,int page
	 * @return
	 */
	public static String getrecord(String Key, int user, int page) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", Key);
		param.put("user", user);
		// page is passed through as given, with no range check in this builder.
		param.put("page", page);
		return JSON.toJSONString(param);

	}

	/**
	 * 提现
	 * 
	 * @param Key
	 *            ,user,money
	 * @return
	 */
	public static String gettakemoney(String Key, int user, String money) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", Key);
		param.put("user", user);
		// money is a String, so "50.00" is sent as the text "50.00" and is not turned into a
		// number.
		param.put("money", money);
		return JSON.toJSONString(param);

	}

	/**
	 * 充值成功
	 * 
	 * @param Key
	 *            ,user,userType,orderNumber
	 * @return
	 */
	public static String getrechargesuccess(String Key, String user,
			String userType, String orderNumber) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", Key);
		// All four arguments are Strings here, so user is written as JSON text, such as
		// "user":"42", unlike the numeric user in most other builders.
		param.put("user", user);
		param.put("userType", userType);
		param.put("orderNumber", orderNumber);
		return JSON.toJSONString(param);

	}

	/**
	 * 获取充值
	 * 
	 * @return
	 */
	public static String getpaystring(String key, int user, int userType,
			String money, int accountType, int rechargeType, int orderId) {

		Map<String, Object> param = new HashMap<String, Object>();
		// alipay sends the same keys except accountType, but it takes orderId as a String. The
		// same order id therefore comes out as a number here and as text there.
		param.put("Key", key);
		param.put("user", user);
		param.put("userType", userType);
		param.put("money", money);
		param.put("accountType", accountType);
		param.put("rechargeType", rechargeType);
		param.put("orderId", orderId);
		return JSON.toJSONString(param);

	}

	/**
	 * 按订单号重新获取充值
	 * 
	 * @param key
	 *            ,user,orderNumber
	 * @return
	 */
	public static String getpaystringagain(String key, int user,
			String orderNumber) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", key);
		param.put("user", user);
		// This sends the same three keys as ispayment with the same argument types, so
		// getpaystringagain("k", 5, "A1") and ispayment("k", 5, "A1") produce equal JSON.
		param.put("orderNumber", orderNumber);
		return JSON.toJSONString(param);

	}

	/**
	 * 充值验证
	 * 
	 * @param key
	 *            ,orderNumber,user,userType
	 * @return
	 */
	public static String getcheckrecharge(String key, String orderNumber,
			int user, int userType) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", key);
		// user and userType are ints here, so they come out as numbers, while getrechargesuccess
		// sends them as text.
		param.put("orderNumber", orderNumber);
		param.put("user", user);
		param.put("userType", userType);
		return JSON.toJSONString(param);

	}

	/**
	 * 获取注册信息
	 * 
	 * @param mobile
	 * @param code
	 * @param accountType
	 * @param accountNumber
	 * @param accountName
	 * @param carModel
	 * @param carNumber
	 * @param name
	 * @param driverNumber
	 * @param companyID
	 * @param password
	 * @return
	 */
	public static String getreg(String mobile, String code, int accountType,
			String accountNumber, String accountName, String carModel,
			String carNumber, String name, String driverNumber, int companyID,
			String password) {
		// Registration sends no Key; accountType and companyID are written as numbers and all
		// other fields as text.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("mobile", mobile);
		param.put("code", code);
		param.put("accountType", accountType);
		param.put("accountNumber", accountNumber);
		param.put("accountName", accountName);
		param.put("carModel", carModel);
		param.put("carNumber", carNumber);
		param.put("name", name);
		param.put("driverNumber", driverNumber);
		param.put("companyID", companyID);
		param.put("password", password);
		return JSON.toJSONString(param);

	}

	/**
	 * 意见反馈
	 * 
	 * @param key
	 *            ,user,userType,content
	 * @return
	 */
	public static String getsuggestion(String key, int user, int userType,
			String content) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", key);
		param.put("user", user);
		param.put("userType", userType);
		param.put("content", content);
		return JSON.toJSONString(param);

	}

	/**
	 * 修改个人信息
	 * 
	 * @param key
	 *            ,user,name
	 * @return
	 */
	public static String getinfo(String key, int user, String name) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", key);
		param.put("user", user);
		param.put("name", name);
		return JSON.toJSONString(param);

	}

	/**
	 * 修改司机接单方式
	 * 
	 * @param user
	 *            司机ID
	 * @param type
	 *            接单方式
	 * @return
	 */
	public static String getsetdriverreceivemessagetype(String key, int user,
			int type) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", key);
		param.put("user", user);
		param.put("type", type);
		return JSON.toJSONString(param);

	}

	/**
	 * 更新司机上下班状态
	 * 
	 * @param user
	 * @param state
	 * @return
	 */
	public static String getupdatedriverstate(String key, int user, int state) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", key);
		param.put("user", user);
		param.put("state", state);
		return JSON.toJSONString(param);

	}

	/**
	 * 拼车发车
	 * 
	 * @return
	 */
	public static String getsetride(String key, int user, String from,
			String to, String fromLng, String fromLat, String toLng,
			String toLat, String fromTime, String toTime) {
		// Coordinates stay Strings, so a latitude such as "29.522240" goes out with exactly the
		// digits the caller gave, with no double rounding.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", key);
		param.put("user", user);
		param.put("from", from);
		param.put("to", to);
		param.put("fromLng", fromLng);
		param.put("fromLat", fromLat);
		param.put("toLng", toLng);
		param.put("toLat", toLat);
		param.put("fromTime", fromTime);
		param.put("toTime", toTime);
		return JSON.toJSONString(param);

	}

	/**
	 * 获取拼车代驾司机计算金额
	 * 
	 * @return
	 */
	public static String getcalculate(String key, int user, String city,
			String km, String money) {
		// km and money are sent as text, so the server receives them in whatever format the caller
		// formatted them.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", key);
		param.put("user", user);
		param.put("city", city);
		param.put("km", km);
		param.put("money", money);
		return JSON.toJSONString(param);

	}

	/**
	 * 按省份与区县获取车费
	 * 
	 * @return
	 * */
	public static String getcarmoney(String key, int user, String province,
			String h, String county) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", key);
		param.put("user", user);
		param.put("province", province);
		param.put("h", h);
		param.put("county", county);
		return JSON.toJSONString(param);

	}

	/*
	 * 司机版本检测
	 */

	public static String getversioncheck(String key, int user, String version) {
		// The version string is passed unchanged, so any comparison is left to the server.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", key);
		param.put("user", user);
		param.put("version", version);
		return JSON.toJSONString(param);

	}

	public static String checkcard(String name, String card) {
		// Only name and card are sent, with no Key or user.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("name", name);
		param.put("card", card);
		return JSON.toJSONString(param);
	}

	public static Object getData(Map<String, Object> param) {
		// The caller's map is stored as one value under dicparam rather than merged, next to fixed
		// userId, userKey and userType 1 entries. put keeps the same map reference, so later
		// changes to param also show in the returned envelope. The return type is Object even
		// though the value is a Map.
		Map<String, Object> dicparam = new HashMap<String, Object>();
		dicparam.put("dicparam", param);
		dicparam.put("userId", 10254716);
		dicparam.put("userKey", "YOUR_USER_KEY");
		dicparam.put("userType", 1);
		return dicparam;
	}

	public static String buildRequest(Object data, String action) {
		// A new ContectMode is created on each call, so no request state carries over between
		// calls.
		ContectMode mSendMode = new ContectMode();
		mSendMode.setAction(action);
		mSendMode.setTimestamp(TimeUtils.getFormateDateSimple());
		mSendMode.setSource("102");
		mSendMode.setVision("1.0");
		// The sign is plain concatenation: action, "102", timestamp, then data through
		// String.valueOf. For action "getsms", timestamp T and data {"mobile":"1"}, the sign is
		// getsms102T{"mobile":"1"}. A map from getData adds its HashMap toString form, not JSON.
		// The timestamp is read back from mSendMode so that sign and timestamp hold the same
		// value. "102" appears both here and in setSource, so change both together.
		String mSign = action + "102" + mSendMode.getTimestamp() + data;
		mSendMode.setSign(mSign);
		// No separate data field is set on the ContectMode here, so data appears in the output
		// only inside sign.
		return GetJsonMain(mSendMode);
	}

	public static String updateorderresponse(String Key, String orderId) {
		// user comes from AppContext and not from an argument, so this builder needs AppContext to
		// hold the logged-in user id before it is called.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("Key", Key);
		param.put("orderId", orderId);
		param.put("user", AppContext.getUserid());
		return JSON.toJSONString(param);

	}

	/**
	 * 获取优惠券
	 * 
	 * @param userType
	 * @return
	 */
	public static String getvoucher(String name, int userType) {
		Map<String, Object> param = new HashMap<String, Object>();
		// Key and user id both come from AppContext, and the id is written twice, under user and
		// under userId.
		param.put("Key", AppContext.getUserKey());
		param.put("userType", userType);
		param.put("user", AppContext.getUserid());
		param.put("userId", AppContext.getUserid());
		return JSON.toJSONString(param);

	}

	/**
	 * 提交保险
	 * 
	 * @param driverId
	 * @param userkey
	 * @param orderId
	 * @param email
	 * @return
	 */
	public static String postinsurance(int driverId, String userkey,
			int orderId, String email) {
		Map<String, Object> param = new HashMap<String, Object>();
		// driverId, Key and orderId come from the arguments, while user comes from AppContext.
		// Both driverId and user are therefore sent.
		param.put("driverId", driverId);
		param.put("user", AppContext.getUserid());
		param.put("Key", userkey);
		param.put("orderId", orderId);
		param.put("email", email);
		return JSON.toJSONString(param);

	}

	/**
	 * 获取保险
	 * 
	 * @param driverId
	 * @param userkey
	 * @param orderId
	 * @return
	 */
	public static String getinsurance(int driverId, String userkey, int orderId) {
		Map<String, Object> param = new HashMap<String, Object>();
		// This uses the same keys as postinsurance except email, again with user taken from
		// AppContext.
		param.put("driverId", driverId);
		param.put("Key", userkey);
		param.put("user", AppContext.getUserid());
		param.put("orderId", orderId);
		return JSON.toJSONString(param);

	}

	/**
	 * 拼装请求参数信息.
	 * 
	 * @param mSendMode
	 *            请求数据.
	 * @return
	 */
	public static String GetJsonMain(ContectMode mSendMode) {
		// fastjson serializes ContectMode as a bean, so the JSON property names come from its
		// getters.
		return JSON.toJSONString(mSendMode);
	}

	/**
	 * 
	 * @param userKey
	 * @param userid
	 * @param userType
	 * @param strPayNum
	 * @param paytype
	 * @param orderid
	 * @return
	 */
	public static String alipay(String userKey, int userid, int userType,
			String strPayNum, int paytype, String orderid) {
		Map<String, Object> param = new HashMap<String, Object>();
		// alipay takes the same inputs as getpaystring except accountType, with paytype sent under
		// rechargeType and strPayNum under money.
		param.put("Key", userKey);
		param.put("user",userid );
		param.put("userType", userType);
		param.put("money", strPayNum);
		param.put("rechargeType", paytype);
		param.put("orderId", orderid);
		return JSON.toJSONString(param);

	}

	
	/**
	 * 
	 * @param userKey
	 * @param userid
	 * @param mpayorder
	 * @return
	 */
	public static String ispayment(String userKey, int userid, String mpayorder) {
		Map<String, Object> param = new HashMap<String, Object>();
		// This polls a payment by its order number, using the same key set as getpaystringagain.
		param.put("Key", userKey);
		param.put("user",userid );
		param.put("orderNumber",mpayorder);
		return JSON.toJSONString(param);
	}
}
