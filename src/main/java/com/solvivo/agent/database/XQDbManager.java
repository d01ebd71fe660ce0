/*
 * Keeps a local table of saved records in the database returned by the shared DatabaseManager's
 * open(), which every method calls before its statement. insertXQ drops any row with the same
 * newcode, type and city, inserts the new one, then keeps that type at 100 rows by deleting the
 * lowest _id. isCollect, getOject and getCount only read the table. Each method catches its own
 * exceptions and prints them, so a failure shows up as false, 0, or an empty or partial list.
 */
package com.solvivo.agent.database;

import android.content.Context;
import android.database.Cursor;

import com.solvivo.agent.entity.XQInfo;
import com.solvivo.agent.manager.DatabaseManager;
import com.solvivo.agent.utils.StringUtils;

import java.util.ArrayList;

public class XQDbManager
{
	private DatabaseManager mDBManager;
	/**
	 * Table name that every statement in this class is built on.
	 */
	private final String XQTableName = "XQInfo";
	/**
	 * Per-type row cap that insertXQ enforces after each insert.
	 */
	private final int maxNum = 100;
	public XQDbManager(Context context)
	{
		mDBManager = DatabaseManager.getInstance(context);
	}

	public void insertXQ(XQInfo xq)
	{
		Cursor c = null;
		try
		{
			// Removing the matching row first means saving the same newcode, type and city again
			// leaves one row, not two, and does not grow the count.
			deleteXQ(xq.newcode, xq.type, xq.city);
			// The column list and the value array are matched by position, so a column added to
			// one must go at the same place in the other. Values are bound as arguments, so quotes
			// inside fields need no escaping here.
			mDBManager.open().execSQL(
					"INSERT INTO " + XQTableName + "(newcode,HouseFeature,PROPERTYADDITION,PartTotalDoor"
							+ ",Round_oracle,TotalDoor,address,buildcategory ,bustext ,carinfo ,college ,comarea ,coord_x ,coord_y" +
							",createtime ,developer ,dimension ,district ,erjutuUrl ,groundArea ,highschool ,hospital ,market ,nurseryschool" +
							" ,other ,postoffice ,projdesc ,projname ,projtype ,property ,item,buildingDes,layout,propertymanage" +
							" ,purposeArea ,qitatuUrl ,sanjutuUrl ,sijutuUrl ,swatchprice ,virescencerate ,wujutuUrl ,yijutuUrl" +
							",type,city)" +
							
							" VALUES(?,?,?,?,?,?,?,? ,? ,?,? ,? ,? ,? ,? ,? ,? ,? ,? ,?,? ,?,? ,? ,? ,? ,? ,? ,? ,? ,? ,? ,? ,? ,? ,? ,? ,? ,? ,? ,? ,? ,?,?)",
					new Object[] { xq.newcode, xq.HouseFeature, xq.PROPERTYADDITION, xq.PartTotalDoor,
							xq.Round_oracle, xq.TotalDoor, xq.address, xq.buildcategory,xq.bustext, xq.carinfo, xq.college,
							xq.comarea, xq.coord_x, xq.coord_y, xq.createtime, xq.developer, xq.dimension, xq.district,
							xq.erjutuurl, xq.groundArea, xq.highschool, xq.hospital, xq.market,xq.nurseryschool, xq.other, xq.postoffice,
							xq.projdesc, xq.projname, xq.projtype, xq.property, xq.item,xq.buildingdes,xq.layout,
							xq.propertymanage, xq.purposeArea, xq.qitatuurl, xq.sanjutuurl, xq.sijutuurl, xq.swatchprice,
							xq.virescencerate, xq.wujutuurl,xq.yijutuurl,xq.type,xq.city});
			// 超过上限时删除最早的一条
			if (getCount(" type='" + String.valueOf(xq.type).replace("'", "''") + "'") > maxNum)
			{
				// min(_id) is the oldest row of this type, because rows are only ever appended by
				// the insert above.
				c = mDBManager.open().rawQuery("select min(_id) from " + XQTableName + " where type=?",
						new String[] { String.valueOf(xq.type) });
				// The count check above means at least one row of this type exists, so min(_id) is
				// a real row id.
				c.moveToFirst();
				int id = c.getInt(0);
				// Example: with 100 rows of type 1, a new distinct save makes 101, which is more
				// than 100, so the lowest _id is deleted and 100 remain.
				deleteXQ("" + id);
			}

		} catch (Exception e)
		{
			// Failures are only printed and the caller is not told. getCount returns 0 on its own
			// errors, which skips the trim.
			e.printStackTrace();
		} finally
		{
			// A cursor exists only when the trim branch ran.
			if (c != null && !c.isClosed())
			{
				c.close();
			}
		}
	}

	// 判断是否已经收藏过
	public boolean isCollect(String projcode,String type, String city)
	{
		Cursor cursor = null;
		boolean flag = false;
		try
		{
			// Only rows whose type is '1' are counted, matched on newcode and city. Any count
			// above 0 returns true.
			cursor = mDBManager.open().rawQuery(
					"SELECT COUNT(*) FROM " + XQTableName + " WHERE type='1' AND newcode = ? AND city = ?",
					new String[] { projcode, city });
			cursor.moveToFirst();
			long count = cursor.getLong(0);
			if (count > 0)
			{
				flag = true;
			}

		} catch (Exception e)
		{
			// On error the method returns false.
			e.printStackTrace();
		} finally
		{
			if (cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}
		}
		return flag;
	}

	// 查询所有小区信息
	public ArrayList<XQInfo> getOject()
	{
		ArrayList<XQInfo> xqlist = null;
		Cursor c = null;
		try
		{
			xqlist = new ArrayList<XQInfo>();
			// Highest _ID comes first, which is the most recently inserted row.
			c = mDBManager.open().rawQuery("select * from " + XQTableName + " order by _ID DESC", null);
			if (c != null)
			{
				// Only nine columns are copied, so all other XQInfo fields stay at their defaults.
				while (c.moveToNext())
				{
					XQInfo info = new XQInfo();
					info._ID = c.getString(c.getColumnIndex("_ID"));
					info.newcode = c.getString(c.getColumnIndex("newcode"));
					info.projname = c.getString(c.getColumnIndex("projname"));
					info.address = c.getString(c.getColumnIndex("address"));
					info.swatchprice = c.getString(c.getColumnIndex("swatchprice"));
					info.coord_x = c.getString(c.getColumnIndex("coord_x"));
					info.coord_y = c.getString(c.getColumnIndex("coord_y"));
					info.city = c.getString(c.getColumnIndex("city"));
					info.type = c.getString(c.getColumnIndex("type"));
					xqlist.add(info);
				}
				// This closes the cursor after a normal read. The finally block closes it if the
				// read throws.
				c.close();
			}
		} catch (Exception e)
		{
			// 出错时返回已读取的部分
		} finally
		{
			if (c != null && !c.isClosed())
			{
				c.close();
			}
		}

		// The result is never null. It is empty when there are no rows or the query fails at once.
		return xqlist;
	}

	// 删除特定值的收藏
	public void deleteXQ(String newcode, String type, String city)
	{
		try
		{
			// The array order type, newcode, city matches the placeholders. A failure is only
			// printed.
			mDBManager.open().execSQL("DELETE FROM " + XQTableName + " WHERE type=? AND newcode=? AND city=?",
					new Object[] { type, newcode, city });
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// 删除一条数据
	public void deleteXQ(String _id)
	{
		try
		{
			// insertXQ passes the id as a string built from the integer min(_id).
			mDBManager.open().execSQL("DELETE FROM " + XQTableName + " WHERE _ID=? ", new Object[] { _id });
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public long getCount(String sql)
	{
		long count = 0;
		Cursor c = null;
		try
		{
			// With a null or empty clause, the method counts every row in the table.
			if (StringUtils.isNullOrEmpty(sql))
			{
				sql = "";
			} else
			{
				// Example: " type='1'" contains no "where", so it becomes "where  type='1'". A
				// clause that already contains lowercase "where" is used as given.
				if (sql.indexOf("where") == -1)
				{
					sql = "where " + sql;
				}
			}
			// The clause is concatenated unbound, so callers must escape quotes in literals, as
			// insertXQ does by doubling them.
			c = mDBManager.open().rawQuery("select count(1) from " + XQTableName + " " + sql, null);
			if (c.moveToFirst())
			{
				count = c.getLong(0);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (c != null && !c.isClosed())
			{
				c.close();
			}
		}
		// Returns 0 when the query fails or yields no row.
		return count;
	}
}
