/*
 * Keeps purchase records in a local SQLite table, one row per order id, with a state column where
 * 0 means not yet verified. The constructor opens a writable database that every other method
 * uses. Each method returns -1, null or false once close has cleared that handle. insertData skips
 * order ids already stored. getUnVerifiedPurchase returns up to ten unverified rows for one user.
 * updateOrder and deleteOrder find rows by order id.
 */
package com.es.billing;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class BillingDataBase
{
	public static BillingDataBase _instance =null;
	
	private final static String DB_NAME = "BillingDB";
	private final static String DB_TABLE = "Purchase";	
	private final static int	DB_VERSION = 1;

	private final static String KEY_ID = "ID";			//缓存的id
	private final static String USER_ID = "userId";		// 用户的id
	private final static String PURCHASE = "purchaseData";// purchase 信息
	private final static String SIGNATURE = "signature";	//signature 信息
	private final static String ORDERID = "orderid";		//orderID 信息
	private final static String KEY_STATE = "state";		//0 表示未验证
	
	/**
	 * Carries one table row without its ID column; state 0 marks an unverified purchase.
	 */
	public class BillingRecord
	{
		public BillingRecord(String uid, String purchase, String sig, String order, int state)
		{
			userId = uid;
			purchaseData = purchase;
			signature = sig;
			orderId = order;
			this.state = state;
		}
		
		public String userId;
		public String purchaseData;
		public String signature;
		public String orderId;
		public int state;
	}
	
	// 构造函数创建数据库
	public BillingDataBase(Context context)
	{		
		_mDatabaseHelper = new DatabaseHelper(context);
		_purchaseDB = _mDatabaseHelper.getWritableDatabase();
	}
	
	private ContentValues recordToValues(BillingRecord record)
	{
		ContentValues rvalues = new ContentValues();
		rvalues.put(USER_ID, record.userId);
		rvalues.put(PURCHASE, record.purchaseData);
		rvalues.put(SIGNATURE, record.signature);
		rvalues.put(ORDERID, record.orderId);
		rvalues.put(KEY_STATE, record.state);
		return rvalues;
	}
	
	/**
	 * The indexes follow the column order in DB_CREAT: 0 is ID, 1 userId, 2 purchaseData, 3
	 * signature, 4 orderid, 5 state.
	 */
	private BillingRecord cursorToRecord(Cursor cursor)
	{
		BillingRecord record = new BillingRecord(cursor.getString(1),
												 cursor.getString(2),
												 cursor.getString(3),
												 cursor.getString(4),
												 cursor.getInt(5)
												);
		return record;
	}
	
	public long insertData(String userId, String purchaseData, String signature, String orderId,int state)
	{
		BillingRecord record = new BillingRecord(userId, purchaseData, signature, orderId, state);
		return insertData(record);
	}
	
	/**
	 * Returns -1 when the database is closed or the insert fails, 0 when the order id is already
	 * stored, and otherwise the new row id, which AUTOINCREMENT starts at 1.
	 */
	public long insertData(BillingRecord record)
	{
		long rlt = -1;
		
		if(_purchaseDB == null)
			return rlt;
		
		// The lookup by order id keeps the table at one row per order.
		BillingRecord inRecord = queryOrder(record.orderId);
		if(inRecord != null)	return 0;
		
		ContentValues values = recordToValues(record);
		// 插入表中
		rlt = _purchaseDB.insert(DB_TABLE, null, values);
		
		return rlt;
	}
	
	/**
	 * userId must be non-null because equals is called on it. Rows are filtered in Java rather
	 * than in SQL.
	 */
	public ArrayList<BillingRecord> getUnVerifiedPurchase(String userId)
	{
		if(_purchaseDB == null)
			return null;
		
		int maxSize = 10;
		int size = 0;
		
		ArrayList<BillingRecord> unVerifiedData = new ArrayList<BillingRecord>();
		String sql = "select * from " + DB_TABLE;
		Cursor cursor = _purchaseDB.rawQuery(sql, null);
		
		if(cursor != null){
			while(cursor.moveToNext()){
				if(userId.equals(cursor.getString(1)) && cursor.getInt(5) == 0 ){
					// size keeps counting past maxSize, but only the first ten matches are added;
					// with 13 matching rows, 10 are returned.
					if(size++ < maxSize){
						BillingRecord record = cursorToRecord(cursor);
						unVerifiedData.add(record);
					}
				}
			}
		}
		return unVerifiedData;
	}
	
	/**
	 * orderID must be non-null because equals is called on it. Returns the first matching row, or
	 * null.
	 */
	public BillingRecord queryOrder(String orderID)
	{
		BillingRecord record = null;
		
		if(_purchaseDB == null)
			return record;
		
		String sql = "select * from " + DB_TABLE + " where "+ORDERID+" = ?";
		Cursor cursor = _purchaseDB.rawQuery(sql, new String[]{String.valueOf(orderID)});
		
		if(cursor == null)
			return record;
		
		while(cursor.moveToNext()){
			if(orderID.equals(cursor.getString(4))){
				record = cursorToRecord(cursor);
				break;
			}
		}
		
		return record;
	}
	
	/**
	 * Overwrites every column of each row with the record's order id. Returns true only if at
	 * least one row changed.
	 */
	public boolean updateOrder(BillingRecord record)
	{
		boolean rlt = false;
		
		if(_purchaseDB == null)
			return rlt;
		
		ContentValues cv = recordToValues(record);
		long rn = _purchaseDB.update(DB_TABLE, cv, ORDERID+ "= ?", new String[]{String.valueOf(record.orderId)});
		if(rn > 0)
			rlt = true;
		
		return rlt;
	}
	
	public boolean deleteOrder(String orderID)
	{
		boolean rlt = false;
		
		if(_purchaseDB == null)
			return rlt;
		
		// The count of deleted rows is ignored, so true comes back even when no row matched.
		_purchaseDB.delete(DB_TABLE, ORDERID+ "=?", new String[]{orderID});
		rlt = true;
		
		return rlt;
	}
	
	public void close()
	{
		// Setting the fields to null makes later calls take their closed-database early returns.
		if(_purchaseDB != null){
			_purchaseDB.close();
			_purchaseDB = null;
		}
		
		if(_mDatabaseHelper != null){
			_mDatabaseHelper.close();
			_mDatabaseHelper = null;
		}
	}
	private static class DatabaseHelper extends  SQLiteOpenHelper
	{
		private static final String DB_CREAT = "CREATE TABLE IF NOT EXISTS "+ DB_TABLE 
				+ " (ID INTEGER PRIMARY KEY AUTOINCREMENT,"+USER_ID+" TEXT,"
				+PURCHASE+" TEXT,"+SIGNATURE+" TEXT,"+ORDERID+" TEXT,"+KEY_STATE+" INTEGER)";
		
		public DatabaseHelper(Context context)
		{
			super(context, DB_NAME, null, DB_VERSION);
		}
		
		// 当创建数据库的时候回调
		@Override
		public void onCreate(SQLiteDatabase db)
		{
			db.execSQL(DB_CREAT);
		}


		// 当数据库升级的时候回调
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion,int newVersion) {
			// An upgrade drops the table, so stored purchases, including unverified ones, are
			// lost.
			db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE );
			onCreate(db);
		}

	}
	
	
	private SQLiteDatabase _purchaseDB;
	private DatabaseHelper _mDatabaseHelper;
}
