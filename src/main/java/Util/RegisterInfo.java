package Util;

import android.app.Application;

/**注册时用的信息类**/
public class RegisterInfo extends Application{

	public RegisterInfo() {
	}
	
	/**
	 * Static fields gather registration input across screens; they live for the process, not per
	 * instance.
	 */
	public static int accountType;// 账户类型
	public static String mobile = "";// 手机号
	public static String code = "";// 验证码
	public static String accountNumber = "";// 账号
	public static String accountName = "";// 账户名
	public static String carModel = "";// 车型
	public static int companyID ;// 公司ID
	public static String carNumber = "" ;// 车牌号 
	public static String name = "" ;// 姓名 
	public static String driverNumber = "" ;// 驾驶证编号 
	public static String driverImage = "" ;// 驾驶证图片地址 
	
	/**
	 * Kept in memory as plain text until the process ends.
	 */
	public static String password = "";// 密码

}
