package com.solvivo.agent.entity;


/**
 * The agent program's LocationInfo: the same as com.solvivo.agentcloud.entity.LocationInfo.
 */
public class LocationInfo extends com.solvivo.agentcloud.entity.LocationInfo {
}
