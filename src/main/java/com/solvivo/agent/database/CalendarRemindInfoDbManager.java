/*
 * Reads and writes calendar reminders in the addorupdateremind table through the shared
 * DatabaseManager. The list queries keep to the user who was logged in when this manager was
 * built. Each list query runs one SQL statement, copies every column of each row into a
 * CalendarRemindInfo and returns the records ordered by beginDate. Each insert, delete or update
 * runs one statement. Every method is synchronized on the manager. Most of them print a failure
 * and carry on, so callers get an empty list, an empty record or no change instead of an
 * exception.
 */
package com.solvivo.agent.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.solvivo.agent.AgentApp;
import com.solvivo.agent.entity.CalendarRemindInfo;
import com.solvivo.agent.manager.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

/** The agent program's copy of com.solvivo.agentcloud.database.CalendarRemindInfoDbManager over the agent's own entities. */
/**
 * 日历参数本地数据管理，实子一些关于日历参数表的增删改查
 */
public class CalendarRemindInfoDbManager {
	/**
	 * Read from AgentApp once, at construction, and never refreshed. It stays null if no user is
	 * set at that time. Every list query filters on it, but queryForEventId and the writes do not.
	 */
	String username;
	/**
	 * The table name is joined into the text of each statement.
	 */
	private final String table = "addorupdateremind";

	private DatabaseManager mDBManager;

	/**
	 * 通过context保持唯一的数据库实例
	 */
	public CalendarRemindInfoDbManager(Context context) {
		// getInstance hands out the shared manager, and open() is called on it before every
		// statement below.
		mDBManager = DatabaseManager.getInstance(context);
		if (AgentApp.getSelf().getUserInfo() != null)
			username = AgentApp.getSelf().getUserInfo().username;
	}

	/**
	 * All of the current user's records, earliest beginDate first. The list is empty when there
	 * are none or when the query fails.
	 */
	public synchronized List<CalendarRemindInfo> queryAllRecords() {
		List<CalendarRemindInfo> list = new ArrayList<CalendarRemindInfo>();
		Cursor cursor = null;
		try {
			// With beginDate held as fixed-width yyyy-MM-dd HH:mm text, sorting and comparing the
			// strings follows time order. The range queries below rely on the same property.
			cursor = mDBManager.open().rawQuery(
					"select * from " + table + " where username=? order by beginDate asc ",
					new String[] { username });
			CalendarRemindInfo cr;
			while (cursor.moveToNext()) {
				// Columns are looked up by name, so their order in the table doesn't matter. A
				// missing column gives index -1, the read throws into the catch, and the rows read
				// so far are returned.
				long id = cursor.getLong(cursor.getColumnIndex("_id"));
				String eventId = cursor.getString(cursor.getColumnIndex("eventId"));
				String type = cursor.getString(cursor.getColumnIndex("type"));
				String title = cursor.getString(cursor.getColumnIndex("title"));
				String content = cursor.getString(cursor.getColumnIndex("content"));
				// This local username shadows the field, so the record gets the row's stored
				// value.
				String username = cursor.getString(cursor.getColumnIndex("username"));
				String agentid = cursor.getString(cursor.getColumnIndex("agentid"));
				String city = cursor.getString(cursor.getColumnIndex("city"));
				String verifyCode = cursor.getString(cursor.getColumnIndex("verifyCode"));
				String customerId = cursor.getString(cursor.getColumnIndex("customerId"));
				String customerName = cursor.getString(cursor.getColumnIndex("customerName"));
				int state = cursor.getInt(cursor.getColumnIndex("state"));
				String beginDate = cursor.getString(cursor.getColumnIndex("beginDate"));
				String enddate = cursor.getString(cursor.getColumnIndex("enddate"));
				cr = new CalendarRemindInfo();
				cr._id = id;
				cr.eventId = eventId;
				cr.type = type;
				cr.title = title;
				cr.content = content;
				cr.username = username;
				cr.agentid = agentid;
				cr.city = city;
				cr.verifyCode = verifyCode;
				cr.customerId = customerId;
				cr.customerName = customerName;
				cr.state = state;
				cr.beginDate = beginDate;
				cr.enddate = enddate;
				list.add(cr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closed in finally, so the cursor is released even when reading a row throws.
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return list;
	}
	/**
	 * 通过date1 date2来查日期区间查询记录   >= date1  <= date2
	 * @param date1 开始 传入参数格式为 yyyy-MM-dd HH:mm
	 * @param date2 结束
	 */
	public synchronized List<CalendarRemindInfo> queryThreeDaysRecords(String date1, String date2) {
		// Both bounds are compared as text against beginDate, so they must use the same format as
		// the stored values.
		List<CalendarRemindInfo> list = new ArrayList<CalendarRemindInfo>();
		Cursor cursor = null;
		try {
			cursor = mDBManager.open().rawQuery(
					"select * from " + table + " where beginDate>=? and beginDate<=? " +
							"and username=? order by beginDate asc ",
					new String[] { date1, date2,username });
			CalendarRemindInfo cr;

			while (cursor.moveToNext()) {
				long id = cursor.getLong(cursor.getColumnIndex("_id"));
				String eventId = cursor.getString(cursor.getColumnIndex("eventId"));
				String type = cursor.getString(cursor.getColumnIndex("type"));
				String title = cursor.getString(cursor.getColumnIndex("title"));
				String content = cursor.getString(cursor.getColumnIndex("content"));
				String username = cursor.getString(cursor.getColumnIndex("username"));
				String agentid = cursor.getString(cursor.getColumnIndex("agentid"));
				String city = cursor.getString(cursor.getColumnIndex("city"));
				String verifyCode = cursor.getString(cursor.getColumnIndex("verifyCode"));
				String customerId = cursor.getString(cursor.getColumnIndex("customerId"));
				String customerName = cursor.getString(cursor.getColumnIndex("customerName"));
				int state = cursor.getInt(cursor.getColumnIndex("state"));
				String beginDate = cursor.getString(cursor.getColumnIndex("beginDate"));
				String enddate = cursor.getString(cursor.getColumnIndex("enddate"));
				cr = new CalendarRemindInfo();
				cr._id = id;
				cr.eventId = eventId;
				cr.type = type;
				cr.title = title;
				cr.content = content;
				cr.username = username;
				cr.agentid = agentid;
				cr.city = city;
				cr.verifyCode = verifyCode;
				cr.customerId = customerId;
				cr.customerName = customerName;
				cr.state = state;
				cr.beginDate = beginDate;
				cr.enddate = enddate;
				list.add(cr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		
		//当前天是否有数据，没有添加一条
		try{
			// When the earliest record's day (the text before the first space) differs from
			// date1's day, a placeholder for date1 goes first. So a non-empty result always starts
			// on date1's day, while an empty result stays empty. Any exception here, such as a
			// null beginDate, is dropped and the list is left as queried.
			if(list!=null&&list.size()!=0
					&&!list.get(0).beginDate.split(" ")[0].equals(date1.split(" ")[0])){
				// The placeholder copies the first record's fields except title, content and
				// dates. _id is left unset, and the placeholder is never written to the table.
				CalendarRemindInfo mCalendarRemindInfo=new CalendarRemindInfo();
				mCalendarRemindInfo.eventId=list.get(0).eventId;//其他属性拷贝第一条数据的 ,除了年月日和标题以外
				mCalendarRemindInfo.type= list.get(0).type;
				mCalendarRemindInfo.title="无内容，请添加！";
				mCalendarRemindInfo.content="无内容，请添加！";
				mCalendarRemindInfo.username=list.get(0).username;
				mCalendarRemindInfo.agentid=list.get(0).agentid;
				mCalendarRemindInfo.city=list.get(0).city;
				mCalendarRemindInfo.verifyCode=list.get(0).verifyCode;
				mCalendarRemindInfo.customerId=list.get(0).customerId;
				mCalendarRemindInfo.customerName=list.get(0).customerName;
				mCalendarRemindInfo.state=list.get(0).state;
				// Both begin and end are date1 itself, time included.
				mCalendarRemindInfo.beginDate=date1;
				mCalendarRemindInfo.enddate=date1;//beginDate 格式为yyyy-MM-dd HH:mm
				list.add(0, mCalendarRemindInfo);
			}
		}catch(Exception e){
			
		}
	
		return list;
	}
	/**
	 * 查询给定日期之前的日历事件
	 * @param date1 传入参数格式为 yyyy-MM-dd HH:mm
	 */
	public synchronized List<CalendarRemindInfo> queryBeforeRecords(String date1) {
		// Strictly before date1, so a record starting exactly at date1 is left out. Rows are
		// mapped as in queryAllRecords.
		List<CalendarRemindInfo> list = new ArrayList<CalendarRemindInfo>();
		Cursor cursor = null;
		try {
			cursor = mDBManager.open().rawQuery(
					"select * from " + table + " where beginDate<? and username=? order by beginDate asc ",
					new String[] { date1 ,username});
			CalendarRemindInfo cr;
			while (cursor.moveToNext()) {
				long id = cursor.getLong(cursor.getColumnIndex("_id"));
				String eventId = cursor.getString(cursor.getColumnIndex("eventId"));
				String type = cursor.getString(cursor.getColumnIndex("type"));
				String title = cursor.getString(cursor.getColumnIndex("title"));
				String content = cursor.getString(cursor.getColumnIndex("content"));
				String username = cursor.getString(cursor.getColumnIndex("username"));
				String agentid = cursor.getString(cursor.getColumnIndex("agentid"));
				String city = cursor.getString(cursor.getColumnIndex("city"));
				String verifyCode = cursor.getString(cursor.getColumnIndex("verifyCode"));
				String customerId = cursor.getString(cursor.getColumnIndex("customerId"));
				String customerName = cursor.getString(cursor.getColumnIndex("customerName"));
				int state = cursor.getInt(cursor.getColumnIndex("state"));
				String beginDate = cursor.getString(cursor.getColumnIndex("beginDate"));
				String enddate = cursor.getString(cursor.getColumnIndex("enddate"));

				cr = new CalendarRemindInfo();
				cr._id = id;
				cr.eventId = eventId;
				cr.type = type;
				cr.title = title;
				cr.content = content;
				cr.username = username;
				cr.agentid = agentid;
				cr.city = city;
				cr.verifyCode = verifyCode;
				cr.customerId = customerId;
				cr.customerName = customerName;
				cr.state = state;
				cr.beginDate = beginDate;
				cr.enddate = enddate;
				list.add(cr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return list;
	}
	/**
	 * 查询给定日期之后的日历事件
	 * @param date2 传入参数格式为 yyyy-MM-dd HH:mm
	 */
	public synchronized List<CalendarRemindInfo> queryAfterRecords(String date2) {
		// Strictly after date2, so a record starting exactly at date2 is left out.
		List<CalendarRemindInfo> list = new ArrayList<CalendarRemindInfo>();
		Cursor cursor = null;
		try {
			cursor = mDBManager.open().rawQuery(
					"select * from " + table + " where beginDate>? and username=? order by beginDate asc ",
					new String[] { date2,username });
			CalendarRemindInfo cr;

			while (cursor.moveToNext()) {
				long id = cursor.getLong(cursor.getColumnIndex("_id"));
				String eventId = cursor.getString(cursor.getColumnIndex("eventId"));
				String type = cursor.getString(cursor.getColumnIndex("type"));
				String title = cursor.getString(cursor.getColumnIndex("title"));
				String content = cursor.getString(cursor.getColumnIndex("content"));
				String username = cursor.getString(cursor.getColumnIndex("username"));
				String agentid = cursor.getString(cursor.getColumnIndex("agentid"));
				String city = cursor.getString(cursor.getColumnIndex("city"));
				String verifyCode = cursor.getString(cursor.getColumnIndex("verifyCode"));
				String customerId = cursor.getString(cursor.getColumnIndex("customerId"));
				String customerName = cursor.getString(cursor.getColumnIndex("customerName"));
				int state = cursor.getInt(cursor.getColumnIndex("state"));
				String beginDate = cursor.getString(cursor.getColumnIndex("beginDate"));
				String enddate = cursor.getString(cursor.getColumnIndex("enddate"));

				cr = new CalendarRemindInfo();
				cr._id = id;
				cr.eventId = eventId;
				cr.type = type;
				cr.title = title;
				cr.content = content;
				cr.username = username;
				cr.agentid = agentid;
				cr.city = city;
				cr.verifyCode = verifyCode;
				cr.customerId = customerId;
				cr.customerName = customerName;
				cr.state = state;
				cr.beginDate = beginDate;
				cr.enddate = enddate;
				list.add(cr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return list;
	}
	
	/**
	 * Not filtered by username. A new record is returned even when nothing matches, with its
	 * fields unset, so the result is never null. When several rows share the eventId, the values
	 * of the last row read are kept.
	 */
	public synchronized CalendarRemindInfo queryForEventId(String eventIdValue) {
		CalendarRemindInfo cr = new CalendarRemindInfo();
		Cursor cursor = null;
		try {
			cursor = mDBManager.open().rawQuery("select * from " + table + " where eventId= ?",
					new String[] { eventIdValue });
			while (cursor.moveToNext()) {
				long id = cursor.getLong(cursor.getColumnIndex("_id"));
				String eventId = cursor.getString(cursor.getColumnIndex("eventId"));
				String type = cursor.getString(cursor.getColumnIndex("type"));
				String title = cursor.getString(cursor.getColumnIndex("title"));
				String content = cursor.getString(cursor.getColumnIndex("content"));
				String username = cursor.getString(cursor.getColumnIndex("username"));
				String agentid = cursor.getString(cursor.getColumnIndex("agentid"));
				String city = cursor.getString(cursor.getColumnIndex("city"));
				String verifyCode = cursor.getString(cursor.getColumnIndex("verifyCode"));
				String customerId = cursor.getString(cursor.getColumnIndex("customerId"));
				String customerName = cursor.getString(cursor.getColumnIndex("customerName"));
				int state = cursor.getInt(cursor.getColumnIndex("state"));
				String beginDate = cursor.getString(cursor.getColumnIndex("beginDate"));
				String enddate = cursor.getString(cursor.getColumnIndex("enddate"));
				cr._id = id;
				cr.eventId = eventId;
				cr.type = type;
				cr.title = title;
				cr.content = content;
				cr.username = username;
				cr.agentid = agentid;
				cr.city = city;
				cr.verifyCode = verifyCode;
				cr.customerId = customerId;
				cr.customerName = customerName;
				cr.state = state;
				cr.beginDate = beginDate;
				cr.enddate = enddate;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return cr;
	}

	/**
	 * Stores the record's own username, not the manager's. _id is not in the column list, so the
	 * table supplies it.
	 */
	public synchronized void insert(CalendarRemindInfo cRemindInfo) {
		addRecord(table, cRemindInfo);
	}

	/**
	 * A failure is printed and dropped, so the caller gets no sign of whether the row was written.
	 */
	private synchronized void addRecord(String table, CalendarRemindInfo cRemindInfo) {
		try {
			mDBManager.open().execSQL(
					"insert into "
							+ table
							+ "(eventId,type,title,content,username,agentid,city,verifyCode,"
							+ "customerId,customerName,state,beginDate,enddate) " + "values(?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { cRemindInfo.eventId, cRemindInfo.type, cRemindInfo.title, cRemindInfo.content,
							cRemindInfo.username, cRemindInfo.agentid, cRemindInfo.city, cRemindInfo.verifyCode,
							cRemindInfo.customerId, cRemindInfo.customerName, cRemindInfo.state, cRemindInfo.beginDate,
							cRemindInfo.enddate });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	

	/**
	 * where is a column name that goes into the SQL text as given, while value is bound as a
	 * parameter. Every matching row is deleted, whatever its username, for example
	 * deleteRemind("eventId", id).
	 */
	public synchronized void deleteRemind(String where, String value) {
		deleteRecord(table, where, value);
	}

	private synchronized void deleteRecord(String table, String where, String whereValue) {
		try {
			mDBManager.open().execSQL("delete from " + table + " where " + where + "=?", new Object[] { whereValue });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Sets the column updateColum to updateValue in every row whose where column equals
	 * whereValue. Both column names go into the SQL text; both values are bound.
	 */
	public synchronized void updateRemind(String where, String whereValue, String updateColum,
			String updateValue) {
		updateRemind(table, where, whereValue, updateColum, updateValue);
	}
	private synchronized void updateRemind(String table, String where, String whereValue, String updateColum,
			String updateValue) {
		try {
			mDBManager.open().execSQL("update " + table + " set " + updateColum + "=? where " + where + "=?",
					new Object[] { updateValue, whereValue });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Overwrites every column except eventId and _id in the rows whose where column equals value.
	 * Only SQLException is caught here, so other runtime exceptions reach the caller.
	 */
	public synchronized void updateRemind(String where, String value, CalendarRemindInfo newRemind) {
		try {
			mDBManager.open().execSQL(
					"update "
							+ table
							+ " set type=?,title=?,content=?,username=?,agentid=?,city=?,verifyCode=?,"
							+ "customerId=?,customerName=?,state=?,beginDate=?,enddate=? " + "where " + where + "=?",
					new Object[] { newRemind.type, newRemind.title, newRemind.content, newRemind.username,
							newRemind.agentid, newRemind.city, newRemind.verifyCode, newRemind.customerId,
							newRemind.customerName, newRemind.state, newRemind.beginDate, newRemind.enddate, value });
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
