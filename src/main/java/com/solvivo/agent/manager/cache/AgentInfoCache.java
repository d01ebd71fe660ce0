/*
 * Caches AgentInfo objects on disk, with one file per key named from the key's hashCode. Each file
 * holds the int 1, the write time, the lifetime in milliseconds, and then the serialized object.
 * readCacheFromDisk checks these in that order and deletes the file when the marker differs or the
 * entry has expired.
 */
package com.solvivo.agent.manager.cache;

import com.solvivo.agent.AgentApp;
import com.solvivo.agent.entity.AgentInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class AgentInfoCache extends AbstractCache<String, AgentInfo> {
	
	/**
	 * The product, 604,800,000, fits in an int, so the int multiplication does not overflow before
	 * it is widened to long.
	 */
	static final long EXPIR_TIME = 1000 * 60 * 60 * 24 * 7;// 7 days in ms

	
	public AgentInfoCache(String dirName) {
		super(dirName);
		this.enableDiskCache(AgentApp.getSelf(), 0);
	}
	
	@Override
	public String getFileNameForKey(String key) {
		return "" + key.hashCode();
	}

	@Override
	protected AgentInfo readCacheFromDisk(String key) throws IOException {
		AgentInfo agent =null;
		File file = getFileForKey(key);//获得缓存文件
		if (!file.exists()) {
			return null;
		} 
		FileInputStream fstream = new FileInputStream(file);
		try {
		ObjectInputStream istream = new ObjectInputStream(fstream);
		int fileMagic = istream.readInt();
		if (1 != fileMagic) {
			fstream.close();
			file.delete();
			return null;
		}
		long writeTime = istream.readLong();
        long expiredTime = istream.readLong();
        // check if data expired.
        if (System.currentTimeMillis() - writeTime > expiredTime) {
           fstream.close();
           file.delete();
           return null;
        }
		
		try {
			agent = (AgentInfo) istream.readObject();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		} finally {
			fstream.close();
		}
		return agent;
	}

	@Override
	protected void writeValueToDisk(ObjectOutputStream ostream,AgentInfo value) throws IOException {
		ostream.writeInt(1);
		ostream.writeLong(System.currentTimeMillis());
		ostream.writeLong(EXPIR_TIME);
		ostream.writeObject(value);
	}

}
