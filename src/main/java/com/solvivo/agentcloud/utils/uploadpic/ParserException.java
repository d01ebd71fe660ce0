/*
 * Checked exception holding only a message, thrown when a token cannot be parsed.
 */
package com.solvivo.agentcloud.utils.uploadpic;

@SuppressWarnings("serial")
public class ParserException extends Exception {
	public ParserException(String message) {
		super(message);
	}
}
