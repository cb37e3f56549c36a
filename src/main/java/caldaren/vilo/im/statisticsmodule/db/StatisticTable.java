/*
 * Maps StatisticItem to and from rows of the SQLite table statistic. getCreateTableSql defines the
 * columns, toContentValues turns an item into insert values, and fromCursor builds an item from a
 * query row. The formatted time is stored in the column text_reserve1. text_reserve2 and the two
 * num_reserve columns are created but never filled here.
 */
package caldaren.vilo.im.statisticsmodule.db;

import android.content.ContentValues;
import android.database.Cursor;

import re.vilo.framework.database.SqlDataBase;
import re.vilo.framework.database.table.BaseTable;

/**
 * statistic 数据表
 */
public class StatisticTable extends BaseTable<StatisticItem>
{
	public static String columnIv = "iv";
	
	/**
	 * 时间值
	 */
	public static String columnTime = "time";
	
	/**
	 * 格式化后的时间值
	 */
	public static String columnText = "text_reserve1";
	
	/**
	 * 操作类型
	 */
	public static String columnCmd = "cmd";
	
	public static String columnRemainUrl = "remain_url";
	
	public StatisticTable(SqlDataBase db)
	{
		super("statistic", db);
	}

	public StatisticItem fromCursor(Cursor cursor)
	{
		StatisticItem item = new StatisticItem();
		
		item.setId((long) getColumnValue(cursor, "_id", Long.class));
		item.setIv((int)getColumnValue(cursor, columnIv, Integer.class));
		item.setTime((int)getColumnValue(cursor, columnTime, Integer.class));
		// This runs after setTime, so the stored text replaces the string setTime just generated.
		// If the text read back is null, getFormattedTime rebuilds it from the time later.
		item.setTimestr(getColumnValue(cursor, columnText, String.class));
		item.setCmd((int)getColumnValue(cursor, columnCmd, Integer.class));
		item.setRemainUrl(getColumnValue(cursor, columnRemainUrl, String.class));
		
		return item;
	}
	
	@Override
	public String getCreateTableSql()
	{
		return "CREATE TABLE IF NOT EXISTS statistic"
										+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
										+ columnIv + " INT8,"
										+ columnTime + " INT8,"
										+ columnCmd +" INT8,"
										+ columnRemainUrl +" TEXT,"
										+ columnText +" TEXT,text_reserve2 TEXT"
										+ ",num_reserve1 INT8"
										+ ",num_reserve2 INT8)";
	}

	public ContentValues toContentValues(StatisticItem item)
	{
		ContentValues cv = new ContentValues();

		cv.put(columnIv, item.getIv());
		cv.put(columnTime, item.getTime());
		cv.put(columnText,item.getFormattedTime());
		cv.put(columnCmd, item.getCmd());
		cv.put(columnRemainUrl, item.getRemainUrl());
		
		return cv;
	}
}
