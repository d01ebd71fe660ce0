/*
 * Unchecked exception type whose four constructors pass their message and cause straight to
 * RuntimeException, so callers need not declare it.
 */
package com.solvivo.agent.net;

public class SolviVoNetException extends RuntimeException {

	public SolviVoNetException() {
		super();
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
