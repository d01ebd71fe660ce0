/*
 * Wraps one list of UserClassHas entries; the list stays null until assigned.
 */
package com.solvivo.agent.entity;

import java.util.ArrayList;

public class UserClass {
	public  ArrayList<UserClassHas> userclass;
}
