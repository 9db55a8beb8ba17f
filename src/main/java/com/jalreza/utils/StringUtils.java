/*
 * Converts text, numbers and dates to strings, turning null or empty input into a default, usually
 * an empty string. It also pulls the fractional part out of text as a double.
 */
package com.jalreza.utils;

import android.content.Context;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * Shared by every getFormatDate call, which switches its pattern and then restores
     * DATE_FORMAT_DEFAULT.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");

    /**
     * kk is the hour from 1 to 24, so midnight prints as 24.
     */
    public static final String DATE_FORMAT_DEFAULT = "yyyy-MM-dd kk:mm:ss";
    public static final String DATE_FORMAT_YMDKMS = "yyyy-MM-dd kk:mm:ss";
    public static final String DATE_FORMAT_YMDKM = "yyyy-MM-dd kk:mm";
    public static final String DATE_FORMAT_MD = "MM.dd";
    public static final String DATE_FORMAT_YMD = "yyyy-MM-dd";

    public static String getString(CharSequence charSequence, String defaultString) {
        return !EmptyUtils.isEmpty(charSequence) ? charSequence.toString() : defaultString;
    }

    public static String getString(CharSequence charSequence) {
        return getString(charSequence, "");
    }

    public static String getString(TextView textView) {
        return (null == textView) ? "" : getString(textView.getText());
    }

    public static String getTrimString(TextView textView) {
        return getTrimString(getString(textView));
    }

    public static String getTrimString(String string) {
        return getString(string).trim();
    }

    public static String getString(double dbl) {
        return String.valueOf(dbl);
    }

    public static String getString(int integer) {
        return String.valueOf(integer);
    }

    public static String getString(Context context, int strResId) {
        return context.getString(strResId);
    }

    /**
     * If formatting throws a RuntimeException, dateStr stays null and getString turns it into an
     * empty string.
     */
    public static String getFormatDate(Date date, String desFormat) {
        dateFormat.applyPattern(desFormat);
        String dateStr = null;
        try {
            dateStr = dateFormat.format(date);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        dateFormat.applyPattern(DATE_FORMAT_DEFAULT);
        return getString(dateStr);
    }

    /**
     * Returns the first dot and the digits after it as a number, so "12.75kg" gives 0.75 and text
     * without a dot gives 0. A lone dot makes Double.valueOf throw NumberFormatException.
     */
    public static double splitString2Double(String str) {
        double result = 0;
        String regEx = "\\.[0-9]*";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);

        if (m.find()) {
            if (!"".equals(m.group())) {
                System.out.println(m.group());
            }
            result = Double.valueOf(m.group());
        }

        return result;
    }
}
