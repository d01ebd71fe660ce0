/*
 * Groups a list of RecommendCustomer entries under one date string.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MySection implements Serializable {
	public String date;
	public ArrayList<RecommendCustomer> lists;
}
