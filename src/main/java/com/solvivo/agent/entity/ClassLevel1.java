/*
 * Holds pidouter, idouter, classnameouter and a ClassLevel2 list that stays null until set.
 */
package com.solvivo.agent.entity;

import java.util.ArrayList;

public class ClassLevel1 {
	public String pidouter;
	public String idouter;
	public ArrayList<ClassLevel2> classlevel2;
	public String classnameouter;

}
