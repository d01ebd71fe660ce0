/*
 * Holds one request's state: a method code, a status byte, a type byte, and the IAgentRequest and
 * RequestEntity. No setters exist here, so these are filled by subclasses or package code.
 */
package com.solvivo.agent.net;

public class Task {
	/**
	 * 请求方式
	 */
	public static final byte METHOD_GET = 0;
	public static final byte METHOD_POST = 1;

	/**
	 * 任务状态常量
	 */
	public static final byte TASK_STATUS_CREATED = 0;// 未开始
	public static final byte TASK_STATUS_STARTED = 1;
	public static final byte TASK_STATUS_PROGRESS = 2;// 进行中
	public static final byte TASK_STATUS_COMPLETED = 3;// 完成
	public static final byte TASK_STATUS_TIMEOUT = 4;
	public static final byte TASK_STATUS_FAILED = 5;// 失败
	public static final byte TASK_STATUS_CANCELED = 6;// 取消，中止

	/**
	 * Public and writable directly; getStatus only reads it.
	 */
	public byte mStatus = TASK_STATUS_CREATED;
	public byte mTaskType;
	protected IAgentRequest mAgentRequest;
	protected RequestEntity mRequestEntity;

	public byte getStatus() {
		return mStatus;
	}

	public RequestEntity getRequestEntity() {
		return mRequestEntity;
	}

	/**
	 * Returns 0 when no request is attached, and otherwise delegates to the request's stored APN.
	 */
	public int getApn() {
		if (mAgentRequest != null) {
			return mAgentRequest.getApn();
		}
		return 0;
	}

	public IAgentRequest getAgentRequest() {
		return mAgentRequest;
	}
}
