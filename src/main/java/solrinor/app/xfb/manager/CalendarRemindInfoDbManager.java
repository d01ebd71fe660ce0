/*
 * Reads and writes calendar reminder rows in a CalendarRemindInfo table through the database
 * handle that RemindDatabaseManager returns. Every method opens that handle, runs one SQL
 * statement and calls close() in a finally block, so no handle is held between calls. The list
 * queries map each row column by column into a new CalendarRemindInfo. Except for the type query,
 * they keep only rows for the username captured when the manager was built. The range query may
 * put a placeholder entry in front for the first requested day, and insert, delete and update pass
 * to private helpers that bind values as SQL parameters.
 */
package solrinor.app.xfb.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.solvivo.agent.AgentApp;

import java.util.ArrayList;
import java.util.List;

import solrinor.app.xfb.entity.CalendarRemindInfo;

/**
 * 日程数据库操作的类
 */
public class CalendarRemindInfoDbManager {

	/**
	 * Each method below pairs one open() call on this with one close() call in its finally block.
	 */
	private RemindDatabaseManager mDBManager;
	/**
	 * Used only by the private insert, delete and column-update helpers; the queries and the
	 * full-row update spell the table name in their SQL, so renaming the table means changing
	 * both.
	 */
	private final String table = "CalendarRemindInfo";
	/**
	 * Owner filter for most queries, fixed at construction; a manager built before the user
	 * changes keeps filtering by the earlier name.
	 */
	String username;


    public CalendarRemindInfoDbManager(Context context) {
        mDBManager = RemindDatabaseManager.getInstance(context);
        // Throws NullPointerException here if getUserInfo_Xfb() returns null; a null username
        // makes the username-bound queries fail when binding, and their catch then returns an
        // empty list.
        username = AgentApp.getSelf().getUserInfo_Xfb().username;
    }

    //得到数据库中日程类型为1的提醒事项
    public synchronized List<CalendarRemindInfo> queryForType() {
        List<CalendarRemindInfo> list = new ArrayList<CalendarRemindInfo>();
        Cursor cursor = null;
        try {
            // Returns type 1 rows for every user, since unlike the other list queries this one has
            // no username condition.
            cursor = mDBManager.open().rawQuery("select * from CalendarRemindInfo where type= 1", null);
            while (cursor.moveToNext()) {
                // getColumnIndex gives -1 for a missing column and the get call then throws, so a
                // table lacking any of these thirteen columns ends in the catch with only the rows
                // mapped so far.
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
                // state is the only column read as an int; the others are kept as strings exactly
                // as stored.
                int state = cursor.getInt(cursor.getColumnIndex("state"));
                String beginDate = cursor.getString(cursor.getColumnIndex("beginDate"));
                String enddate = cursor.getString(cursor.getColumnIndex("enddate"));
                // A new object for each row, so entries in the returned list are never shared.
                CalendarRemindInfo cr = new CalendarRemindInfo();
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
            // Failures are printed and swallowed, so the caller gets the rows collected before the
            // failure, possibly none, instead of an exception.
            e.printStackTrace();
        } finally {
            // cursor is still null if open() or rawQuery threw, hence the null check before
            // closing.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            // Runs after the cursor is closed on success and failure alike, so the open() above
            // always has its matching close().
            mDBManager.close();
        }
        // Never null; an empty list means no matching rows or an early failure.
        return list;
    }

    //得到数据库中日程所有的提醒事项;
    public synchronized List<CalendarRemindInfo> queryAllRecords() {
        List<CalendarRemindInfo> list = new ArrayList<CalendarRemindInfo>();
        Cursor cursor = null;
        try {
            // Ordered by beginDate as stored, so the order is chronological only if every date
            // uses the same zero-padded, year-first form such as yyyy-MM-dd HH:mm.
            cursor = mDBManager.open().rawQuery("select * from CalendarRemindInfo where username=? order by beginDate asc ", new String[]{username});
            while (cursor.moveToNext()) {
                String eventId = cursor.getString(cursor.getColumnIndex("eventId"));
                String type = cursor.getString(cursor.getColumnIndex("type"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String content = cursor.getString(cursor.getColumnIndex("content"));
                // This local shadows the username field; what gets stored is the row's own owner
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
                CalendarRemindInfo cr = new CalendarRemindInfo();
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
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            mDBManager.close();
        }
        return list;
    }

    /**
     * 得到数据库中一段时间内日程所有的提醒事项包括无时间段内的提醒事项
     *
     * @param date1 开始日期
     * @param date2 结束日期
     */
    public synchronized List<CalendarRemindInfo> queryThreeDaysRecords(String date1, String date2) {
        List<CalendarRemindInfo> list = new ArrayList<CalendarRemindInfo>();
        Cursor cursor = null;
        try {
            // Both bounds are inclusive text comparisons on beginDate, so their time parts count:
            // a date2 of 'D 00:00' leaves out events later on day D.
            cursor = mDBManager.open().rawQuery("select * from CalendarRemindInfo where beginDate>=? and beginDate<=? and username=? order by beginDate asc ", new String[]{date1, date2, username});
            while (cursor.moveToNext()) {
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
                CalendarRemindInfo cr = new CalendarRemindInfo();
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
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            mDBManager.close();
        }

        // 日程列表中没有当天的提醒事项时返回这一天的无提醒事项
        // 查询这几天的提醒事项，如果第一天有提醒事项，它的日期是在传过来的这一天之后，
        // 则在这一天的list中加一条“没有提醒事项”的日程
        if (list != null && list.size() != 0) {
            // A placeholder can be added only when the query returned rows; an empty range comes
            // back empty.
            try {
                // Compares only the day part before the first space. With date1 'D1 08:00' and a
                // first row at 'D2 09:30' the parts differ and a placeholder is added, while a
                // first row at 'D1 18:00' matches and nothing is added. A null beginDate or date1
                // throws here, and the empty catch leaves the list unchanged.
                if (!list.get(0).beginDate.split(" ")[0].equals(date1.split(" ")[0])) {
                    CalendarRemindInfo calendarRemindInfo = new CalendarRemindInfo();
                    // The placeholder copies every field of the earliest row except title, content
                    // and the two dates, including its eventId and state.
                    calendarRemindInfo.eventId = list.get(0).eventId;
                    calendarRemindInfo.type = list.get(0).type;
                    calendarRemindInfo.title = "无内容，请添加！";
                    calendarRemindInfo.content = "无内容，请添加！";
                    calendarRemindInfo.username = list.get(0).username;
                    calendarRemindInfo.agentid = list.get(0).agentid;
                    calendarRemindInfo.city = list.get(0).city;
                    calendarRemindInfo.verifyCode = list.get(0).verifyCode;
                    calendarRemindInfo.customerId = list.get(0).customerId;
                    calendarRemindInfo.customerName = list.get(0).customerName;
                    calendarRemindInfo.state = list.get(0).state;
                    // Both start and end are date1 exactly as passed, time part included.
                    calendarRemindInfo.beginDate = date1;
                    calendarRemindInfo.enddate = date1;
                    // Index 0 keeps the list in ascending beginDate order, because every returned
                    // row has beginDate at or after date1.
                    list.add(0, calendarRemindInfo);
                }
            } catch (Exception e) {
            }
        }
        // The query rows, plus at most one placeholder in front.
        return list;
    }

    //得到数据库中这一段时间之前的日程提醒事项，加载更多使用
    public synchronized List<CalendarRemindInfo> queryBeforeRecords(String date1) {
        List<CalendarRemindInfo> list = new ArrayList<CalendarRemindInfo>();
        Cursor cursor = null;
        try {
            // Only rows strictly earlier than date1, still ascending, so the row nearest date1
            // comes last.
            cursor = mDBManager.open().rawQuery("select * from CalendarRemindInfo where beginDate<? and username=? order by beginDate asc ", new String[]{date1, username});
            while (cursor.moveToNext()) {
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
                CalendarRemindInfo cr = new CalendarRemindInfo();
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
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            mDBManager.close();
        }
        return list;
    }

    //得到数据库中这一段时间之后的日程提醒事项，加载更多使用
    public synchronized List<CalendarRemindInfo> queryAfterRecords(String date2) {
        List<CalendarRemindInfo> list = new ArrayList<CalendarRemindInfo>();
        Cursor cursor = null;
        try {
            // Only rows strictly later than date2, ascending, so with the same date2 this never
            // repeats a row from the inclusive range query.
            cursor = mDBManager.open().rawQuery("select * from CalendarRemindInfo where beginDate>? and username=? order by beginDate asc ", new String[]{date2, username});
            while (cursor.moveToNext()) {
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
                CalendarRemindInfo cr = new CalendarRemindInfo();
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
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            mDBManager.close();
        }
        return list;
    }

    //根据eventId得到对应的一条提醒事项，编辑使用
    public synchronized CalendarRemindInfo queryForEventId(String id) {
        // Created before the query, so an unknown eventId gives an object with default fields
        // rather than null; no username filter applies here.
        CalendarRemindInfo cr = new CalendarRemindInfo();
        Cursor cursor = null;
        try {
            cursor = mDBManager.open().rawQuery("select * from CalendarRemindInfo where eventId= ?", new String[]{id});
            // Every match writes into the same object, so if several rows share the eventId the
            // last one read wins.
            while (cursor.moveToNext()) {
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
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            mDBManager.close();
        }
        // Also returned as it stands, partly filled or empty, when the query fails midway.
        return cr;
    }

    //向数据库中插入一条提醒事项
    public synchronized void insert(CalendarRemindInfo cRemindInfo) {
        // All thirteen columns come from the caller's object; eventId is inserted as given and is
        // neither generated nor checked here.
        addRecord(table, cRemindInfo);
    }

    private synchronized void addRecord(String table, CalendarRemindInfo cRemindInfo) {
        try {
            // The column list, the thirteen ? markers and the Object array must stay in the same
            // order; state is passed as an Integer. A failed insert is only printed, so the caller
            // is not told of it.
            mDBManager
                    .open()
                    .execSQL(
                            "insert into "
                                    + table
                                    + "(eventId,type,title,content,username,agentid,city,verifyCode,customerId,customerName,state,beginDate,enddate) "
                                    + "values(?,?,?,?,?,?,?,?,?,?,?,?,?)",
                            new Object[]{cRemindInfo.eventId, cRemindInfo.type, cRemindInfo.title, cRemindInfo.content, cRemindInfo.username, cRemindInfo.agentid, cRemindInfo.city, cRemindInfo.verifyCode, cRemindInfo.customerId, cRemindInfo.customerName, cRemindInfo.state, cRemindInfo.beginDate, cRemindInfo.enddate});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mDBManager.close();
        }
    }


    //通过where，value删除一条提醒事项
    public synchronized void deleteRemind(String where, String value) {
        // where is a column name placed into the SQL text as is, and only value is bound. For
        // example, deleteRemind("eventId", id) runs delete from CalendarRemindInfo where eventId=?
        // and removes every row with that id.
        deleteRecord(table, where, value);
    }

    private synchronized void deleteRecord(String table, String where, String whereValue) {
        try {
            mDBManager.open()
                    .execSQL("delete from " + table + " where " + where + "=?", new Object[]{whereValue});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mDBManager.close();
        }
    }

    //根据where，whereValue，updateColum，updateValue更新数据库
    public synchronized void updateRemind(String where, String whereValue, String updateColum, String updateValue) {
        // The extra table argument selects the private five-argument overload, so this is
        // delegation, not recursion.
        updateRemind(table, where, whereValue, updateColum, updateValue);
    }

    private synchronized void updateRemind(String table, String where, String whereValue, String updateColum, String updateValue) {
        try {
            // Both column names go into the SQL text as is; updateValue binds to the first ? and
            // whereValue to the second, which is why the array lists them in that order.
            mDBManager
                    .open()
                    .execSQL("update " + table + " set " + updateColum + "=? where "
                                    + where + "=?",
                            new Object[]{updateValue, whereValue});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mDBManager.close();
        }
    }

    //更新一条数据记录
    public synchronized void updateRemind(String where, String value, CalendarRemindInfo newRemind) {
        try {
            // Overwrites every column except eventId, so the record keeps its id, and every row
            // whose where column equals value is changed. Unlike the other methods only
            // SQLException is caught, so any other runtime exception reaches the caller after
            // finally has closed the handle.
            mDBManager
                    .open()
                    .execSQL("update CalendarRemindInfo set type=?,title=?,content=?,username=?,agentid=?,city=?,verifyCode=?,customerId=?,customerName=?,state=?,beginDate=?,enddate=? where " + where + "=?",
                            new Object[]{newRemind.type, newRemind.title, newRemind.content, newRemind.username, newRemind.agentid, newRemind.city, newRemind.verifyCode, newRemind.customerId, newRemind.customerName, newRemind.state, newRemind.beginDate, newRemind.enddate, value});
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            mDBManager.close();
        }
    }
}
