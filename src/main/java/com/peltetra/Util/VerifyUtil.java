/*
 * Validates a real name and an ID number. The verify methods return an error message or null, and
 * the valid methods show that message through RSDKChecker and return a boolean. A name must be two
 * to five characters in the range U+4E00 to U+9FA5. An ID number must be 15 digits, or 18
 * characters whose first 17 are digits; checkIdentity then tests the area prefix, the embedded
 * birth date and, for 18 characters, a weighted check character.
 */
package com.peltetra.Util;

import java.util.Calendar;
import java.util.regex.Pattern;

public class VerifyUtil {

	protected static final String realNamePattern = "[\\u4E00-\\u9FA5]{2,5}";


	/**
	 * 地区验证
	 * 
	 * @param num
	 * @return
	 */
	private static boolean checkArea(String num) {
		// Only the first two digits are used, and 11 to 65 inclusive pass, so 10 and 66 fail.
		int iArea = Integer.parseInt(num.substring(0, 2));
		return (iArea > 10 && iArea < 66);
	}
	/**
	 * 时间验证
	 * 
	 * @param num
	 * @return
	 */
	private static boolean checkDate(String num) {
		boolean flag = false;
		int Year = 0;
		int Month = 0;
		int Day = 0;
		boolean pdLeapYear = false;
		// Six digits come from a 15-character number: the year has two digits and no range check,
		// and pdLeapYear stays false, so 0229 is rejected. Eight digits need a year from 1901 to
		// the current year, so 19000101 fails.
		if (num.length() == 6) {
			Year = Integer.parseInt(num.substring(0, 2));
			Month = Integer.parseInt(num.substring(2, 4));
			Day = Integer.parseInt(num.substring(4, 6));
		} else {
			Year = Integer.parseInt(num.substring(0, 4));
			Month = Integer.parseInt(num.substring(4, 6));
			Day = Integer.parseInt(num.substring(6, 8));
			if (Year <= 1900 || Year > Calendar.getInstance().get(Calendar.YEAR))
				return flag;
			pdLeapYear = checkY(Year);
		}
		// 最后验证
		if (Month > 0 && Month < 13) {
			if (Month == 2) {
				if (pdLeapYear) {
					if (Day > 0 && Day <= 29)
						flag = true;
				} else {
					if (Day > 0 && Day <= 28)
						flag = true;
				}
			} else {
				// February is handled above, so getDateNum only has to return 30 or 31; for
				// example, month 4 with day 31 fails.
				int days = getDateNum(Month);
				if (Day > 0 && Day <= days)
					flag = true;
			}
		}
		return flag;
	}
	private static boolean checkEnd(String checkCode, String num) {
		String[] codes = { "1", "0", "x", "9", "8", "7", "6", "5", "4", "3", "2" };
		int[] weights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		// Each of the first 17 digits is multiplied by its weight, and the sum mod 11 indexes
		// codes for the expected last character. For example, a sum of 200 gives 200 % 11 = 2,
		// which expects x or X, since the match ignores case.
		for (int i = 0; i < 17; i++) {
			sum += weights[i] * Character.getNumericValue(num.charAt(i));
		}
		int end = sum % 11;
		return codes[end].equalsIgnoreCase(String.valueOf(num.charAt(17)));
	}
	
	/**
	 * 身份证验证
	 * 
	 * @param num
	 * @return
	 */
	private static boolean checkIdentity(String num) {
		boolean flag = false;
		if (num.length() != 15 && num.length() != 18)
			return flag;
		String areaCode = ""; // 地区验证部分
		String birthDate = ""; // 日期验证部分
		String checkCode = ""; // 结末尾
		// An all-digit number may take either layout. Otherwise only an 18-character number with
		// digits in its first 17 places and x or X last can pass.
		if (isInteger(num)) {
			if (num.length() == 15) {
				areaCode = num.substring(0, 6);
				birthDate = num.substring(6, 12);
			} else {
				areaCode = num.substring(0, 6);
				birthDate = num.substring(6, 14);
				checkCode = num.substring(17, 18);
			}
		} else {
			if (num.length() == 15 || !isInteger(num.substring(0, 17)))
				return flag;
			areaCode = num.substring(0, 6);
			birthDate = num.substring(6, 14);
			checkCode = num.substring(17, 18);
			if (!"x".equalsIgnoreCase(checkCode))
				return flag;
		}
		// 15-character numbers have no check character, so checkEnd is skipped for them.
		return (checkArea(areaCode) && checkDate(birthDate) && (num.length() == 15 || checkEnd(checkCode, num)));
	}
	/**
	 * 闰年检查
	 * 
	 * @param year
	 * @return
	 */
	private static boolean checkY(int year) {
		boolean flag = true;
		// Century years are leap only when divisible by 400, so 2000 is leap and 1900 is not;
		// other years are leap when divisible by 4.
		if (year % 100 == 0) {
			if (year % 400 != 0)
				flag = false;
		} else if (year % 4 != 0) {
			flag = false;
		}
		return flag;
	}
	/**
	 * 日期月份，天
	 * 
	 * @param month
	 * @return
	 */
	private static int getDateNum(int month) {
		int days = 30;
		if (month != 1 && month != 3 && month != 5 && month != 7 && month != 8 && month != 10 && month != 12) {
			days = 30;
		} else {
			days = 31;
		}
		return days;
	}
	/**
	 * 判断是否为整数
	 * 
	 * @param str
	 *            传入的字符串
	 * @return 是整数返回true,否则返回false
	 */
	public static boolean isInteger(String str) {
		// Matches an optional leading + or - followed by digits only.
		Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
		return pattern.matcher(str).matches();
	}
	public static boolean validIdentification(String identification) {
		String msg = verifyIdentification(identification);
		if (msg != null) {
			RSDKChecker.showErrorMessage(msg);
			return false;
		}
		return true;
	}
	public static boolean validRealName(String name) {
		String msg = verifyRealName(name);
		if (msg != null) {
			RSDKChecker.showErrorMessage(msg);
			return false;
		}
		return true;
	}
	public static String verifyIdentification(String identification) {
		// Whitespace-only input counts as empty and gets the empty-input message.
		if (identification == null || identification.trim().equals("")) {
			return "身份证号码不能为空";
		}
		if (checkIdentity(identification)) {
			return null;
		} else {
			return "身份证号码格式不正确";
		}
	}
	public static String verifyRealName(String name) {
		if (name == null || name.trim().equals("")) {
			return "姓名不能为空";
		}
		// The untrimmed name is matched, so a leading or trailing space makes an otherwise valid
		// three-character name fail.
		if (Pattern.compile(realNamePattern).matcher(name).matches()) {
			return null;
		} else {
			return "姓名格式不正确";
		}
	}
}
