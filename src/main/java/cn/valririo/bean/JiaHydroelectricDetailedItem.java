/*
 * One measured item: a fractional count with its spec and unit.
 */
package cn.valririo.bean;

public class JiaHydroelectricDetailedItem {

	public double count;
	public String spec;
	public String unit;
	
}
