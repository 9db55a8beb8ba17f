/*
 * Database file name and version that initDB passes to FinalDb.create.
 */
package cn.valririo.db;

public class DBHelper {
	/**
	 * 数据库名字
	 */
	public static final String DBNAME = "jalreza.db";
	
	/**
	 * 数据库版本
	 */
	public static final int DATABASE_VERSION = 1;

}
