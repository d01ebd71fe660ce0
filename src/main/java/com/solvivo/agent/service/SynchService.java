package com.solvivo.agent.service;


/**
 * The agent program's SynchService: the same as com.solvivo.agentcloud.service.SynchService.
 */
public class SynchService extends com.solvivo.agentcloud.service.SynchService {
}
