package com.solvivo.agentcloud.net;

import java.io.FilterInputStream;
import java.io.InputStream;

/** The answer body of one request (see AgentHttpClient); getImpl gives the stream to read. */
public class AgentInputStream extends FilterInputStream {
	private final int mStatusCode;

	/**
	 * The status code travels with the stream so a caller can check it before reading the body.
	 */
	public AgentInputStream(InputStream in, int statusCode) {
		super(in);
		mStatusCode = statusCode;
	}

	/**
	 * The wrapped stream itself, without this filter around it.
	 */
	public InputStream getImpl() {
		return in;
	}

	public int getStatusCode() {
		return mStatusCode;
	}
}
