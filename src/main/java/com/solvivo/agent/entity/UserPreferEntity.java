/*
 * Code and message plus lists of UserClass and ClassLevel1 entries, each null until assigned.
 */
package com.solvivo.agent.entity;

import java.util.ArrayList;

public class UserPreferEntity {
	public String code;
	public String message;
	public ArrayList<UserClass> userclasslist;
	public ArrayList<ClassLevel1> classlevel1list;
}
