package com.solvivo.agent.entity;


/**
 * The agent program's Customer: the same as com.solvivo.agentcloud.entity.Customer.
 */
public class Customer extends com.solvivo.agentcloud.entity.Customer {
}
