/*
 * Wraps one shared FinalDb store kept in a static field, which initDB must create before any other
 * method runs, since every method reads finalDb directly. Batch save and delete methods run inside
 * one SQLite transaction: the loop or callback runs, the transaction is marked successful, and
 * endTransaction in the finally block commits it. If any step throws, the exception is printed and
 * swallowed, the success mark is skipped, and endTransaction rolls the whole batch back.
 */
package cn.valririo.db;

import android.database.sqlite.SQLiteDatabase;

import cn.valririo.bean.MeasureBean;
import cn.valririo.common.CallBack;
import cn.valririo.common.ResourceUtils;
import cn.valririo.common.manager.AppManager;
import cn.valririo.util.EmptyUtils;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class BaseDBOperation {
	
	private static BaseDBOperation instance;
	
	public static BaseDBOperation getInstance() {
		if(instance == null) {
			instance = new BaseDBOperation();
		}
		return instance;
	}
	
	protected static FinalDb finalDb;
	
	/**
	 * 创建数据库，版本升级时由监听器处理
	 */
	public static void initDB() {
		finalDb = FinalDb.create(AppManager.getApplication(), DBHelper.DBNAME, false, 
				DBHelper.DATABASE_VERSION, new FinalDb.DbUpdateListener() {
					@Override
					public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
						finalDb.save(MeasureBean.class);
					}
				});
	}
	
	/**
	 * 获得SQLDatabase
	 */
	public SQLiteDatabase getDB() {
		return finalDb.getDb();
	}
	
    public <T> List<T> getAll(Class<T> clazz) {
    	return finalDb.findAll(clazz);
    }
    
	/**
	 * Null objects are skipped, so saveAll also passes over null elements.
	 */
	public void save(Object obj) {
		if(obj != null ) {
			finalDb.save(obj);
		}
	}

	public <T> void saveAll(final List<T> list) {
		// An empty list starts no transaction at all.
		if(!EmptyUtils.isEmpty(list)) {
			try {
				finalDb.getDb().beginTransaction();
				for(T obj : list) {
					save(obj);
				}
				finalDb.getDb().setTransactionSuccessful();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				finalDb.getDb().endTransaction();
			}
		}
	}
	
	public void executeTransaction(CallBack callback) {
		try {
			finalDb.getDb().beginTransaction();
			callback.execute();
			finalDb.getDb().setTransactionSuccessful();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			finalDb.getDb().endTransaction();
		}
	}
	
	/**
	 * The handler does each element's work in place of save, inside the same all-or-nothing
	 * transaction.
	 */
	public <T> void saveAll(final List<T> list, final CallBackHandler<T> handler) {
		if(!EmptyUtils.isEmpty(list)) {
			try {
				finalDb.getDb().beginTransaction();
				for(T obj : list) {
					handler.execute(obj);
				}
				finalDb.getDb().setTransactionSuccessful();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				finalDb.getDb().endTransaction();
			}
		}
	}
	
	public interface CallBackHandler<T> {
		public void execute(T obj);
	}
	
	/**
	 * Removes every row stored for the given class.
	 */
	public void deleteAll(Class clazz) {
		finalDb.deleteAll(clazz);
	}
	
	public <T> void deleteList(final List<T> list) {
		if(!EmptyUtils.isEmpty(list)) {
			try {
				finalDb.getDb().beginTransaction();
				for(T obj : list) {
					delete(obj);
				}
				finalDb.getDb().setTransactionSuccessful();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				finalDb.getDb().endTransaction();
			}
		}
	}
	
	public <T> void deleteList(final List<T> list, final CallBackHandler<T> handler) {
		if(!EmptyUtils.isEmpty(list)) {
			try {
				finalDb.getDb().beginTransaction();
				for(T obj : list) {
					handler.execute(obj);
				}
				finalDb.getDb().setTransactionSuccessful();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				finalDb.getDb().endTransaction();
			}
		}
	}
	
	public void delete(Object obj) {
		finalDb.delete(obj);
	}
	
	public void execSQL(final String execSQL) {
		// Empty SQL is ignored; otherwise the statement runs through execSQL(CallBack) in its own
		// transaction.
		if(!EmptyUtils.isEmpty(execSQL)) {
			execSQL(new CallBack() {
				@Override
				public void execute() {
					getDB().execSQL(execSQL);
				}
			});
		}
	}
	
	public void execSQL(CallBack callback) {
		SQLiteDatabase db = getDB();
		// Unlike executeTransaction, beginTransaction sits outside the try here, so a failure
		// there reaches the caller instead of being printed.
		db.beginTransaction();
		try {
			callback.execute();
			db.setTransactionSuccessful();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			db.endTransaction();
		}
	}
	
	public String getExecSQLStr(int rawId) {
		// Reads SQL text from a raw resource by id, in a form that can be passed to
		// execSQL(String).
		return ResourceUtils.getInstance().getStringFromFile(rawId);
	}
	
	
}
