package com.solvivo.agent.service;


/**
 * The agent program's RemindService: the same as com.solvivo.agentcloud.service.RemindService.
 */
public class RemindService extends com.solvivo.agentcloud.service.RemindService {
}
