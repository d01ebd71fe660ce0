/*
 * Stores queued SspQueue rows and reads them back, mapping each row to and from a QueueInfo
 * through the shared DatabaseManager. insertSsp writes every field except the id and lets the
 * table assign _id. getAllSspQueue reads all rows back and puts that _id into QueueInfo.id.
 * deleteSsp matches on that id alone, so it needs a QueueInfo whose id was filled by
 * getAllSspQueue. None of the methods are synchronized.
 */
package com.solvivo.agentcloud.database;

import android.content.Context;
import android.database.Cursor;

import com.solvivo.agentcloud.entity.QueueInfo;

import java.util.ArrayList;
import java.util.List;

public class SspDbManager {

	private DatabaseManager mDBManager;

	public SspDbManager(Context context) {
		mDBManager = DatabaseManager.getInstance(context);
	}

	/**
	 * 获得Ssp队列
	 * 
	 * @return list
	 */
	public List<QueueInfo> getAllSspQueue() {
		// The list is created before the query, so a failed query returns an empty list rather
		// than null.
		List<QueueInfo> list = new ArrayList<QueueInfo>();

		Cursor cursor = null;
		// The columns are named explicitly and each getColumnIndex call below looks up one of
		// these names, so a new column has to be added both here and in the mapping before it is
		// read.
		String sql = "select _id,tagnames,projname,pic_big1,pic_small1,pic_big2,pic_big3,pic_big4,pic_big5,pic_big6,pic_big7,pic_big8,pic_big9,description,addedtime,which,video_path,videoSize,videoTime,newcode,pictureid,isEdit from SspQueue";
		try {
			cursor = mDBManager.open().rawQuery(sql, null);
			// Every column is read as a string except _id, which becomes the int QueueInfo.id.
			while (cursor.moveToNext()) {
				QueueInfo qinfo = new QueueInfo();
				qinfo.id = cursor.getInt(cursor.getColumnIndex("_id"));
				qinfo.tagnames = cursor.getString(cursor
						.getColumnIndex("tagnames"));
				qinfo.projname = cursor.getString(cursor
						.getColumnIndex("projname"));
				qinfo.pic_big1 = cursor.getString(cursor
						.getColumnIndex("pic_big1"));
				qinfo.pic_small1 = cursor.getString(cursor
						.getColumnIndex("pic_small1"));
				qinfo.pic_big2 = cursor.getString(cursor
						.getColumnIndex("pic_big2"));
				qinfo.pic_big3 = cursor.getString(cursor
						.getColumnIndex("pic_big3"));
				qinfo.pic_big4 = cursor.getString(cursor
						.getColumnIndex("pic_big4"));
				qinfo.pic_big5 = cursor.getString(cursor
						.getColumnIndex("pic_big5"));
				qinfo.pic_big6 = cursor.getString(cursor
						.getColumnIndex("pic_big6"));
				qinfo.pic_big7 = cursor.getString(cursor
						.getColumnIndex("pic_big7"));
				qinfo.pic_big8 = cursor.getString(cursor
						.getColumnIndex("pic_big8"));
				qinfo.pic_big9 = cursor.getString(cursor
						.getColumnIndex("pic_big9"));
				qinfo.description = cursor.getString(cursor
						.getColumnIndex("description"));
				qinfo.addedtime = cursor.getString(cursor
						.getColumnIndex("addedtime"));
				qinfo.which = cursor.getString(cursor.getColumnIndex("which"));
				qinfo.video_path = cursor.getString(cursor
						.getColumnIndex("video_path"));
				qinfo.videoSize = cursor.getString(cursor
						.getColumnIndex("videoSize"));
				qinfo.videoTime = cursor.getString(cursor
						.getColumnIndex("videoTime"));
				qinfo.newcode = cursor.getString(cursor.getColumnIndex("newcode"));
				qinfo.pictureid = cursor.getString(cursor.getColumnIndex("pictureid"));
				qinfo.isEdit = cursor.getString(cursor.getColumnIndex("isEdit"));
				list.add(qinfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed on every path, including when moveToNext or a column lookup
			// throws partway through the rows.
			if(cursor != null && !cursor.isClosed())
				cursor.close();
		}

		return list;
	}

	/**
	 * 删除Ssp
	 * 
	 * @param qinfo
	 */
	public void deleteSsp(QueueInfo qinfo) {
		try {
			// The id is appended as a number, so only the row whose _id equals qinfo.id is
			// removed; errors are printed, not thrown.
			String sql = "delete from SspQueue where _id =" + qinfo.id;
			mDBManager.open().execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}
	}

	/**
	 * 写入Ssp到表SspQueue中
	 * 
	 * @param qinfo
	 */
	public void insertSsp(QueueInfo qinfo) {
		// The bind order here differs from the select above: description comes second and projname
		// fourteenth, so the values array must follow this column list, not the order used for
		// reading.
		String sql = "insert into SspQueue(tagnames,description,pic_big1,pic_small1,pic_big2,pic_big3,pic_big4,pic_big5,pic_big6,pic_big7,pic_big8,pic_big9,addedtime,projname,which,video_path,videoSize,videoTime,newcode,pictureid,isEdit) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		// There is no try block here, so a failed insert throws its SQLException to the caller,
		// while deleteSsp prints the error instead.
		mDBManager.open().execSQL(
				sql,
				new Object[] { qinfo.tagnames, qinfo.description,
						qinfo.pic_big1, qinfo.pic_small1, qinfo.pic_big2,
						qinfo.pic_big3, qinfo.pic_big4, qinfo.pic_big5,
						qinfo.pic_big6, qinfo.pic_big7, qinfo.pic_big8,
						qinfo.pic_big9, qinfo.addedtime, qinfo.projname,
						qinfo.which, qinfo.video_path, qinfo.videoSize,
						qinfo.videoTime, qinfo.newcode, qinfo.pictureid, qinfo.isEdit });
	}

}
