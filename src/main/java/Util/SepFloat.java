/*
 * Returns the fractional digits of a float by subtracting its integer part with BigDecimal and
 * dropping the leading "0." of the result.
 */
package Util;

import java.math.BigDecimal;

/*分割浮点类型为小数部分和整数部分*/
public class SepFloat {
	/**
	 * 实现浮点型的小数和整数分割
	 * @param f
	 * @return
	 */
	public static String getDecimal(float f){
		int intPart=(int)f;
		String floatStr=""+f;
	    BigDecimal value = new BigDecimal(floatStr);
		String intStr=""+intPart;
	    BigDecimal whole = new BigDecimal(intStr);
		float fraction=value.subtract(whole).floatValue();
		String result=String.valueOf(fraction);
		// 去掉前面的 "0."
		result=result.substring(2);
		// A single remaining digit is padded, so 3.5f gives "0.5", then "5", then "50".
		if(result.length()==1)
		{
			result=result+"0";
		}
		return result;
	}
		
	}
