/*
 * Unchecked exception that NetManager throws when executing a request fails, keeping the
 * underlying cause and its message.
 */
package solrinor.app.xfb.net;

public class SolviVoNetException extends RuntimeException {

	private static final long serialVersionUID = 1L;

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
