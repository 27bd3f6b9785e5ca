package com.peltetra.Util;

import java.util.Calendar;
import java.util.regex.Pattern;

public class VerifyUtil {

	/**
	 * Accepts 2 to 5 CJK unified ideographs and nothing else.
	 */
	protected static final String realNamePattern = "[\\u4E00-\\u9FA5]{2,5}";


	/**
	 * 地区验证
	 * 
	 * @param num
	 * @return
	 */
	private static boolean checkArea(String num) {
		// The first two digits must fall between 11 and 65, exclusive at both ends.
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
		// Six-digit dates have a two-digit year. They skip the year range check, and the leap flag
		// stays false, so Feb 29 is rejected.
		if (num.length() == 6) {
			Year = Integer.parseInt(num.substring(0, 2));
			Month = Integer.parseInt(num.substring(2, 4));
			Day = Integer.parseInt(num.substring(4, 6));
		} else {
			Year = Integer.parseInt(num.substring(0, 4));
			Month = Integer.parseInt(num.substring(4, 6));
			Day = Integer.parseInt(num.substring(6, 8));
			// Eight-digit years must be after 1900 and no later than the current year.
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
				int date = getDateNum(Month);
				if (Day > 0 && Day <= date)
					flag = true;
			}
		}
		return flag;
	}
	private static boolean checkEnd(String num1, String num) {
		boolean flag = false;
		String[] num3 = { "1", "0", "x", "9", "8", "7", "6", "5", "4", "3", "2" };
		int[] num2 = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int num4 = 0;
		for (int i = 0; i < 17; i++) {
			num4 += num2[i] * Character.getNumericValue(num.charAt(i));
		}
		// The weighted digit sum mod 11 selects the expected final character; "x" is matched
		// case-insensitively.
		int end = num4 % 11;
		return num3[end].equalsIgnoreCase(String.valueOf(num.charAt(17)));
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
		String num1 = ""; // 地区验证部分
		String num2 = ""; // 日期验证部分
		String num3 = ""; // 结末尾
		if (isInteger(num)) {
			if (num.length() == 15) {
				num1 = num.substring(0, 6);
				num2 = num.substring(6, 12);
			} else {
				num1 = num.substring(0, 6);
				num2 = num.substring(6, 14);
				num3 = num.substring(17, 18);
			}
		} else {
			// A non-numeric ID is allowed only in 18-digit form, with 17 digits followed by x or
			// X.
			if (num.length() == 15 || !isInteger(num.substring(0, 17)))
				return flag;
			num1 = num.substring(0, 6);
			num2 = num.substring(6, 14);
			num3 = num.substring(17, 18);
			if (!"x".equalsIgnoreCase(num3))
				return flag;
		}
		return (checkArea(num1) && checkDate(num2) && (num.length() == 15 || checkEnd(num3, num)));
	}
	/**
	 * 闰年检查
	 * 
	 * @param num
	 * @return
	 */
	private static boolean checkY(int num) {
		boolean flag = true;
		// Gregorian rule: 2000 is a leap year, 1900 is not, 2024 is.
		if (num % 100 == 0) {
			if (num % 400 != 0)
				flag = false;
		} else if (num % 4 != 0) {
			flag = false;
		}
		return flag;
	}
	/**
	 * 日期月份，天
	 * 
	 * @param num
	 * @return
	 */
	private static int getDateNum(int num) {
		int flag = 30;
		// The months listed have 31 days and all others 30; February is handled by the caller.
		if (num != 1 && num != 3 && num != 5 && num != 7 && num != 8 && num != 10 && num != 12) {
			flag = 30;
		} else {
			flag = 31;
		}
		return flag;
	}
	/**
	 * 判断是否为整数
	 * 
	 * @param str
	 *            传入的字符串
	 * @return 是整数返回true,否则返回false
	 */
	public static boolean isInteger(String str) {
		Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
		return pattern.matcher(str).matches();
	}
	/**
	 * Shows the error text to the user and returns false; on success nothing is shown.
	 */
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
		// Blank or whitespace-only input gets the "empty" message instead of the format message.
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
		if (Pattern.compile(realNamePattern).matcher(name).matches()) {
			return null;
		} else {
			return "姓名格式不正确";
		}
	}
}
