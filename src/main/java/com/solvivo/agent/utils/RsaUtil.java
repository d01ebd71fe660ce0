package com.solvivo.agent.utils;


/**
 * The agent program's RsaUtil: the same as com.solvivo.agentcloud.utils.RsaUtil.
 */
public class RsaUtil extends com.solvivo.agentcloud.utils.RsaUtil {
}
