/*
 * Accepts a phone string only when all of it is 1 followed by ten digits, e.g. "12345678901".
 */
package cn.valririo.util;

import java.util.regex.Pattern;

public class ValidateUtils {

	/**
	 * 验证电话号码
	 * @param phone
	 * @return
	 */
	public static boolean validatePhone(String phone)
	{
		String reg = ""
				+ "^(1)\\d{10}$";
		Pattern p = Pattern.compile(reg);
		boolean flag = p.matcher(phone).matches();
		return flag;
	}
}
