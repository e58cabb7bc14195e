/*
 * Validates a resident ID number through a fixed sequence of checks: length, digits, birth date,
 * province code, then the check character for 18 digits. It returns the message of the first check
 * that fails, or an empty string when every check passes.
 */
package Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Checks a resident ID number: length, digits, birth date, province code and, for 18 digits, the
 * check character. IDCardValidate returns "" for a valid number, else what is wrong.
 */
public class IDCard {
	private static final List<String> AREAS = Arrays.asList("11", "12", "13",
			"14", "15", "21", "22", "23", "31", "32", "33", "34", "35", "36",
			"37", "41", "42", "43", "44", "45", "46", "50", "51", "52", "53",
			"54", "61", "62", "63", "64", "65", "71", "81", "82", "91");
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7,
			9, 10, 5, 8, 4, 2 };
	private static final String CHECKS = "10X98765432";

	public static String IDCardValidate(String id) {
		if (id == null || (id.length() != 15 && id.length() != 18)) {
			return "身份证号码长度应该为15位或18位。";
		}
		// The last of 18 characters is left out here, because the check character may be a letter.
		String body = id.length() == 18 ? id.substring(0, 17) : id;
		if (!body.matches("[0-9]+")) {
			return "身份证15位号码都应为数字 ; 18位号码除最后一位外，都应为数字。";
		}
		// A 15-digit number holds a two-digit year, so 19 is put in front: 850312 becomes
		// 19850312.
		String birth = id.length() == 18 ? id.substring(6, 14) : "19" + id.substring(6, 12);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Strict parsing rejects dates such as month 13 or February 30 instead of rolling them
		// over.
		format.setLenient(false);
		try {
			Date date = format.parse(birth);
			if (date.after(new Date()) || Integer.parseInt(birth.substring(0, 4)) < 1900) {
				return "身份证生日不在有效范围。";
			}
		} catch (ParseException e) {
			return "身份证生日无效。";
		}
		if (!AREAS.contains(id.substring(0, 2))) {
			return "身份证地区编码错误。";
		}
		if (id.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (body.charAt(i) - '0') * WEIGHTS[i];
			}
			// The sum modulo 11 indexes CHECKS: a remainder of 2 expects X. The comparison is
			// exact, so a lowercase x never matches.
			if (CHECKS.charAt(sum % 11) != id.charAt(17)) {
				return "身份证无效，不是合法的身份证号码";
			}
		}
		return "";
	}
}
