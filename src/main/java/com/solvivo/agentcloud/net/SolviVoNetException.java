/*
 * Unchecked exception type whose four constructors pass the message and cause straight to
 * RuntimeException, so callers need not declare it.
 */
package com.solvivo.agentcloud.net;

public class SolviVoNetException extends RuntimeException {

	public SolviVoNetException() {
	}

	public SolviVoNetException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public SolviVoNetException(String detailMessage) {
		super(detailMessage);
	}

	public SolviVoNetException(Throwable throwable) {
		super(throwable);
	}
}
