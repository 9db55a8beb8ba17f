package cn.valririo.common;

import java.text.DecimalFormat;

public class FormatUtils {

	public static class DoubleFormatUtils {

		/**
		 * 按 DecimalFormat 的格式串格式化数值，如 "0.00"
		 */
		public static String getFormatString(double value, String format) {
			return new DecimalFormat(format).format(value);
		}
	}
}
