/*
 * Extracts distance readings from device replies and converts them to whole millimetres, with a
 * helper that rounds a value to the nearest ten. Text replies are searched with regular
 * expressions for the first matching number, and Sndway replies are read from raw bytes.
 */
package com.jalreza.bluetooth;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MeasureStringUtils {

	


	/**
	 * 获得固定格式的数字字符串
	 * @param str
	 * @return 如 0.001 或 12.1 的格式
	 */
	public static String splitNumberString(String str)
	{
		
		String str2 = "0";
		String regEx = "[0-9]{1,3}\\.[0-9]{1,3}";
		Pattern p = Pattern.compile(regEx);

		Matcher m = p.matcher(str);
		// Only the first match is used. Because find scans forward, "1234.5" yields "234.5".
		// Returns "0" when nothing matches.
		while (m.find()) {

			if(!"".equals(m.group())){
				System.out.println(m.group());
			}
			str2 = m.group();
			break;
		}

		return str2;
	}

	/**
	 * 获取转换成毫米后的数值
	 * @param text
	 * @return 返回转化毫米后的数值如：0.001转化后为 1 12.1转化后为12100
	 */
	public static int getNumber(String text)
	{
		String number = splitNumberString(text);
		double dn = Double.parseDouble(number);
		int num = (int)(dn*1000);
		return num;
	}
	
	/**
	 * 获取整型的数据
	 * @param text
	 * @return
	 */
	public static int getIntNumber(String text)
	{
		String number = splitNumberString(text);
		double dn = 0;
		int num = 0;
		try
		{
			dn = Double.parseDouble(number);
			num = (int)(dn*1000);
			// Rounds by the units digit: 1232 becomes 1230 and 1237 becomes 1240. A units digit of
			// 0 or 5 leaves the value unchanged.
			int res = num%10;
			if(res > 0 && res < 5)
				num = num/10*10;
			else if(res > 5)
				num = (num/10+1)*10;
		}
		catch(NumberFormatException e)
		{
			e.printStackTrace();
		}	
		return num;
	}
	
	/**
	 * 四舍五入取整
	 * @param num
	 * @return 返回四舍五入后整数 1236 转换为 1240；
	 */
	public static int getRoundVal(int num)
	{
		// For example, 1235 becomes 1240. For negative values res is zero or negative, so they
		// round toward zero: -1236 becomes -1230.
		int res = num%10;
		if(res < 5)
			num = num/10*10;
		else
			num = (num+10)/10*10;
		return num;
	}

	
	/***
	 * 获取第一个固定格式的数字字符串
	 * @param str
	 * @return
	 */
	public static String splitMonilistNumberString(String str)
	{
		String str2 = "0";
		// Longer runs of digits are cut, so "123456" yields "12345", which keeps parseInt from
		// overflowing.
		String regEx = "[0-9]{1,5}";
		Pattern p = Pattern.compile(regEx);

		Matcher m = p.matcher(str);
		while (m.find()) {

			if(!"".equals(m.group())){
				System.out.println(m.group());
			}
			str2 = m.group();
			break;
		}

		return str2;
	}
	/**
	 * 解析Monilist返回数据,
	 * @param text
	 * @return 返回毫米单位的数据
	 */
	public static int getMonolistData(String text)
	{
		Log.d("bluetooth", "device num:" + text);
		String sNum = splitMonilistNumberString(text);
		Log.d("bluetooth", "num:" + sNum);
		int num = 0;
		try
		{
			num = Integer.parseInt(sNum);
		}
		catch (NumberFormatException e) {
			e.printStackTrace();
		}	
		return num;
	}
	
	/**
	 * 解析索达测距仪返回的数据
	 * @param res
	 * @return
	 */
	public static int getSDWayData(byte[] res)
	{		
	        long num = 0, bit = 0;
	        // Replies shorter than seven bytes give 0.
	        if(res.length < 7)
	        	return 0;
	        // Bytes 3 to 6 form an unsigned big-endian number, held in a long so values above 2^31
	        // do not overflow. For example, 00 00 30 39 gives 12345, and dividing by 10 gives
	        // 1234.5. rint rounds half to even, so the result is 1234.
	        for(int i = 3; i < 7; i++)
	        {
	        	bit = (res[i] & 0xFF);
	        	num = num*256+bit;
	        }
	        	
	        float val = (float)(num/10.0);
	        
	        return (int)Math.rint(val);
	}
	
	public static int getThinRadData(byte[] res)
	{
		// Decoded with the platform default charset. getNumber applies the same pattern again to
		// the extracted text, which leaves it unchanged.
		String strResult = new String(res);
		String sval = splitNumberString(strResult);
		
		return MeasureStringUtils.getNumber(sval);
	}
}
