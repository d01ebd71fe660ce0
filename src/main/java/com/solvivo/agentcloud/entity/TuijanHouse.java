/*
 * Plain reply with a result code, a message and checkids, all strings.
 */
package com.solvivo.agentcloud.entity;

public class TuijanHouse {

	private static final long serialVersionUID = 1L;

	/**
	* result:0成功，-1不成功
	* message:提示消息
	* checkids:批量修改状态返回id
	*/

	public String result;
	public String message;
	public String checkids;
}
