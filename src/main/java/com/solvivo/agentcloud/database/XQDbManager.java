/*
 * Keeps XQInfo records in the "XQInfo" table of the database shared through DatabaseManager and
 * caps how many rows each type may hold. insertXQ first removes any row with the same newcode,
 * type and city, then inserts the new row, then trims the oldest row of that type through getCount
 * and deleteXQ(String). isCollect and getOject only read; the two deleteXQ overloads and getCount
 * are also used on their own. Each statement calls mDBManager.open() itself, and errors are caught
 * inside each method, so a failure gives false, 0, a partial list or no change instead of an
 * exception.
 */
package com.solvivo.agentcloud.database;

import android.content.Context;
import android.database.Cursor;

import com.solvivo.agentcloud.entity.XQInfo;
import com.solvivo.agentcloud.utils.StringUtils;

import java.util.ArrayList;

/**
 * 保存小区信息的数据库，每种类型超过maxNum条时删除最早的记录
 */
public class XQDbManager {
	/**
	 * Shared instance from DatabaseManager.getInstance; every method goes through its open() for
	 * each statement.
	 */
	private DatabaseManager mDBManager;
	private final String XQTableName = "XQInfo";
	/**
	 * Per-type cap: with 100, the 101st row of a type makes insertXQ remove one row.
	 */
	private final int maxNum = 100;

	public XQDbManager(Context context) {
		mDBManager = DatabaseManager.getInstance(context);
	}

	/**
	 * 添加
	 */
	public void insertXQ(XQInfo xqDb) {
		Cursor c = null;
		try {
			// Removing the same newcode/type/city first means saving a record again replaces the
			// old row instead of adding a duplicate.
			deleteXQ(xqDb.newcode,xqDb.type,xqDb.city);
			// Placeholders are filled by position from the Object array, so a column added to the
			// list needs its value at the same position in the array.
			mDBManager.open().execSQL(
					"INSERT INTO " + XQTableName
							+ "(newcode,HouseFeature,PROPERTYADDITION,PartTotalDoor,Round_oracle,TotalDoor,address,buildcategory "
							+ ",bustext "
							+ ",carinfo "
							+ ",college "
							+ ",comarea "
							+ ",coord_x "
							+ ",coord_y "
							+ ",createtime "
							+ ",developer "
							+ ",dimension "
							+ ",district "
							+ ",erjutuUrl "
							+ ",groundArea "
							+ ",highschool "
							+ ",hospital "
							+ ",market "
							+ ",nurseryschool "
							+ ",other "
							+ ",postoffice "
							+ ",projdesc "
							+ ",projname "
							+ ",projtype "
							+ ",property "
							+ ",item,buildingDes,layout"
							+ ",propertymanage "
							+ ",purposeArea "
							+ ",qitatuUrl "
							+ ",sanjutuUrl "
							+ ",sijutuUrl "
							+ ",swatchprice "
							+ ",virescencerate "
							+ ",wujutuUrl "
							+ ",yijutuUrl,type,city) VALUES(?,?,?,?,?,?,?,? "
							+ ",? "
							+ ",? "
							+ ",? "
							+ ",? "
							+ ",? "
							+ ",? "
							+ ",? "
							+ ",? "
							+ ",? "
							+ ",? "
							+ ",? "
							+ ",? "
							+ ",? "
							+ ",? "
							+ ",? "
							+ ",? "
							+ ",? "
							+ ",? "
							+ ",? "
							+ ",? "
							+ ",? "
							+ ",?,? "
							+ ",?"
							+ ",? "
							+ ",? "
							+ ",? "
							+ ",? "
							+ ",? "
							+ ",? "
							+ ",? "
							+ ",? "
							+ ",? "
							+ ",? "
							+ ",? "
							+ ",? "
							+ ",? "
							+ ",? "
							+ ",? "
							+ ",?,?)",
					new Object[] { xqDb.newcode, xqDb.HouseFeature,
							xqDb.PROPERTYADDITION, xqDb.PartTotalDoor,
							xqDb.Round_oracle, xqDb.TotalDoor, xqDb.address,
							xqDb.buildcategory, xqDb.bustext, xqDb.carinfo,
							xqDb.college, xqDb.comarea, xqDb.coord_x,
							xqDb.coord_y, xqDb.createtime, xqDb.developer,
							xqDb.dimension, xqDb.district, xqDb.erjutuurl,
							xqDb.groundArea, xqDb.highschool, xqDb.hospital,
							xqDb.market, xqDb.nurseryschool, xqDb.other,
							xqDb.postoffice, xqDb.projdesc, xqDb.projname,
							xqDb.projtype, xqDb.property, xqDb.item, xqDb.buildingdes,xqDb.layout,
							xqDb.propertymanage, xqDb.purposeArea,
							xqDb.qitatuurl, xqDb.sanjutuurl, xqDb.sijutuurl,
							xqDb.swatchprice, xqDb.virescencerate,
							xqDb.wujutuurl, xqDb.yijutuurl, xqDb.type, xqDb.city });
			// The limit is checked per type, and the row removed is the smallest _id of that type.
			// Only one row is removed per insert, so a table already above maxNum stays above it.
			if (getCount(" type='"+xqDb.type+"'") > maxNum) {
				// min(_id) is taken only over rows of this type. For example, with 101 rows of
				// type "2" whose smallest _id is 5, deleteXQ("5") runs.
				c = mDBManager.open().rawQuery(
						"select min(_id) from " + XQTableName + " where type=?", new String[] { String.valueOf(xqDb.type) });
				// An aggregate query returns one row, and the insert just made guarantees at least
				// one matching row, so getInt(0) reads a real id.
				c.moveToFirst();
				int minId = c.getInt(0);
				deleteXQ(minId + "");
			}
		} catch (Exception e) {
			// A failed insert or trim is only printed, and the caller is not told.
			e.printStackTrace();
		} finally {
			// The cursor is set only when trimming ran, so it can still be null here.
			if(c != null && !c.isClosed()){
			c.close();
			}
		}
	}
	
	/**
	 * 查询是否为收藏状态
	 */
	public boolean isCollect(String newCode, String type, String city) {
		boolean isCollect = false;
		Cursor c = null;
		try {
			// Counts only rows whose type column is '1' with the given newcode and city. Any count
			// above zero returns true.
			c = mDBManager.open().rawQuery("SELECT COUNT(*) FROM " +XQTableName+ " WHERE type='1' AND newcode = ? AND city = ?",
					new String[] { newCode, city });
			c.moveToFirst();
			if (c.getLong(0) > 0) {
				isCollect = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(c != null && !c.isClosed()){
					c.close();
			}
		}
		return isCollect;
	}

	/**
	 * 查询全部记录，按_ID降序
	 */
	public ArrayList<XQInfo> getOject() {
		ArrayList<XQInfo> listoject = null;
		Cursor c = null;
		try {
			// The list is created before any query, so the method returns an empty list, not null,
			// when the query fails.
			listoject = new ArrayList<XQInfo>();
			c = mDBManager.open().rawQuery(
					"select * from " + XQTableName + " order by _ID DESC",
					null);
			if(c!=null){
			while (c.moveToNext()) {
				XQInfo o = new XQInfo();
				o._ID = c.getString(c.getColumnIndex("_ID"));
				o.newcode = c.getString(c.getColumnIndex("newcode"));
				o.projname = c.getString(c.getColumnIndex("projname"));
				o.address = c.getString(c.getColumnIndex("address"));
				o.swatchprice = c.getString(c.getColumnIndex("swatchprice"));
				o.coord_x = c.getString(c.getColumnIndex("coord_x"));
				o.coord_y = c.getString(c.getColumnIndex("coord_y"));
				o.city = c.getString(c.getColumnIndex("city"));
				o.type = c.getString(c.getColumnIndex("type"));
				listoject.add(o);
			}
			  // The cursor is closed here on success, and finally closes it only if an exception
			  // left it open.
			  c.close();
			}
		} catch (Exception e) {
		} finally {
			if(c != null && !c.isClosed()){
			c.close();
			}
		}
		return listoject;
	}

	/**
	 * 根据条件删除该条目
	 */
	public void deleteXQ(String newcode,String type,String city) {
		try {
			// The bind order type, newcode, city follows the WHERE clause. If no row matches,
			// nothing changes.
			mDBManager.open().execSQL(
					"DELETE FROM " + XQTableName + " WHERE type=? AND newcode=? AND city=?",
					new Object[] { type,newcode,city });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据_ID删除条目
	 */
	public void deleteXQ(String _ID) {
		try {
			// insertXQ passes the numeric id as a string here when trimming.
			mDBManager.open().execSQL(
					"DELETE FROM " + XQTableName + " WHERE _ID=? ",
					new Object[] { _ID });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取符合条件的条目数
	 */
	public long getCount(String selection) {
		long result = 0;
		Cursor c = null;
		try {
			// Null or empty selection counts every row. Text without a lowercase "where" gets that
			// word prepended, so " type='2'" becomes "where  type='2'". Text that already contains
			// "where" is used unchanged.
			if (StringUtils.isNullOrEmpty(selection)) {
				selection = "";
			} else if (selection.indexOf("where") == -1) {
				selection = "where " + selection;
			}
			c = mDBManager.open().rawQuery(
					"select count(1) from " + XQTableName + " " + selection
							+ "", null);
			// Result stays 0 if the cursor has no row or the query throws.
			if (c.moveToFirst()) {
				result = c.getLong(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(c != null && !c.isClosed()){
				c.close();
			}
		}
		return result;
	}
}
