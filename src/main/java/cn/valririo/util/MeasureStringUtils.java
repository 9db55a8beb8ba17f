/*
 * Pulls the first decimal number from a measurement string and returns it as text, as thousandths,
 * or as thousandths rounded on the last digit. All three methods use the same pattern and fall
 * back to "0" when nothing matches.
 */
package cn.valririo.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 作用： 专门用来解析测量距离参数的
 */

public class MeasureStringUtils {
    /**
     * @param str    正则前的字符串
     * @description 作用：截取字符串中存在的数字部分
     */
    public static String splitNumberString(final String str) {
        // Needs a dot with one to three digits on each side: "12" alone gives no match and so "0",
        // while "1234.5678" matches "234.567" because the scan restarts after four leading digits.
        String regEx = "[0-9]{1,3}\\.[0-9]{1,3}";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        String s = "0";
        if (m.find()) {
            if (!"".equals(m.group())) {
                System.out.println(m.group());
            }
            s = m.group();
        }
        return s;
    }


    /**
     * @param str
     * @return 作用： 返回数值乘以1000后的整数
     */
    public static int getNumber(final String str) {
        String regEx = "[0-9]{1,3}\\.[0-9]{1,3}";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        String s = "0";
        if (m.find()) {
            if (!"".equals(m.group())) {
                System.out.println(m.group());
            }
            s = m.group();
        }
        double number = Double.parseDouble(s);
        // Scales to thousandths and truncates toward zero: "1.5" gives 1500.
        return (int) (number * 1000);
    }

    /**
     * @param str
     * @return 作用：数值乘以1000后按个位取整到10
     */
    public static int getIntNumber(final String str) {
        String regEx = "[0-9]{1,3}\\.[0-9]{1,3}";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        String s = "0";
        int number = 0;
        try {
            if (m.find()) {
                if (!"".equals(m.group())) {
                    System.out.println(m.group());
                }
                s = m.group();
            }
            double dnumber = Double.parseDouble(s);
            number = (int) (dnumber * 1000);

            // Rounds on the units digit: 1234 becomes 1230, 1236 becomes 1240, and 1235 is left as
            // is because neither branch takes 5.
            int n =number % 10;
            if(n > 0 && n < 5){
               number = (number/10 *10);
            }else if(n > 5){
                number =(number/10 *10 + 10);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } finally {
            return number;
        }
    }
}
