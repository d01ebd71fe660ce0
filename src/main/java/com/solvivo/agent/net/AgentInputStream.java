package com.solvivo.agent.net;

import java.io.IOException;
import java.io.InputStream;

/**
 * The body of one server answer, with the HTTP status it came with.
 */
public class AgentInputStream {
	private final InputStream mImpl;
	private final int mStatus;

	public AgentInputStream(InputStream impl, int status) {
		mImpl = impl;
		mStatus = status;
	}

	public InputStream getImpl() {
		return mImpl;
	}

	public int getStatus() {
		return mStatus;
	}

	public void close() {
		try {
			mImpl.close();
		} catch (IOException e) {
		}
	}
}
