/*
 * Holds an outbound call reply: a code, a message, the caller and called virtual numbers, and a
 * supplier id.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class XFBOutBoundInfo implements Serializable {

	private static final long serialVersionUID = 1L;

    public String message;//消息
    public String code;//标识
    public String virtualNumber;//虚拟电话
    public String calledVirtualNumber;//被叫虚拟电话
    public String supplierId;// 供应商Id
}
