package com.solvivo.agent.utils;


/**
 * The agent program's DES: the same as com.solvivo.agentcloud.utils.DES.
 */
public class DES extends com.solvivo.agentcloud.utils.DES {
}
