/*
 * Keeps a recent-browse history of XQInfo entries in XQInfoBrowse, capped separately for each
 * type. insertXQ first deletes any row with the same newcode, type and city, then inserts one, so
 * a revisited entry gets a new _id. When the count for that type then exceeds maxNum, it removes
 * the row of that type with the smallest _id. getOject reads the history newest first and skips
 * entries the caller's list already contains. getCount provides the per-type row count that
 * enforces the cap, and none of the methods are synchronized.
 */
package com.solvivo.agentcloud.database;

import android.content.Context;
import android.database.Cursor;

import com.solvivo.agentcloud.entity.XQInfo;
import com.solvivo.agentcloud.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class XQBrowseDbManager {

	/**
	 * 表名
	 */
	private final String XQTableName = "XQInfoBrowse";
	
	private DatabaseManager mDBManager;
	//浏览最近的可以记录的条数，超过最大值直接删除条目
	private final int maxNum=100;

	public XQBrowseDbManager(Context ctx) {

		mDBManager = DatabaseManager.getInstance(ctx);
	}

	
	
	/**
	 * 插入行
	 * @param xqInfo
	 */
	public void insertXQ(XQInfo xqInfo) {
		Cursor cursor =null;
		try {
			// Removing the matching row first keeps only one row for each newcode, type and city,
			// and the entry inserted next gets a fresh _id, so it sorts as newest.
			deleteXQ(xqInfo.newcode,xqInfo.type,xqInfo.city);
			// Values bind in the order of the column list. The image url columns are spelled
			// erjutuUrl and so on but are filled from lowercase fields such as erjutuurl.
			mDBManager.open().execSQL(
					"INSERT INTO " + XQTableName
							+ "(newcode,HouseFeature,PROPERTYADDITION,PartTotalDoor,Round_oracle,TotalDoor,address,buildcategory ,bustext ,carinfo ,college ,comarea ,coord_x ,coord_y ,createtime ,developer ,dimension ,district ,erjutuUrl ,groundArea ,highschool ,hospital ,market ,nurseryschool ,other ,postoffice ,projdesc ,projname ,projtype ,property ,item,buildingDes,layout,propertymanage ,purposeArea ,qitatuUrl ,sanjutuUrl ,sijutuUrl ,swatchprice ,virescencerate ,wujutuUrl ,yijutuUrl,type,city) VALUES(?,?,?,?,?,?,?,? ,? ,?,? ,? ,? ,? ,? ,? ,? ,? ,? ,?,? ,?,? ,? ,? ,? ,? ,? ,? ,? ,? ,? ,? ,? ,? ,? ,? ,? ,? ,? ,? ,? ,?,?)",
					new Object[] { xqInfo.newcode,xqInfo.HouseFeature,xqInfo.PROPERTYADDITION,xqInfo.PartTotalDoor,xqInfo.Round_oracle,xqInfo.TotalDoor,xqInfo.address,xqInfo.buildcategory ,xqInfo.bustext  ,xqInfo.carinfo  ,xqInfo.college  ,xqInfo.comarea  ,xqInfo.coord_x  ,xqInfo.coord_y  ,xqInfo.createtime  ,xqInfo.developer  ,xqInfo.dimension  ,xqInfo.district ,xqInfo.erjutuurl   ,xqInfo.groundArea  ,xqInfo.highschool  ,xqInfo.hospital  ,xqInfo.market  ,xqInfo.nurseryschool  ,xqInfo.other  ,xqInfo.postoffice  ,xqInfo.projdesc  ,xqInfo.projname  ,xqInfo.projtype  ,xqInfo.property  ,xqInfo.item  ,xqInfo.buildingdes  ,xqInfo.layout  ,xqInfo.propertymanage   ,xqInfo.purposeArea  ,xqInfo.qitatuurl   ,xqInfo.sanjutuurl  ,xqInfo.sijutuurl  ,xqInfo.swatchprice  ,xqInfo.virescencerate   ,xqInfo.wujutuurl  ,xqInfo.yijutuurl ,xqInfo.type,xqInfo.city});
			// 转义单引号，避免拼接的条件被破坏
			if(getCount(" type='"+String.valueOf(xqInfo.type).replace("'", "''")+"'")>maxNum){
				// Example: with maxNum 100, the insert that brings a type to 101 rows makes
				// getCount return 101, so min(_id) finds that type's oldest row and it is deleted,
				// leaving 100. Only one row is removed per insert.
				cursor = mDBManager.open().rawQuery("select min(_id) from "+XQTableName+" where type=?", new String[] { String.valueOf(xqInfo.type) });
				cursor.moveToFirst();
				int id = cursor.getInt(0);
				// The id is passed as text to the overload of deleteXQ that matches on _ID.
				deleteXQ(""+id);
			}
	
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
	}
	
	
	
	/**
	 * 获得新房的的对象
	 * @return listHouseInfo
	 */
	public ArrayList<XQInfo> getOject(List<XQInfo> list) {
		Cursor cursor = null;
		ArrayList<XQInfo> listHouseInfo = null;
		try {
			listHouseInfo = new ArrayList<XQInfo>();
			// Rows come back newest first, and only the summary fields below are filled; the other
			// XQInfo fields keep the values a new XQInfo starts with.
			cursor = mDBManager.open().rawQuery("select * from "+XQTableName+" order by _ID DESC", null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					
					XQInfo x = new XQInfo();
					x._ID = cursor.getString(cursor.getColumnIndex("_ID"));
					x.newcode =  cursor.getString(cursor.getColumnIndex("newcode"));
					x.projname =  cursor.getString(cursor.getColumnIndex("projname"));
					x.address =  cursor.getString(cursor.getColumnIndex("address"));
					x.swatchprice =  cursor.getString(cursor.getColumnIndex("swatchprice"));
					x.coord_x =  cursor.getString(cursor.getColumnIndex("coord_x"));
					x.coord_y =  cursor.getString(cursor.getColumnIndex("coord_y"));
					x.city =  cursor.getString(cursor.getColumnIndex("city"));
					x.type =  cursor.getString(cursor.getColumnIndex("type"));

					// Whether x is skipped depends on how XQInfo defines equals, because
					// List.contains compares with it.
					if(!list.contains(x)){
						listHouseInfo.add(x);
					}
				}		
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return listHouseInfo;
	}
	
	/**
	 * 删除相同的行
	 * @param newcode
	 */
	public void deleteXQ(String newcode,String type,String city) {
		try {
			// Values bind as type, newcode, city to match the placeholders, which is not the
			// parameter order newcode, type, city.
			mDBManager.open().execSQL("DELETE FROM " + XQTableName + " WHERE type=? AND newcode=? AND city=?",
					new Object[] { type,newcode,city });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}
	}
	
	/**
	 * 按_ID删除行
	 * @param _id
	 */
	public void deleteXQ(String _id) {
		try {
			mDBManager.open().execSQL("DELETE FROM " + XQTableName + " WHERE _ID=? ",
					new Object[] { _id});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}
	}
	
	/**
	 *  返回行数
	 * @return
	 */
	public long getCount(String con) {
		Cursor cursor = null;
		long count=0;
		try {
			// con is raw SQL appended to the query. An empty value counts the whole table, and
			// text without "where" gets it prefixed, so " type='a'" becomes "where  type='a'". Any
			// exception leaves the count at 0.
			if(StringUtils.isNullOrEmpty(con)){
				con= "";
			}else if(con.indexOf("where")==-1){
				con = "where "+ con;
			}
			cursor = mDBManager.open().rawQuery("select count(1) from "+XQTableName+" "+con, null);
			if(cursor.moveToFirst())
				count = cursor.getLong(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return count;
	}
	
	
	
}
