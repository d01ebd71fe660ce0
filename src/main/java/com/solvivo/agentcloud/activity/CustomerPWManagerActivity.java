package com.solvivo.agentcloud.activity;

/**
 * The customer-password manager of {@link com.solvivo.agent.activity.CustomerPWManagerActivity},
 * under the name that CustomerSetActivity starts.
 */
public class CustomerPWManagerActivity extends com.solvivo.agent.activity.CustomerPWManagerActivity {
}
