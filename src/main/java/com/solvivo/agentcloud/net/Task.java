/*
 * Holds a network task's state. This is a status byte from the TASK_STATUS constants, starting at
 * CREATED, plus the method codes that RequestEntity maps to "GET" or "POST". It also keeps
 * protected references to the request handle and its entity, and only subclasses or package code
 * can set them. getApn returns 0 when no request handle is attached.
 */
package com.solvivo.agentcloud.net;

public class Task {
	/** 任务的创建 */
	public static final byte TASK_STATUS_CREATED = 0;
	/** 任务的准备 */
	public static final byte TASK_STATUS_STARTED = 1;
	/** 任务的执行 */
	public static final byte TASK_STATUS_PROGRESS = 2;
	/** 任务的完成 */
	public static final byte TASK_STATUS_COMPLETED = 3;
	/** 超时 */
	public static final byte TASK_STATUS_TIMEOUT = 4;
	/** 网络失败 */
	public static final byte TASK_STATUS_FAILED = 5;
	/** 任务的取消 */
	public static final byte TASK_STATUS_CANCELED = 6;

	public static final byte METHOD_GET = 0;
	public static final byte METHOD_POST = 1;

	// 对应的请求的句柄
	protected IAgentRequest mAgentRequest;
	// 请求参数实体
	protected RequestEntity mRequestEntity;
	// 当前任务的状态
	public byte mStatus = TASK_STATUS_CREATED;
	public byte mTaskType;

	public byte getStatus() {
		return mStatus;
	}

	public RequestEntity getRequestEntity() {
		return mRequestEntity;
	}

	public int getApn() {
		return mAgentRequest != null ? mAgentRequest.getApn() : 0;
	}

	public IAgentRequest getAgentRequest() {
		return mAgentRequest;
	}
}
