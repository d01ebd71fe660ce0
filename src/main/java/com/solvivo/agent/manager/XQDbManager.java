/*
 * Stores house-listing records in the XQInfo SQLite table and reads them back. insertXQ first
 * removes any row with the same newcode, type and city, inserts the record, then uses getCount to
 * cap the rows of that type at maxNum by dropping the lowest _id. isCollect and getCount return
 * counts, getOject lists rows newest first, and the two deleteXQ overloads remove rows by key
 * triple or by _id. Each method opens mDBManager and closes it in finally, so when one method
 * calls another, the database is closed partway through.
 */
package com.solvivo.agent.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solvivo.agent.entity.XQInfo;
import com.solvivo.agent.utils.StringUtils;

import java.util.ArrayList;

public class XQDbManager {
	/**
	 * Every method below calls open on this before its statement and close in its finally block.
	 */
	private DatabaseManager mDBManager;
	private final String XQTableName="XQInfo";
	/**
	 * Row cap for each type value, checked in insertXQ after each insert.
	 */
	private final int maxNum=100;
	
	 public XQDbManager(Context context){
		 mDBManager=DatabaseManager.getInstance(context);}
     public void insertXQ(XQInfo xq) {
    	 try {
    			// Deleting the matching row first means that re-adding the same newcode, type and
    			// city replaces the old row instead of duplicating it.
    			deleteXQ(xq.newcode,xq.type,xq.city);
                // Opened again because deleteXQ closed the database in its finally block.
                SQLiteDatabase db = mDBManager.open();
                String sql ="insert into "+XQTableName
                		+"("
                		+"newcode"
                		+",HouseFeature"
                		+",PROPERTYADDITION"
                		+",PartTotalDoor"
                		+",Round_oracle"
                		+",TotalDoor"
                		+",address"
                		+",buildcategory "
                		+",bustext "
                		+",carinfo "
                		+",college "
                		+",comarea "
                		+",coord_x "
                		+",coord_y "
                		+",createtime "
                		+",developer "
                		+",dimension "
                		+",district "
                		+",erjutuUrl "
                		+",groundArea "
                		+",highschool "
                		+",hospital "
                		+",market "
                		+",nurseryschool "
                		+",other "
                		+",postoffice "
                		+",projdesc "
                		+",projname "
                		+",projtype "
                		+",property "
                		+",item"
                		+",buildingDes"
                		+",layout"
                		+",propertymanage "
                		+",purposeArea "
                		+",qitatuUrl "
                		+",sanjutuUrl "
                		+",sijutuUrl "
                		+",swatchprice "
                		+",virescencerate "
                		+",wujutuUrl "
                		+",yijutuUrl"
                		+",type"
                		+",city)"
                		+" VALUES(?,?,?,?,?" 
                		+",?,?,?" 
                		+",?,?,?" 
                		+",?,?,?" 
                		+",?,?,?" 
                		+",?,?,?" 
                		+",?,?,?" 
                		+",?,?,?" 
                		+",?,?,?" 
                		+",?,?,?" 
                		+",?,?,?"
                		+",?"
                		+",?"
                		+",?"
                		+",?"
                		+",?" 
                		+",?" 
                		+",?" 
                		+",?" 
                		+",?)" ;
                // The 44 values must follow the column list above position for position, so a new
                // column needs a name there, one more ? and a value at the same position here.
                Object[] params={
                		xq.newcode
                		,xq.HouseFeature
                		,xq.PROPERTYADDITION
                		,xq.PartTotalDoor
                		,xq.Round_oracle
                		,xq.TotalDoor
                		,xq.address
                		,xq.buildcategory
                		,xq.bustext
                		,xq.carinfo
                		,xq.college
                		,xq.comarea
                		,xq.coord_x
                		,xq.coord_y
                		,xq.createtime
                		,xq.developer
                		,xq.dimension
                		,xq.district
                		,xq.erjutuurl
                		,xq.groundArea
                		,xq.highschool
                		,xq.hospital
                		,xq.market
                		,xq.nurseryschool
                		,xq.other
                		,xq.postoffice
                		,xq.projdesc
                		,xq.projname
                		,xq.projtype
                		,xq.property
                		,xq.item
                		,xq.buildingdes
                		,xq.layout
                		,xq.propertymanage
                		,xq.purposeArea
                		,xq.qitatuurl
                		,xq.sanjutuurl
                		,xq.sijutuurl
                		,xq.swatchprice
                		,xq.virescencerate
                		,xq.wujutuurl
                		,xq.yijutuurl
                		,xq.type
                		,xq.city};
                // Values are bound as parameters, so quotes inside field values need no escaping
                // here.
                db.execSQL(sql,params );
                // quotes are doubled so the type value stays inside the SQL literal
                long sum=getCount(" type='"+String.valueOf(xq.type).replace("'", "''")+"'");
                // Once the count passes maxNum, one row is deleted, the one with the smallest _id
                // of this type. With 101 rows of one type, the oldest row of that type goes.
                if(sum>maxNum){
                	// getCount has already closed the database, so it is opened again for this
                	// query, and here the type is bound rather than quoted.
                	Cursor _cusor = mDBManager.open().rawQuery("select min(_id) from "+ XQTableName+" where type=?", new String[]{String.valueOf(xq.type)});
                	_cusor.moveToFirst();
        			// The single min(_id) value is read as an int and passed as text to the _id
        			// overload of deleteXQ.
        			int min = _cusor.getInt(0);
        			deleteXQ(min+"");
                }
    		} catch (Exception e) {
    			// Failures, including ones in the trimming step, are only printed, and a row
    			// inserted before the failure stays in the table.
    			e.printStackTrace();
    		} finally {
    			mDBManager.close();
    		}
    }
		/**
		 * Counts rows whose type is the literal '1' and whose newcode and city match the
		 * arguments, and returns true when the count is above zero. Any exception leaves the
		 * result false.
		 */
		public boolean isCollect(String newcode,String type,String city){
			boolean isCollect=false;
			try {
				Cursor isExitInfo = mDBManager.open().rawQuery(
						"SELECT COUNT(*) FROM "+XQTableName+" WHERE "+"type='1'"+" AND newcode = ? AND city = ?", new String[] {newcode,city });
				isExitInfo.moveToFirst();
				if (isExitInfo.getLong(0) > 0){
					isCollect=true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mDBManager.close();
			}
			return isCollect;
		}
		/**
		 * Reads rows in descending _ID order and fills only _ID, newcode, projname, address,
		 * swatchprice, coord_x, coord_y, city and type. The other XQInfo fields keep their
		 * defaults. The list is created before the query, so callers never get null back.
		 */
		public ArrayList<XQInfo> getOject() {
			Cursor cursor = null;
			ArrayList<XQInfo> iList = null;
			try {
				iList = new ArrayList<XQInfo>();
				cursor = mDBManager.open().rawQuery(
						"select * from "+XQTableName+" order by _ID DESC", null);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						XQInfo i = new XQInfo();
						i._ID=cursor.getString(cursor.getColumnIndex("_ID"));
						i.newcode=cursor.getString(cursor.getColumnIndex("newcode"));
						i.projname=cursor.getString(cursor.getColumnIndex("projname"));
						i.address=cursor.getString(cursor.getColumnIndex("address"));
						i.swatchprice=cursor.getString(cursor.getColumnIndex("swatchprice"));
						i.coord_x=cursor.getString(cursor.getColumnIndex("coord_x"));
						i.coord_y=cursor.getString(cursor.getColumnIndex("coord_y"));
						i.city=cursor.getString(cursor.getColumnIndex("city"));
						i.type=cursor.getString(cursor.getColumnIndex("type"));
						iList.add(i);
					       }
			       }
		        } catch (Exception e) {
		              // on error, return the items read so far
		        } finally {
		        	 if (cursor != null) {
							cursor.close();
						}
		        	 mDBManager.close();
				}
		       return iList;
		}
		/**
		 * Removes every row matching all three values; when nothing matches, nothing happens and
		 * no error is raised.
		 */
		public void deleteXQ(String newcode,String type,String city) {
			try {
				mDBManager.open().execSQL(
						"DELETE FROM "+XQTableName+" WHERE "+"type=?" +" AND "+"newcode=?"+" AND "+"city=?"
								,new Object[]{type,newcode,city});
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mDBManager.close();
			}
		}
	    /**
	     * Deletes by primary key, with the id bound as a string parameter.
	     */
	    public void deleteXQ(String _ID) {
			try {
				mDBManager.open().execSQL(
						"DELETE FROM "+XQTableName+" WHERE "+"_ID=? "
								,new Object[]{_ID});
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mDBManager.close();
			}
		}
	    /**
	     * Counts rows that match a raw SQL condition. A null or empty condition counts the whole
	     * table. A condition without the lowercase text where gets "where " prepended, so "
	     * type='1'" becomes "where  type='1'". A failed query returns 0.
	     */
	    public long getCount(String where) {
			long count = 0;
			Cursor cursor = null;
			try {
				if (StringUtils.isNullOrEmpty(where))
					where = "";
				else {
					if (where.indexOf("where") == -1) {
						where = "where " + where;
					}
				}
				cursor = mDBManager.open().rawQuery(
						"select count(1) from "+XQTableName+" " + where, null);
				// An aggregate with no GROUP BY returns exactly one row, so the guard only matters
				// if the query returns an unexpected cursor.
				if (cursor.moveToFirst()) {
					count = cursor.getLong(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				mDBManager.close();
			}
			return count;
		}
}
